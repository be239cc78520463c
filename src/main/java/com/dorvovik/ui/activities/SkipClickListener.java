/*
 * Click handler on the splash that runs the activity's shared skip task at once.
 */
package com.dorvovik.ui.activities;

import android.view.View;

/**
 * A tap on the splash leaves it at once instead of waiting for the timer.
 */
final class SkipClickListener implements View.OnClickListener {
    final StartActivity activity;

    SkipClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The posted task is removed first so the timer cannot run it again later.
        this.activity.delayHandler.removeCallbacks(this.activity.skipTask);
        this.activity.skipTask.run();
    }
}
