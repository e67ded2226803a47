/*
 * Binds one category row of a checklist instance, showing its name and a checkbox icon chosen by
 * the holder's status and by whether the category is submitted, and forwards row taps with group
 * and child indices to an OnItemListener.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckListInstanceCategoryBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;

public class CheckListDetailContentViewHolder extends BaseViewHolder<CheckListInstanceCategoryBean> {
    View main;

    /**
     * Set by the creating code before binding: 0 hides the checkbox, 1 and 2 show it with
     * different icon pairs, and any other value leaves the checkbox as an earlier bind left it.
     */
    public int status = 0;

    public void setStatus(int status) {
        this.status = status;
    }

    TextView txtTitle;
    ImageView checkBox;

    OnItemListener onItemListener;

    public CheckListDetailContentViewHolder(View itemView) {
        super(itemView);
    }

    public void setOnItemClickedListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        txtTitle = (TextView) root.findViewById(R.id.txt_title);
        checkBox = (ImageView) root.findViewById(R.id.check_box);
    }

    @Override
    public void bind(final CheckListInstanceCategoryBean arg, final int group, final int child) {
        super.bind(arg, group, child);
        // The listener is replaced on each bind so a reused holder reports the current row and its
        // indices.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemListener != null)
                    onItemListener.OnItemClicked(arg, group, child);
            }
        });
    }

    @Override
    public void bind(CheckListInstanceCategoryBean arg) {
        if (status == 0) {
            checkBox.setVisibility(View.GONE);
        } else if (status == 1) {
            checkBox.setVisibility(View.VISIBLE);
            // Status 1 shows img_checked for a submitted category and img_checkboxed otherwise;
            // status 2 uses img_checking and img_checkbox.
            checkBox.setImageResource(arg.IsSubmit ? R.drawable.img_checked : R.drawable.img_checkboxed);
        } else if (status == 2) {
            checkBox.setImageResource(arg.IsSubmit ? R.drawable.img_checking : R.drawable.img_checkbox);
            checkBox.setVisibility(View.VISIBLE);
        }


        txtTitle.setText(arg.Name);
    }

    public interface OnItemListener {
        void OnItemClicked(CheckListInstanceCategoryBean arg, int group, int child);
    }
}
