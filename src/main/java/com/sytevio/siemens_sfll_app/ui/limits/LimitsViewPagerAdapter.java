/*
 * Builds one ViewPager card for each CustomerLimitBean, showing the business type, end date, used,
 * available and approved amounts, and a gauge image chosen by the available share. setData swaps
 * in the list and notifies the pager. instantiateItem inflates a new page and adds it to the
 * container, and destroyItem removes it. The page view itself serves as the key object, which
 * isViewFromObject matches by identity.
 */
package com.sytevio.siemens_sfll_app.ui.limits;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CustomerLimitBean;
import com.sytevio.siemens_sfll_app.utils.PaymentImageUtils;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LimitsViewPagerAdapter extends PagerAdapter {

    /**
     * Used both to inflate pages and to resolve the gauge image's resource id.
     */
    Context context;

    public LimitsViewPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null until setData is called; getCount then reports zero pages, so instantiateItem is not
     * reached.
     */
    public List<CustomerLimitBean> mData;

    /**
     * Keeps the given list itself, so later changes to that list need another
     * notifyDataSetChanged.
     */
    public void setData(List<CustomerLimitBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The page is inflated with no parent and attached at 208, which makes it a direct child
        // of the pager.
        View view = inflater.inflate(R.layout.item_limits_viewpager, null);
        // These fields are overwritten on each call, so they only ever refer to the most recently
        // built page.
        contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
        txtLimitName = (TextView) view.findViewById(R.id.txt_limit_name);
        txtEndDate = (TextView) view.findViewById(R.id.txt_end_date);
        txtUsedLimit = (TextView) view.findViewById(R.id.used_limit);
        txtAvailableLimit = (TextView) view.findViewById(R.id.available_limit);
        txtApprovedLimit = (TextView) view.findViewById(R.id.approved_limit);
        imgLimit = (ImageView) view.findViewById(R.id.img_limits);
        container.addView(view);
        txtLimitName.setText(mData.get(position).BusinessTypeName);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A null ExpireDate skips parsing and leaves date null.
            if (mData.get(position).ExpireDate != null) date = sdf.parse(mData.get(position).ExpireDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A missing or unreadable date shows nothing.
        txtEndDate.setText(StringUtil.getString(R.string.end_date) + ":" + (date == null ? "" : sdf.format(date)));
        // Used amount is approved minus available, computed in double so cents stay right in the
        // millions.
        double Used = Double.valueOf(mData.get(position).ApprovedLimit) - Double.valueOf(mData.get(position).AvailableLimit);
        txtUsedLimit.setText(StringUtil.formatMoney(Used + ""));
        // A positive approved limit with a negative available amount shows "0.00"; for example,
        // approved "1000" and available "-50" show 0.00 available and 1050.0 used.
        if (Float.valueOf(mData.get(position).ApprovedLimit) > 0 && Float.valueOf(mData.get(position).AvailableLimit) < 0) {
            txtAvailableLimit.setText("0.00");
        } else {
            txtAvailableLimit.setText(StringUtil.formatMoney(mData.get(position).AvailableLimit));
        }
        txtApprovedLimit.setText(StringUtil.formatMoney(mData.get(position).ApprovedLimit));
        // This is the available share in 5% steps, truncated toward zero. For example, 250 of 1000
        // is 25%, which gives 5 and img_payment_instrument_5. A full limit gives 20; a share
        // outside 0..100% (negative available, zero approved) is held to the images 0..20.
        int num = (int) (Float.valueOf(mData.get(position).AvailableLimit) * 100 / Float.parseFloat(mData.get(position).ApprovedLimit) / 5);
        num = Math.max(0, Math.min(20, num));
        // The built name, such as img_payment_instrument_5, is turned into a drawable id by
        // PaymentImageUtils.
        imgLimit.setImageResource(PaymentImageUtils.convertStrNameToID(context, String.format("img_payment_instrument_%s", num)));

        return view;
    }

    @Override
    public float getPageWidth(int position) {
        // With fewer than two cards the page fills the width; otherwise each page takes 90% of it,
        // so the next card peeks in.
        if (mData == null || mData.size() < 2) {
            return 1f;
        }
        return 0.9f;
    }

    LinearLayout contentLayout;
    TextView txtLimitName;
    TextView txtEndDate;
    TextView txtUsedLimit;
    TextView txtAvailableLimit;
    TextView txtApprovedLimit;
    ImageView imgLimit;


    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The object here is the view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


}
