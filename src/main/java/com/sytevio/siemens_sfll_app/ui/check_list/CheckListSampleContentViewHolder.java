/*
 * A recycler row for one checklist template category: it shows the category name and, depending on
 * status, a check box image, and it forwards row clicks with the group and child positions to an
 * optional listener.
 */
package com.sytevio.siemens_sfll_app.ui.check_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.CheckListTemplateCategoryBean;
import com.sytevio.siemens_sfll_app.ui.common.list.BaseViewHolder;

public class CheckListSampleContentViewHolder extends BaseViewHolder<CheckListTemplateCategoryBean> {
    ImageView checkBox;
    TextView txtTitle;
    View main;

    /**
     * Callback for a tapped row, given the bean and its group and child positions.
     */
    public interface OnItemListener {
        void OnItemClicked(CheckListTemplateCategoryBean bean, int group, int child);
    }

    OnItemListener onItemListener;

    /**
     * Chooses the check box mode used by bind(object); it is kept per holder and defaults to 0.
     */
    public int status = 0;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOnItemClickedListener(OnItemListener listener) {
        onItemListener = listener;
    }

    public CheckListSampleContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initHolder() {
        main = itemView.findViewById(R.id.main);
        txtTitle = root.findViewById(R.id.txt_title);
        checkBox = root.findViewById(R.id.check_box);
    }

    @Override
    public void bind(final CheckListTemplateCategoryBean object, final int group, final int child) {
        super.bind(object, group, child);

        main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.OnItemClicked(object, group, child);
                }
            }
        });
    }

    @Override
    public void bind(CheckListTemplateCategoryBean object) {
        // status 0 hides the check box; 1 and 2 show it with different icon sets
        if (status == 0) {
            checkBox.setVisibility(View.GONE);

        } else if (status == 1) {
            checkBox.setVisibility(View.VISIBLE);
            // A true IsSubmit picks the first image of the pair, otherwise the second.
            checkBox.setImageResource(object.IsSubmit ? R.drawable.img_checked : R.drawable.img_checkboxed);

        } else if (status == 2) {
            checkBox.setImageResource(object.IsSubmit ? R.drawable.img_checking : R.drawable.img_checkbox);
            checkBox.setVisibility(View.VISIBLE);

        }

        txtTitle.setText(object.Name);
    }
}
