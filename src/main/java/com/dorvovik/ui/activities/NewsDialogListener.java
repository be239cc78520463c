/*
 * Back-confirmation dialog handler for NewsActivity: button 0 finishes it; any other button
 * cancels backDialog and swallows any exception thrown, including one from a null backDialog.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class NewsDialogListener implements DialogInterface.OnClickListener {
    final NewsActivity owner;

    NewsDialogListener(NewsActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            this.owner.finish();
        } else {
            try {
                this.owner.backDialog.cancel();
            } catch (Exception e) {
            }
        }
    }
}
