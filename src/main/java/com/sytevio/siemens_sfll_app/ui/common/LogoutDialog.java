/*
 * Builds a bottom-anchored confirmation dialog from dialog_logout with an exit button and a cancel
 * button. The content view is inflated once in the constructor and reused. Each showDialog call
 * makes a new Dialog, sizes it to full width and attaches that same view. Exit calls the
 * registered listener and then closes the dialog, while cancel only closes it.
 */
package com.sytevio.siemens_sfll_app.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

public class LogoutDialog {

    private Dialog dialog;
    private TextView btnExit, btnCannel;
    private Context mContext;
    private LayoutInflater inflater;

    /**
     * The button handlers close whichever Dialog the dialog field holds at click time, which is
     * the one created by the latest showDialog call.
     */
    public LogoutDialog(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.dialog_logout, null);
        btnExit = mView.findViewById(R.id.btn_exit);
        btnCannel = mView.findViewById(R.id.btn_cannel);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects setOnBottomDialogListener to have been called before the user can tap
                // exit, because the listener is called here directly.
                mOnBottomDialogListener.OnExit();
                dialog.cancel();
            }
        });
        btnCannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }

        });
    }

    private View mView;

    public void showDialog() {
        // A fresh Dialog is made on every call. Its window is given full width, wrap-content
        // height, a transparent background, bottom gravity and the mystyle animation.
        dialog = new Dialog(mContext);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        // The view is still the child of an earlier dialog's window after a second call.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
            }

        });
    }

    private OnBottomDialogListener mOnBottomDialogListener;

    public void setOnBottomDialogListener(OnBottomDialogListener bottomDialogListener) {
        mOnBottomDialogListener = bottomDialogListener;
    }

    public interface OnBottomDialogListener {
        void OnExit();
    }
}
