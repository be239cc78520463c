/*
 * Cancel button of LoginActivity: sets result code 2 before finishing, so the caller can tell a
 * cancel from RESULT_OK.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class LoginCancelListener implements View.OnClickListener {
    final LoginActivity owner;

    LoginCancelListener(LoginActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setResult(2);
        this.owner.finish();
    }
}
