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
        // Button 0 resends the statement kept from the last submit and schedules retryTask 100 ms
        // later. Any other button closes errorDialog and ignores failures.
        if (which == 0) {
            this.owner.account.refresh(this.owner.statement, this.owner.instrument, 1);
            this.owner.priceDialog = new ConfirmDialog(this.owner);
            this.owner.priceDialog.setTitle(ResourceStrings.getString(StringIds.orderDialogTitle));
            this.owner.priceDialog.setMessage(ResourceStrings.getString(StringIds.sendingOrder));
            this.owner.priceDialog.setConfirmListener(this.owner.positiveClickListener);
            this.owner.priceDialog.show();
            new Handler().postDelayed(this.owner.retryTask, 100L);
        } else {
            this.owner.account.stepReceived = false;
            try {
                this.owner.errorDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
