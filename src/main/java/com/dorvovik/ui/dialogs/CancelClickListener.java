/*
 * Cancels the MessageDialog it was built with; MessageDialog sets it as the ok button's default
 * click action.
 */
package com.dorvovik.ui.dialogs;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    // constructor
    CancelClickListener(final MessageDialog dialog) {
        this.dialog = dialog;
    }

    // the dialog reference
    final MessageDialog dialog;

    @Override
    public final void onClick(final View v) {
        this.dialog.cancel();
    }

}
