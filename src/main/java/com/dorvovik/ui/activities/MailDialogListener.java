/*
 * Back-confirmation dialog handler for MailActivity: button index 0 finishes the activity, and any
 * other index only cancels backDialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class MailDialogListener implements DialogInterface.OnClickListener {
    final MailActivity owner;

    MailDialogListener(MailActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0)
            this.owner.finish();
        else
            this.owner.backDialog.cancel();
    }
}
