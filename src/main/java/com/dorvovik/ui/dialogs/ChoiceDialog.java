/*
 * Shows a two-button choice dialog with a title and a message, sized to 80% of the display width.
 * Both buttons share one ChoiceClickListener. It compares the clicked view with firstButton and
 * passes 0 for that button and 1 for the other to the listener given through setChoiceListener. A
 * click does not dismiss the dialog, so the choice listener must do that.
 */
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

public final class ChoiceDialog extends Dialog {

    // the buttons of the dialog
    Button firstButton;
    private Button secondButton;
    // the title view
    private TextView titleView;
    // the message view
    private TextView messageView;
    // the click listener
    private View.OnClickListener clickListener;
    // the choice OnClickListener of the dialogue
    DialogInterface.OnClickListener choiceListener;

    public ChoiceDialog(final Context context) {
        super(context, Styles.dialog);
        // the click listener
        this.clickListener = new ChoiceClickListener(this);
        // inflating the layout
        setContentView(LayoutIds2.choiceDialog);
        // setting the width for the dialog
        final WindowManager windowManager;
        final Display display;
        final WindowManager.LayoutParams params;
        windowManager = getWindow().getWindowManager();
        display = windowManager.getDefaultDisplay();
        params = getWindow().getAttributes();
        // The product is truncated to an int, so a display 1080 pixels wide gives a dialog 864
        // pixels wide.
        params.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(params);
        // getting the view pointers
        this.titleView = (TextView) findViewById(ViewIds.title);
        this.messageView = (TextView) findViewById(ViewIds.message);
        // This field is package-private so ChoiceClickListener can tell, by reference, which
        // button was clicked.
        this.firstButton = (Button) findViewById(ViewIds.firstButton);
        this.secondButton = (Button) findViewById(ViewIds.secondButton);
        // setting up the buttons listener
        this.firstButton.setOnClickListener(this.clickListener);
        this.secondButton.setOnClickListener(this.clickListener);
    }

    public final void setChoiceListener(
            final DialogInterface.OnClickListener listener) {
        // With a null listener, clicks on either button do nothing, because ChoiceClickListener
        // skips the report.
        this.choiceListener = listener;
    }

    public final void setMessage(final CharSequence message) {
        this.messageView.setText(message);
    }

    @Override
    public final void setTitle(final CharSequence title) {
        // This override shows the title in the layout's own title view instead of the window
        // title.
        this.titleView.setText(title);
    }

}
