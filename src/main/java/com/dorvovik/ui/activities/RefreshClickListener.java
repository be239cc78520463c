package com.dorvovik.ui.activities;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    RefreshClickListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only the call matters; its result is dropped.
        this.owner.getPresenter();
    }
}
