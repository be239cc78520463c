/*
 * Starts AccountListActivity from LoginActivity for a result with request code 7, leaving
 * LoginActivity underneath to receive that result.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;

final class OpenAccountListener implements View.OnClickListener {
    final LoginActivity owner;

    OpenAccountListener(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.owner, AccountListActivity.class);
        this.owner.startActivityForResult(intent, 7);
    }
}
