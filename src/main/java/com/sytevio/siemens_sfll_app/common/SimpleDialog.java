package com.sytevio.siemens_sfll_app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

public class SimpleDialog {

    private Context mContext;
    private AlertDialog.Builder builder;
    private AlertDialog alert;

    /**
     * Defaults to the "tips" title and a confirm button that closes the dialog. A context that is
     * not an activity, such as the application, shows the dialog on the activity in front.
     */
    public SimpleDialog(Context context) {
        this.mContext = context instanceof Activity ? context : ActivityManager.getInstance().getTopActivity();
        builder = new AlertDialog.Builder(mContext);

        builder.setTitle(StringUtil.getString(R.string.tips));
        builder.setPositiveButton(StringUtil.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // alert is set only in show(), so it is already set before this button can be
                // clicked.
                alert.cancel();
            }
        });
    }

    public SimpleDialog setTitle(int resId) {
        builder.setTitle(StringUtil.getString(resId));
        return this;
    }

    public SimpleDialog setMessage(int resId) {
        builder.setMessage(StringUtil.getString(resId));
        return this;
    }

    /**
     * Replaces the default confirm button, so the default close handler is lost.
     */
    public SimpleDialog setPositiveBtiion(String positiveBtn, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(positiveBtn, listener);
        return this;
    }

    /**
     * The default confirm button calls cancel(), so this listener also runs on confirm.
     */
    public SimpleDialog addCancelListener(DialogInterface.OnCancelListener cancelListener) {
        builder.setOnCancelListener(cancelListener);
        return this;
    }

    public void show() {
        // Each call builds a new dialog, and alert then refers to the latest one.
        alert = builder.create();
        // An ordinary application window on the activity's window: current platform versions
        // refuse the system alert window type for apps.
        alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        alert.show();
    }
}
