/*
 * Keeps the save-password setting in step with the remember checkbox on LoginActivity, storing 1
 * when checked and 0 otherwise, and tells the user with a toast.
 */
package com.dorvovik.ui.activities;

import android.widget.CompoundButton;
import com.dorvovik.model.AppSettings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.stuff.MessageToast;

final class RememberAccountCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity owner;
    private final AppSettings settings;

    RememberAccountCheckListener(LoginActivity activity, AppSettings settings) {
        this.owner = activity;
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.settings.setSavePassword(isChecked ? 1 : 0);
        if (!isChecked) {
            // Unchecking also wipes any stored password at once, while checking stores none;
            // LoginSubmitListener saves the password at the next login.
            this.settings.setPassword("");
            MessageToast.showMessage(this.owner, this.owner.getResources().getString(StringIds.passwordNotSaved));
        } else {
            MessageToast.showMessage(this.owner, this.owner.getResources().getString(StringIds.passwordSaved));
        }
    }
}
