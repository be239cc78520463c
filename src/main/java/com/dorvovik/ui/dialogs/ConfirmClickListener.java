package com.dorvovik.ui.dialogs;

import android.view.View;

/**
 * The click listener on the ok button of the dialogue.
 */
final class ConfirmClickListener implements View.OnClickListener {

    ConfirmClickListener(final ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    /** The dialog reference. */
    final ConfirmDialog dialog;

    @Override
    public final void onClick(final View v) {
        if (this.dialog.confirmListener != null) {
            // The button index is always 0. The dialog stays open unless the listener closes it.
            this.dialog.confirmListener.onClick(this.dialog, 0);
        }
    }

}
