/*
 * Click handler that opens search for MainActivity by calling its onSearchRequested.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final MainActivity owner;

    SearchClickListener(MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onSearchRequested();
    }
}
