/*
 * Binds a JsonVisitRecord into a row showing the meeting time, purpose, company and place, and
 * forwards taps on the row body and its delete view to an OnItemListener. The two-argument bind
 * fills the text. The three-argument bind calls super.bind first, then applies the
 * delete-visibility flag and attaches click handlers that capture the record with its group and
 * child indices. setDeleteEnable and setIsShowIndustry only take effect on the next bind.
 */
package com.sytevio.siemens_sfll_app.ui.common.newlist;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.JsonVisitRecord;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;
import com.sytevio.siemens_sfll_app.widget.SwipeLayout;

/**
 * 访问记录
 */
public class VisitRecordContentViewHolder extends BaseViewHolder<JsonVisitRecord> {

    TextView txtTime;
    TextView txtStatus;
    TextView txtCompany;
    TextView txtAddress;
    View delete;
    SwipeLayout swipeLayout;
    OnItemListener onItemListener;
    /**
     * Defaults to true, so the delete view is shown unless setDeleteEnable(false) is called.
     */
    boolean delteeEnable = true;
    View main;
    /**
     * When true, the purpose line is prefixed with the industry name.
     */
    protected boolean isShowIndustry = false;

    /**
     * This one listener receives both the item-click and the delete-click callbacks; a null
     * listener makes taps do nothing.
     */
    public void setOnDeleteClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }


    public VisitRecordContentViewHolder(View itemView) {
        super(itemView);
    }

    public void setDeleteEnable(boolean delteeEnable) {
        this.delteeEnable = delteeEnable;
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        txtTime = (TextView) root.findViewById(R.id.item_text_time);
        txtStatus = (TextView) root.findViewById(R.id.item_text_status);
        txtCompany = (TextView) root.findViewById(R.id.item_text_company_name);
        txtAddress = (TextView) root.findViewById(R.id.item_text_address);

        // The main and delete views come from itemView, while the text fields come from root.
        delete = itemView.findViewById(R.id.delete);
    }


    @Override
    public void bind(final JsonVisitRecord visitRecord, final int group, final int child) {
        super.bind(visitRecord, group, child);
        // Visibility is set explicitly in both branches so a recycled holder always reflects the
        // current flag.
        if (delteeEnable) {
            this.delete.setVisibility(View.VISIBLE);
        } else {
            this.delete.setVisibility(View.GONE);
        }
        // The listener is checked at tap time, so it can be attached after binding.
        this.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.OnItemClicked(visitRecord, group, child);
                }
            }
        });
        this.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null) {
                    onItemListener.OnDeleteClicked(visitRecord, group, child);
                }
            }
        });
    }

    public void setIsShowIndustry(boolean isShowIndustry) {
        this.isShowIndustry = isShowIndustry;
    }

    @Override
    public void bind(JsonVisitRecord visitRecord) {
        // The time view is filled from getDateOfMeeting(), while the address view uses the
        // PlaceOfMeeting field.
        txtTime.setText(visitRecord.getDateOfMeeting());
        // For IndustryName "Retail" and Purpose "Demo" the line reads "Retail | Demo"; a null
        // IndustryName is concatenated as the text "null".
        if (isShowIndustry) {
            this.txtStatus.setText(visitRecord.IndustryName + " | " + visitRecord.Purpose);
        } else {
            txtStatus.setText(visitRecord.Purpose);
        }
        txtCompany.setText(visitRecord.CompanyName);
        txtAddress.setText(visitRecord.PlaceOfMeeting);
    }


    /**
     * Both callbacks receive the record and the group and child indices given to the
     * three-argument bind.
     */
    public interface OnItemListener {
        void OnItemClicked(JsonVisitRecord bean, int group, int child);

        void OnDeleteClicked(JsonVisitRecord bean, int group, int child);
    }

}
