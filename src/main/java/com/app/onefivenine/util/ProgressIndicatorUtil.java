package com.app.onefivenine.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.app.onefivenine.R;

/**
 * Dialog which shows Progress on the Background threads.
 */
public class ProgressIndicatorUtil extends Dialog {

    /**
     * Creates the dialog with the Dialog style.
     */
    public ProgressIndicatorUtil(final Context context) {
        // The R.style.Dialog theme is applied when the dialog is constructed.
        super(context, R.style.Dialog);
    }

    /**
     * Create the Progress Indicator with the given message. The title is not used.
     */
    public static ProgressIndicatorUtil show(final Context aContext, final String aTitle, final String aMessage) {
        ProgressIndicatorUtil dialog = new ProgressIndicatorUtil(aContext);
        // The content view must be set before findViewById, or the message lookup finds no view.
        dialog.setContentView(R.layout.progress_indicator_dialog);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(aMessage);
        // The dialog is returned without being shown, so the caller decides when to call show().
        return dialog;
    }

}
