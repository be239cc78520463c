/*
 * Dialog click handler that resets the account's order state and shows cancelling progress. It
 * reuses an existing progressDialog by changing its message; when there is none, it builds a
 * ConfirmDialog with the order title, the cancelling message and cancelOrderListener, and shows
 * it.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;

final class OrderCancelListener implements DialogInterface.OnClickListener {
    final InstantOrderActivity owner;

    OrderCancelListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The reset runs before any dialog work, so the state is cleared even if the dialog code
        // throws.
        this.owner.account.reset();
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.setMessage(ResourceStrings.getString(StringIds.cancellingOrder));
        } else {
            this.owner.progressDialog = new ConfirmDialog(this.owner);
            this.owner.progressDialog.setTitle(ResourceStrings.getString(StringIds.orderDialogTitle));
            this.owner.progressDialog.setMessage(ResourceStrings.getString(StringIds.cancellingOrder));
            this.owner.progressDialog.setConfirmListener(this.owner.cancelOrderListener);
            this.owner.progressDialog.show();
        }
    }
}
