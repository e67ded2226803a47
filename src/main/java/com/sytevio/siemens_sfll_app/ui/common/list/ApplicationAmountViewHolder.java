/*
 * Binds an ApplicationAmountBean into a list row, showing its type name, its amount formatted as
 * money and a status label chosen from its status id.
 */
package com.sytevio.siemens_sfll_app.ui.common.list;

import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.bean.ApplicationAmountBean;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class ApplicationAmountViewHolder extends BaseViewHolder<ApplicationAmountBean> {

    public ApplicationAmountViewHolder(View root) {
        super(root);
    }

    /**
     * These fields must keep no initializer: initHolder fills them from inside the superclass
     * constructor, and an initializer would run afterwards and reset them to null.
     */
    public TextView txtName, txtAmount, txtStatus;

    @Override
    public void initHolder() {
        txtName = root.findViewById(R.id.txt_name);
        txtAmount = root.findViewById(R.id.txt_application_amount);
        txtStatus = root.findViewById(R.id.txt_status);
    }

    @Override
    public void bind(ApplicationAmountBean item) {
        txtName.setText(item.TypeName);
        txtAmount.setText(StringUtil.formatMoney(item.Amount));
        // "1" and "2" share the to-be-approved label; an id outside 0 to 4 leaves the text as it
        // already was.
        switch (item.StatusId) {
            case "0":
                txtStatus.setText(StringUtil.getString(R.string.disable));
                break;
            case "1":
            case "2":
                txtStatus.setText(StringUtil.getString(R.string.to_be_approved));
                break;
            case "3":
                txtStatus.setText(StringUtil.getString(R.string.reject));
                break;
            case "4":
                txtStatus.setText(StringUtil.getString(R.string.adopt));
                break;
            default:
                break;
        }
    }
}
