/*
 * When the watched view gains focus, requests focus on LoginActivity.loginEdit; losing focus does
 * nothing.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class UserFieldFocusListener implements View.OnFocusChangeListener {
    final LoginActivity owner;

    UserFieldFocusListener(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            this.owner.loginEdit.requestFocus();
    }
}
