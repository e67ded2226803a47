/*
 * Two-button version of OneBtnDialog: it hides the single button and wires the layout's OK and
 * cancel views instead. The five-argument show stores the cancel listener and then goes through
 * the parent's show. setPositiveName takes effect only if it is called before the view is built.
 */
package com.sytevio.siemens_sfll_app.common;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

/**
 * Confirm dialog: the first listener belongs to the positive (right) button, the second to the
 * cancel (left) button.
 */
public class TwoBtnDialog extends OneBtnDialog {
    private DialogInterface.OnClickListener cancelListener;
    private String positiveName;

    public void setPositiveName(String positiveName) {
        this.positiveName = positiveName;
    }

    public void show(String title, String message, DialogInterface.OnClickListener okListener,
                     DialogInterface.OnClickListener cancelListener, FragmentManager fm) {
        this.cancelListener = cancelListener;
        show(title, message, okListener, fm);
    }

    @Override
    protected void initButtons(View view) {
        // Does not call the parent's initButtons, so the two-button row the parent would hide
        // stays visible.
        view.findViewById(R.id.dialog_item_btn).setVisibility(View.GONE);
        TextView ok = (TextView) view.findViewById(R.id.dialog_txt_ok);
        // Without a name, the layout's own label stays on the OK view.
        if (positiveName != null) {
            ok.setText(positiveName);
        }
        setButton(ok, okListener, DialogInterface.BUTTON_POSITIVE);
        setButton(view.findViewById(R.id.dialog_txt_cancel), cancelListener, DialogInterface.BUTTON_NEGATIVE);
    }
}
