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
        // later. Any other button closes retryDialog and ignores failures.
        if (which == 0) {
            this.owner.orderManager.sendOrder(this.owner.statement, this.owner.symbolInfo, 1);
            this.owner.confirmDialog = new ConfirmDialog(this.owner);
            this.owner.confirmDialog.setTitle(ResourceStrings.getString(StringIds.orderDialogTitle));
            this.owner.confirmDialog.setMessage(ResourceStrings.getString(StringIds.sendingOrder));
            this.owner.confirmDialog.setConfirmListener(this.owner.positiveClickListener);
            this.owner.confirmDialog.show();
            new Handler().postDelayed(this.owner.retryTask, 100L);
        } else {
            try {
                this.owner.retryDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
