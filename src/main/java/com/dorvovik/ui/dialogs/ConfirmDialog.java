package com.dorvovik.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.Styles;
import com.dorvovik.res.ViewIds;

/**
 * A dialog with a title, a message and an OK button. The OK button only forwards to the confirm
 * listener and never closes the dialog itself.
 */
public final class ConfirmDialog extends Dialog {

    // the click listener
    private View.OnClickListener clickListener;
    // the confirm OnClickListener of the dialogue
    DialogInterface.OnClickListener confirmListener;
    // the ok button of the dialog
    private Button okButton;
    // the title view
    private TextView titleView;
    // the message view
    private TextView messageView;

    public ConfirmDialog(final Context context) {
        super(context, Styles.dialog);
        // the click listener
        this.clickListener = new ConfirmClickListener(this);
        // inflating the layout
        setContentView(LayoutIds2.confirmDialog);
        // setting the width for the dialog
        final WindowManager windowManager;
        final Display display;
        final WindowManager.LayoutParams params;
        windowManager = getWindow().getWindowManager();
        display = windowManager.getDefaultDisplay();
        params = getWindow().getAttributes();
        // The dialog is 80% of the display width, truncated. For example, a 720 px wide display
        // gives 576 px.
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
        // getting the view pointers
        this.titleView = (TextView) findViewById(ViewIds.title);
        this.messageView = (TextView) findViewById(ViewIds.message);
        this.okButton = (Button) findViewById(ViewIds.okButton);
        // setting up the ok button listener
        this.okButton.setOnClickListener(this.clickListener);
    }

    /**
     * The field is read only at click time, so the listener may be set before or after show. With
     * null, OK does nothing.
     */
    public final void setConfirmListener(
            final DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public final void setMessage(final CharSequence message) {
        this.messageView.setText(message);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        System.gc();
    }

    @Override
    public final void setTitle(final CharSequence title) {
        this.titleView.setText(title);
    }

}
