/*
 * When the watched view gains focus, requests focus on LoginActivity.passwordEdit; losing focus is
 * ignored.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class PasswordFieldFocusListener implements View.OnFocusChangeListener {
    final LoginActivity owner;

    PasswordFieldFocusListener(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus)
            this.owner.passwordEdit.requestFocus();
    }
}
