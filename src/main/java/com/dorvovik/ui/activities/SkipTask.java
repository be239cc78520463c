/*
 * Runnable shared by the splash timer and the skip click; the activity's finished flag, once set,
 * makes every later run return at once.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;

/**
 * Leaves the splash: opens the main screen once and closes the start screen.
 */
final class SkipTask implements Runnable {
    final StartActivity activity;

    SkipTask(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Back or an earlier run has already left the splash.
        if (this.activity.finished)
            return;
        // Set before the new screen starts, so a second run stops at the check above.
        this.activity.finished = true;
        this.activity.startActivity(new Intent(this.activity, MainActivity.class));
        this.activity.finish();
    }
}
