/*
 * Edits the chart style settings with the same editors as IndicatorPreferences, but takes the
 * sections from style/sec_order and their keys from style/<section>/order, so every edit is
 * written under the "style" path. The superclass onCreate loads the settings and calls this
 * loadPreferences override; the indicatorId extra plays no part here.
 */
package com.dorvovik.xap.preferences;

import android.os.Bundle;
import android.preference.PreferenceCategory;

import com.dorvovik.xap.render.ChartUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemePreferences extends IndicatorPreferences {
	@Override
	protected final void loadPreferences() {
		screen.removeAll();

		ArrayList inds = settings.getList ("style", "sec_order");
		Iterator iter = inds.iterator();
		while (iter.hasNext()) {
			Object item = iter.next();
			if (item instanceof String) {
				PreferenceCategory indCat = new PreferenceCategory (this);
				indCat.setTitle (ChartUtils.resolveString (this, (String)settings.getValue ("style", (String)item, "name")));

				screen.addPreference (indCat);
				ArrayList prefs = settings.getList ("style", (String)item, "order");
				Iterator pIter = prefs.iterator();
				while (pIter.hasNext()) {
					Object pItem = pIter.next();
					if (pItem instanceof String) {
						indCat.addPreference (createPreference ("style", (String)item, (String)pItem));
					}
				}
			}
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
	}
}
