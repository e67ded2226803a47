/*
 * Binds an InquiryBean into a list row that shows the customer name, the formatted amount and a
 * status label, and passes taps on the row body and on its delete view to an OnItemListener.
 * initHolder looks up the views once: the main and delete views come from itemView, and the text
 * views come from root. The three-argument bind calls super.bind and then attaches click handlers
 * that capture the bean with its group and child indices. setShowStatus and setVendorLogin change
 * how the status is rendered, so call them before bind.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.InquiryBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class InquiryContentViewHolder extends BaseViewHolder<InquiryBean> {

    TextView txtTitle;
    TextView txtInquiry;
    TextView txtMoney;
    TextView txtStatus;
    View delete;
    /**
     * When this is false, bind sets the status view to GONE.
     */
    protected boolean showStatus = true;
    View main;
    OnItemListener onItemListener;

    /**
     * Despite its name, this listener receives both the item-click and the delete-click callbacks;
     * with no listener set, taps are ignored.
     */
    public void setOnDeleteClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public InquiryContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHolder() {
            main = itemView.findViewById(R.id.main);
            txtTitle = (TextView) root.findViewById(R.id.item_txt_title);
            txtInquiry = (TextView) root.findViewById(R.id.item_txt_inquiry);
            txtMoney = (TextView) root.findViewById(R.id.item_txt_money);
            delete = itemView.findViewById(R.id.delete);
            txtStatus = (TextView) root.findViewById(R.id.txt_status);
    }

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Only status ids "1" and "2" are affected: their label becomes the localized in-processing
     * string instead of the server's Status text.
     */
    public void setVendorLogin() {
        this.isVendorLogin = true;
    }

    /**
     * true 供应商已登录
     */
    public boolean isVendorLogin = false;

    @Override
    public void bind(InquiryBean bean) {
        txtTitle.setText(bean.CustomName);
        txtMoney.setText(StringUtil.formatMoney(bean.Amount));
        if (!showStatus) {
            txtStatus.setVisibility(View.GONE);
        }
        // A null StatusId makes this string switch throw NullPointerException; ids other than "1",
        // "2" and "3" leave the status text as it was.
        switch (bean.StatusId) {
            case "1":
            case "2":
                txtStatus.setText(isVendorLogin ? StringUtil.getString(R.string.in_the_process_of_processing) : bean.Status);
                break;
            case "3":
                txtStatus.setText(bean.Status);
                break;
        }
    }


    @Override
    public void bind(final InquiryBean bean, final int group, final int child) {
        super.bind(bean, group, child);
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives the callback.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.OnItemClicked(bean, group, child);
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.OnDeleteClicked(bean, group, child);
                }
            }
        });
    }

    /**
     * Both callbacks carry the bound bean plus its group and child indices as passed to the
     * three-argument bind.
     */
    public interface OnItemListener {
        void OnItemClicked(InquiryBean bean, int group, int child);

        void OnDeleteClicked(InquiryBean bean, int group, int child);
    }
}
