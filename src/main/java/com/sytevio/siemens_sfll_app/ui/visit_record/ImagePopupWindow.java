/*
 * Shows one image, loaded by URL with Glide, in a popup with back and delete buttons. The
 * constructor builds the view and wires all clicks, but the PopupWindow itself is created only by
 * show or show(View), so one of these must run before back or a confirmed delete can dismiss it.
 * Delete asks for confirmation in a two-button dialog, and only then reports the image's position
 * to the OnDeleteClickedListener and closes. A long press passes the URL to an optional
 * OnLongClickedListener, which may be set after construction because it is read at press time. The
 * context must be an Activity, since both the dialog and show cast it.
 */
package com.sytevio.siemens_sfll_app.ui.visit_record;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.common.TwoBtnDialog;

public class ImagePopupWindow {

    private Context mContext;
    private View mView;
    private PopupWindow popup;
    private LayoutInflater inflater;

    ImageView btnBack;
    ImageView Image;
    ImageView btnDelete;

    /**
     * Only hides the button; its click handler stays attached.
     */
    public void hideDelete() {
        btnDelete.setVisibility(View.GONE);
    }

    OnLongClickedListener onLongClickedListener;

    public void setOnLongClickedListener(OnLongClickedListener onLongClickedListener) {
        this.onLongClickedListener = onLongClickedListener;
    }

    public interface OnLongClickedListener {
        void onLongClick(String url);
    }

    /**
     * url feeds both Glide and the long-press callback; position is only handed back to the
     * listener on a confirmed delete.
     */
    public ImagePopupWindow(final Context mContext, final String url, int position, final OnDeleteClickedListener listener) {
        this.mContext = mContext;
        mContext.getResources().getDisplayMetrics();
        this.inflater = LayoutInflater.from(mContext);
        this.mView = inflater.inflate(R.layout.view_popup_image, null);
        btnBack = (ImageView) mView.findViewById(R.id.back);
        btnDelete = (ImageView) mView.findViewById(R.id.delete);
        Image = (ImageView) mView.findViewById(R.id.image_imageview);

        Image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onLongClickedListener != null) {
                    onLongClickedListener.onLongClick(url);
                }
                // Returning false leaves the long press unconsumed, so other long-click handling
                // still runs.
                return false;
            }
        });

        // The same default drawable is shown while loading and when the load fails.
        Glide.with(mContext).load(url).placeholder(R.drawable.img_default_top).
                error(R.drawable.img_default_top).into(Image);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Copied into a final local so the nested dialog listener can capture it.
        final int finalPosition = position;
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwoBtnDialog dialog = new TwoBtnDialog();
                dialog.show(mContext.getResources().getString(R.string.tips),
                        mContext.getResources().getString(R.string.confirm_delete_picture),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.OnDeleteClicked(finalPosition);
                                popup.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            // Cancel does nothing, so the popup stays open.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, ((Activity) mContext).getFragmentManager());

            }
        });
    }

    public interface OnDeleteClickedListener {
        void OnDeleteClicked(int position);
    }

    /**
     * Centers the popup over the activity's decor view at full width and content height. Being
     * focusable and outside-touchable with a background drawable lets a touch outside the popup
     * dismiss it.
     */
    public void show() {
        popup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        //需要想得到activity 需要进行强转
        popup.showAtLocation(((Activity) mContext).getWindow()
                .getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Full-screen variant anchored below the given view. Each show call replaces the popup field,
     * so back and delete dismiss only the latest popup.
     */
    public void show(View view) {
        popup = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(view);
    }

}
