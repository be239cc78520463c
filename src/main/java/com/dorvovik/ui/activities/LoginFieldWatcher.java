/*
 * Enables the login button only while both the login and password fields hold non-blank text,
 * checking again after each edit to any field this watcher is attached to.
 */
package com.dorvovik.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginFieldWatcher implements TextWatcher {
    final LoginActivity owner;

    LoginFieldWatcher(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Trimming makes a field of only spaces count as empty, e.g. "  " keeps the button
        // disabled.
        if ((this.owner.loginEdit.getText().toString().trim().compareTo("") != 0) && (this.owner.passwordEdit.getText().toString().trim().compareTo("") != 0))
            this.owner.loginButton.setEnabled(true);
        else
            this.owner.loginButton.setEnabled(false);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
