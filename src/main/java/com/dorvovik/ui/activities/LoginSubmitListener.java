/*
 * Handles the login button: checks both fields, builds an AccountEntry for the selected server,
 * writes the credentials into AppSettings, stores the entry on the session and finishes
 * LoginActivity with RESULT_OK. The password is kept for later only when the save-password setting
 * is 1.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.view.View;
import com.dorvovik.model.AppSettings;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.AccountEntry;
import com.dorvovik.res.StringIds;

final class LoginSubmitListener implements View.OnClickListener {
    final LoginActivity owner;
    private final AppSettings settings;

    LoginSubmitListener(LoginActivity activity, AppSettings settings) {
        this.owner = activity;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        String login = this.owner.loginEdit.getText().toString();
        String password = this.owner.passwordEdit.getText().toString();
        // These checks compare without trimming, so text made only of spaces passes here.
        if (login.equals("")) {
            this.owner.loginEdit.setError(ResourceStrings.getString(StringIds.loginRequired));
            return;
        }
        if (password.equals("")) {
            this.owner.passwordEdit.setError(ResourceStrings.getString(StringIds.passwordRequired));
            this.owner.passwordEdit.requestFocus();
            return;
        }
        // The entry's password starts empty and is filled in below only when saving is on.
        AccountEntry accountEntry = new AccountEntry(login, "", this.owner.servers[this.owner.serverIndex].label);
        this.settings.setLogin(login);
        // The temporary password is stored whatever the save setting is.
        this.settings.setTempPassword(password);
        if (this.settings.getSavePassword() == 1) {
            this.settings.setPassword(password);
            accountEntry.setPassword(password);
        } else {
            this.settings.setPassword("");
        }
        // Credentials are cleared when the chosen server differs from the stored one; this runs
        // before setServer, so the old index can still be read.
        if (this.settings.getServerIndex() != this.owner.serverIndex)
            this.settings.clearCredentials();

        this.settings.setServer(this.owner.serverIndex);
        this.owner.session.account = accountEntry;
        this.owner.setResult(Activity.RESULT_OK);
        this.owner.finish();
    }
}
