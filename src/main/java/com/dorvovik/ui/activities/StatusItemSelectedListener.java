package com.dorvovik.ui.activities;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.dorvovik.model.data.FormField;

/**
 * Status spinner listener: position 0 is dimmed, and gets an asterisk only when the field is
 * required.
 */
final class StatusItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final DemoRegistration registration;
	private final FormField status;

	StatusItemSelectedListener(DemoRegistration demoRegistration, FormField status) {
		this.registration = demoRegistration;
		this.status = status;
	}

	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// A null view is skipped.
		if (view != null) {
			TextView v = (TextView) view;
			if (position == 0) {
				// Fields that are not required show the placeholder without the marker.
				if (this.status.required)
					v.setText(v.getText() + "*");
				v.setTextColor(Color.parseColor("#55ffffff"));
			} else {
				v.setTextColor(Color.BLACK);
			}
		}
	}

	public final void onNothingSelected(AdapterView parent) {
	}
}
