/*
 * Binds one checklist row, showing the company name, an optional industry name and the date part
 * of the creation time, and forwards row taps and delete taps, with the row's group and child
 * indices, to an OnItemListener. The delete and industry flags are set on the holder by the code
 * that creates it and are read on each bind, so they must be set before binding.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckList;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckListContentViewHolder extends BaseViewHolder<CheckList> {
    View main;
    View delete;

    TextView txtName;
    TextView txtTime;
    TextView txtIndustry;

    OnItemListener onItemListener;

    /**
     * Deletion is on and the industry hidden unless the creating code changes these before
     * binding.
     */
    boolean delteeEnable = true;
    boolean isShowIndustry = false;

    public CheckListContentViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnDeleteClickedListener(OnItemListener onDeleteClickedListener) {
        this.onItemListener = onDeleteClickedListener;
    }

    public void setDeleteEnable(boolean delteeEnable) {
        this.delteeEnable = delteeEnable;
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        txtName = (TextView) root.findViewById(R.id.item_text_name);
        txtTime = (TextView) root.findViewById(R.id.item_text_time);
        txtIndustry = (TextView) root.findViewById(R.id.item_industry);
        delete = itemView.findViewById(R.id.delete);
    }

    @Override
    public void bind(final CheckList arg, final int group, final int child) {
        super.bind(arg, group, child);

        // Visibility is set on every bind, in both directions, because a holder can be bound again
        // for another row.
        if (delteeEnable)
            delete.setVisibility(View.VISIBLE);
        else
            delete.setVisibility(View.GONE);

        // Listeners are replaced on each bind so they report the row and indices of the latest
        // bind, not of an earlier row this holder showed.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null)
                    onItemListener.OnItemClicked(arg, group, child);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null)
                    onItemListener.OnDeleteClicked(arg, group, child);
            }
        });
    }

    public void setIsShowIndustry(boolean isShowIndustry) {
        this.isShowIndustry = isShowIndustry;
    }

    @Override
    public void bind(CheckList arg) {
        txtName.setText(arg.CompanyName);
        if (isShowIndustry) {
            txtIndustry.setVisibility(View.VISIBLE);
            txtIndustry.setText(arg.IndustryName);
        } else txtIndustry.setVisibility(View.GONE);

        // CreateTime is expected as date, a "T", then time. The "T" is replaced with a space to
        // fit this pattern, and only the yyyy-MM-dd part is shown. Text that fails to parse shows
        // as an empty date.
        SimpleDateFormat sdfSend = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssss");
        Date date = null;
        try {
            date = sdfSend.parse(arg.CreateTime.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        txtTime.setText(date == null ? "" : sdf.format(date));
    }

    /**
     * Both callbacks receive the row data together with the group and child position it was bound
     * at.
     */
    public interface OnItemListener {
        public void OnItemClicked(CheckList arg, int group, int child);

        void OnDeleteClicked(CheckList arg, int group, int child);
    }
}
