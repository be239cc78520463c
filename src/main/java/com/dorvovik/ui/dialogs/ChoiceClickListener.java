package com.dorvovik.ui.dialogs;

import android.view.View;

/**
 * The click listener on the two buttons of the dialogue; reports 0 for the
 * first button and 1 for the second.
 */
final class ChoiceClickListener implements View.OnClickListener {

    ChoiceClickListener(final ChoiceDialog dialog) {
        this.dialog = dialog;
    }

    /** The dialog reference. */
    final ChoiceDialog dialog;

    @Override
    public final void onClick(final View v) {
        if (this.dialog.choiceListener != null) {
            final int action;
            // Any view other than the first button counts as 1. A further button wired to this
            // listener would therefore be reported as the second.
            if (v == this.dialog.firstButton) {
                action = 0;
            } else {
                action = 1;
            }
            // The dialog is not dismissed here. That is left to the choice listener.
            this.dialog.choiceListener.onClick(this.dialog, action);
        }
    }

}
