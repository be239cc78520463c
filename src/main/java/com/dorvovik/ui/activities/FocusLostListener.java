/*
 * When a watched field of InstantOrderActivity loses focus, runs normalizeAmountInput and ignores
 * its result; gaining focus does nothing.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class FocusLostListener implements View.OnFocusChangeListener {
    final InstantOrderActivity owner;

    FocusLostListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus)
            this.owner.normalizeAmountInput();
    }
}
