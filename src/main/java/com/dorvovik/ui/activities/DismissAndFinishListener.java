/*
 * Closes the order result dialog and then finishes InstantOrderActivity; a failed dismiss is
 * swallowed, so finish still runs.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class DismissAndFinishListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    DismissAndFinishListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            this.owner.resultDialog.dismiss();
        } catch (Exception e) {
        }
        this.owner.finish();
    }
}
