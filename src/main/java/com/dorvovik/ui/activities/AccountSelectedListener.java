/*
 * Stores the adapter position the user selects into LoginActivity.serverIndex, which
 * LoginSubmitListener later uses to index owner.servers and to save the chosen server.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;

final class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity owner;

    AccountSelectedListener(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.serverIndex = position;
    }

    /**
     * Clearing the selection leaves serverIndex at its last value.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
