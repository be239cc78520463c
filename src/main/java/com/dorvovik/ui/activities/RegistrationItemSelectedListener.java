/*
 * Listens to the country spinner. Position 0 is a placeholder, shown dimmed with an asterisk, and
 * clears the group options. Any other position shows black text and loads the options for that
 * country's tag.
 */
package com.dorvovik.ui.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class RegistrationItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final DemoRegistration registration;

	RegistrationItemSelectedListener(DemoRegistration demoRegistration) {
		this.registration = demoRegistration;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A null view skips both the styling and the group options update.
		if (view != null) {
			TextView v = (TextView) view;
			if (position == 0) {
				v.setText(v.getText() + "*");
				v.setTextColor(Color.parseColor("#55ffffff"));
				DemoRegistration.updateGroupOptions(this.registration, null);
			} else {
				v.setTextColor(Color.BLACK);
				DemoRegistration.updateGroupOptions(this.registration,
						this.registration.countries[position].tag);
			}
		}
	}

	public final void onNothingSelected(AdapterView parent) {
	}
}
