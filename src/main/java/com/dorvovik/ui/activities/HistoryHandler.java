/*
 * Applies history-loading results to the history activity. A success fills the adapter, an error
 * closes the progress dialog and shows a toast, and code 7 stops loading.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.ui.stuff.MessageToast;

final class HistoryHandler extends Handler {
    final HistoryActivity activity;

    HistoryHandler(HistoryActivity activity1) {
        super();
        activity = activity1;
    }

    public final void handleMessage(Message message) {
        ChartTradeMessage charttrademessage = new ChartTradeMessage(message);
        switch (charttrademessage.getArg()) {
        // Items are applied only while the progress dialog is showing. A result that arrives after
        // the user has closed the dialog is dropped.
        case 29:
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                try {
                    activity.progressDialog.cancel();
                } catch (Exception exception2) {
                }
                activity.adapter.setItems(activity.historyQuery.getItems());
            }
            break;

        case 28:
            try {
                // The error toast is shown even when cancelling the dialog throws.
                activity.progressDialog.cancel();
            } catch (Exception exception1) {
            }
            MessageToast.showMessage(activity, charttrademessage.getError());
            break;

        case 7:
            // With no progress dialog, code 7 does nothing and loading is not stopped.
            if (activity.progressDialog != null) {
                try {
                    activity.progressDialog.dismiss();
                } catch (Exception exception) {
                }
                activity.stopLoading();
            }
            break;
        }
    }
}
