/*
 * Shows a one-button message dialog with a title and a message, sized to 80% of the display width.
 * By default its ok button cancels the dialog through CancelClickListener. setOkListener replaces
 * that action, and setOkText changes the button's label. The setters write straight into the views
 * that the constructor looks up in the inflated layout.
 */
package com.dorvovik.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.Styles;
import com.dorvovik.res.ViewIds;

public final class MessageDialog extends Dialog {

    private Button okButton;
    private TextView titleView;
    private TextView messageView;

    private View.OnClickListener cancelListener;

    public MessageDialog(final Context context) {
        super(context, Styles.dialog);
        // initializing the listener
        cancelListener = new CancelClickListener(this);
        // inflating the layout
        setContentView(LayoutIds2.messageDialog);
        // setting the width for the dialog
        final Display display;
        final WindowManager.LayoutParams params;
        display = getWindow().getWindowManager().getDefaultDisplay();
        params = getWindow().getAttributes();
        // This uses the same 0.8 factor as the other dialogs, so a display 720 pixels wide gives a
        // dialog 576 pixels wide.
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
        // getting the view pointers
        this.titleView = (TextView) findViewById(ViewIds.title);
        this.messageView = (TextView) findViewById(ViewIds.message);
        this.okButton = (Button) findViewById(ViewIds.okButton);
        // setting up the ok button listener
        this.okButton.setOnClickListener(this.cancelListener);
    }

    /**
     * This replaces the default cancel action, so the ok button closes the dialog only if the new
     * listener does so.
     */
    public final void setOkListener(final View.OnClickListener listener) {
        this.okButton.setOnClickListener(listener);
    }

    public final void setMessage(final CharSequence message) {
        this.messageView.setText(message);
    }

    public final void setOkText(final CharSequence okText) {
        this.okButton.setText(okText);
    }

    @Override
    public final void setTitle(final CharSequence title) {
        // This writes into the layout's title view instead of the window title.
        this.titleView.setText(title);
    }

}
