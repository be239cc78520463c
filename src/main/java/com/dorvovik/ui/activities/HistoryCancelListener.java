/*
 * When the history progress dialog is cancelled, this closes it and stops loading. A failed
 * dismiss is swallowed, so stopLoading still runs.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class HistoryCancelListener implements android.content.DialogInterface.OnCancelListener {
    final HistoryActivity activity;

    HistoryCancelListener(HistoryActivity historyactivity) {
        activity = historyactivity;
    }

    public final void onCancel(DialogInterface dialoginterface) {
        try {
            activity.progressDialog.dismiss();
        } catch (Exception exception) {
        }
        activity.stopLoading();
    }
}
