/*
 * Handles the requote dialog of InstantOrderActivity: the first button sends the stored statement
 * through the account again and shows a new sending-progress ConfirmDialog; any other button
 * clears the account's stepReceived flag and closes the requote dialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;
import android.os.Handler;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;

final class OrderDialogListener implements DialogInterface.OnClickListener {
    final InstantOrderActivity owner;

    OrderDialogListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Button 0 resends the statement kept from the last submit and schedules dismissRequoteTask
        // 100 ms later. Any other button closes requoteDialog and ignores failures.
        if (which == 0) {
            // statement is the one OrderSubmitListener built on the last submit, sent again with
            // the same instrument.
            this.owner.account.refresh(this.owner.statement, this.owner.instrument, 1);
            // A new progressDialog replaces any earlier one here, unlike OrderCancelListener,
            // which reuses an existing one.
            this.owner.progressDialog = new ConfirmDialog(this.owner);
            this.owner.progressDialog.setTitle(ResourceStrings.getString(StringIds.orderDialogTitle));
            this.owner.progressDialog.setMessage(ResourceStrings.getString(StringIds.sendingOrder));
            this.owner.progressDialog.setConfirmListener(this.owner.cancelOrderListener);
            this.owner.progressDialog.show();
            new Handler().postDelayed(this.owner.dismissRequoteTask, 100L);
        } else {
            // stepReceived is cleared before the cancel, so it is reset even if cancelling throws.
            this.owner.account.stepReceived = false;
            try {
                this.owner.requoteDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
