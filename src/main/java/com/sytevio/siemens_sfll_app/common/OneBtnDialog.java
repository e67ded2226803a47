/*
 * Shows a title-and-message dialog fragment whose buttons each call a listener and then close the
 * dialog. show stores the title, message and listener in fields before adding the fragment, and
 * onCreateView reads them when the view is built. initButtons is the hook that decides which
 * buttons appear, and setButton wires one of them.
 */
package com.sytevio.siemens_sfll_app.common;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sytevio.siemens_sfll_app.R;

/**
 * Message dialog with one OK button, in the look of view_custom_dialog. The listener runs when OK
 * is tapped, then the dialog closes.
 */
public class OneBtnDialog extends DialogFragment {
    /**
     * Set by show and read in onCreateView; these live only in this instance, not in the fragment
     * arguments.
     */
    protected String title;
    protected String message;
    protected DialogInterface.OnClickListener okListener;

    public void show(String title, String message, DialogInterface.OnClickListener okListener, FragmentManager fm) {
        this.title = title;
        this.message = message;
        this.okListener = okListener;
        // The runtime class's simple name is the fragment tag, so each subclass gets its own tag.
        show(fm, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This removes the platform title area, so only the layout's own title shows; it has to
        // run before the dialog's content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.view_custom_dialog, container, false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_info)).setText(message);
        initButtons(view);
        return view;
    }

    protected void initButtons(View view) {
        // Hides the layout's two-button row so that only the single button shows.
        view.findViewById(R.id.dialog_item_layout).setVisibility(View.GONE);
        setButton(view.findViewById(R.id.dialog_item_btn), okListener, DialogInterface.BUTTON_POSITIVE);
    }

    protected void setButton(View button, final DialogInterface.OnClickListener listener, final int which) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the Dialog and the which code, as a platform dialog listener
                // would. It must not be null, because it is called before dismiss.
                listener.onClick(getDialog(), which);
                dismiss();
            }
        });
    }
}
