/*
 * A PagerAdapter that builds each page by asking IBannerAdapter for a view of the item at that
 * position, and reports clicks with the same position and item. Banner passes it the padded list,
 * so positions include the two copies.
 */
package com.sytevio.siemens_sfll_app.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter<T> extends PagerAdapter{
    private IBannerAdapter<T> iBannerAdapter;
    private Context context;
    private List<View> views ;
    private List<T> mData = new ArrayList<T>();

    public BannerAdapter(Context context, IBannerAdapter iBannerAdapter) {
        this.context = context;
        this.iBannerAdapter = iBannerAdapter;
    }

    public void setDate(List<T> data){
        this.mData = data;
    }
    @Override
    public int getCount() {
        // A null list gives zero pages.
        if(mData == null){
            return 0;
        }
        return mData.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view returned by instantiateItem is itself the key object.
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new view is built every time a page is instantiated.
        View view = iBannerAdapter.getView(context,position, mData.get(position));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the raw page position, e.g. page 0 of a padded list reports 0 with the
                // last item's data.
                iBannerAdapter.OnItemClicked(position,mData.get(position));
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
