/*
 * Builds a custom dialog view once in the constructor, lets callers fill and reshape it through
 * chained setters, and shows it inside a fresh AlertDialog on each showDialog call. All three
 * button handlers end in dialog.cancel(), so they rely on showDialog having already assigned the
 * dialog field. Cancelling fires the cancel listener that showDialog installs. As a result the
 * callback hears OnCancel after any button press or back-key cancel, and after OnBtnClick for the
 * confirm buttons.
 */
package com.sytevio.siemens_sfll_app.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

public class DialogManager {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Replaced by each showDialog call and null until the first one.
     */
    private AlertDialog dialog;
    private TextView txtTitle;
    private TextView txtInfo;
    private RelativeLayout itemOK;
    private LinearLayout itemLayout;
    private TextView txtRight;
    private TextView txtleft;
    /**
     * Inflated once and reused by every dialog this instance shows.
     */
    private View mView;
    private OnCustomDialogListener mOnCustomDialogListener;

    public DialogManager setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public DialogManager setInfo(String info) {
        txtInfo.setText(info);
        return this;
    }

    /**
     * Swaps the single confirm item for the two-button row; because the view is reused, the change
     * persists for later showDialog calls.
     */
    public DialogManager setTwoBtnModel() {
        itemLayout.setVisibility(View.VISIBLE);
        itemOK.setVisibility(View.GONE);
        return this;
    }

    public DialogManager(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent so showDialog can later attach it as a window's content
        // view.
        mView = inflater.inflate(R.layout.view_custom_dialog, null);
        txtTitle = (TextView) mView.findViewById(R.id.dialog_title);
        txtInfo = (TextView) mView.findViewById(R.id.dialog_info);
        itemOK = (RelativeLayout) mView.findViewById(R.id.dialog_item_btn);
        itemLayout = (LinearLayout) mView.findViewById(R.id.dialog_item_layout);
        txtRight = (TextView) mView.findViewById(R.id.dialog_txt_ok);
        txtleft = (TextView) mView.findViewById(R.id.dialog_txt_cancel);

        // Right-hand button: OnBtnClick runs first, then cancel, which in turn delivers OnCancel
        // through the listener set in showDialog.
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCustomDialogListener != null) {
                    mOnCustomDialogListener.OnBtnClick();
                }
                dialog.cancel();
            }
        });

        // Left-hand button only cancels, so the listener sees OnCancel without OnBtnClick.
        txtleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        // Single-button mode behaves like the right-hand button of the two-button row.
        itemOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCustomDialogListener != null) {
                    mOnCustomDialogListener.OnBtnClick();
                }
                dialog.cancel();
            }
        });
    }


    /**
     * Handlers read this field at click time, so it may be set before or after showDialog; a null
     * listener just skips the callbacks.
     */
    public DialogManager setOnCustomDialogListener(OnCustomDialogListener listener) {
        mOnCustomDialogListener = listener;
        return this;
    }

    public void showDialog() {
        // A new AlertDialog per call, so the cancel listener and window settings are reapplied
        // each time.
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        // Taps outside are ignored, but the back key still cancels because cancelable keeps its
        // default, and that reaches OnCancel.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Set after show() because AlertDialog installs its own layout when it is first shown. The
        // view is built once, so it leaves the window of an earlier dialog first.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        window.setContentView(mView);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mOnCustomDialogListener != null) {
                    mOnCustomDialogListener.OnCancel();
                }
            }
        });


    }

    public interface OnCustomDialogListener {
        void OnBtnClick();

        void OnCancel();
    }

}
