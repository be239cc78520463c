/*
 * Ends the picker with RESULT_OK and returns the field tag and the current formatted value as
 * extras. Commas become dots, so the receiver always gets a dot decimal.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PickerDoneClickListener implements View.OnClickListener
{
	PickerDoneClickListener(final PickerActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		final Intent intent = new Intent();
		intent.setClass(this.owner, InstantOrderActivity.class);
		intent.putExtra("returnField", this.owner.field);
		intent.putExtra("returnValue",
				this.owner.formattedValue.replace(",", "."));
		this.owner.setResult(Activity.RESULT_OK, intent);
		this.owner.finish();
	}

	final PickerActivity owner;
}
