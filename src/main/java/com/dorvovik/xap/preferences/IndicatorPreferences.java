/*
 * Edits the settings of one indicator, named by the "indicatorId" intent extra, on a screen built
 * from the "chart_def_settings" JSON. indicators/<id>/sec_order names the sections; each becomes a
 * category titled by its "name" and filled with one typed editor per key in the section's "order"
 * list. Each editor carries an IndicatorValueListener that writes edits into the shared settings
 * and sets changed; on back, changed settings are saved to shared preferences and RESULT_OK is
 * returned. A single media player is created in onCreate, handed to the picker editors and
 * released on back. ThemePreferences reuses all of this for the "style" section.
 */
package com.dorvovik.xap.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.indicators.settings.gallery.BasePickerPreference;
import com.dorvovik.xap.indicators.settings.gallery.CheckBoxValuePreference;
import com.dorvovik.xap.indicators.settings.gallery.ColorPreference;
import com.dorvovik.xap.indicators.settings.gallery.LineStylePreference;
import com.dorvovik.xap.indicators.settings.gallery.OrdinalPreference;
import com.dorvovik.xap.indicators.settings.gallery.PriceSourcePreference;
import com.dorvovik.xap.indicators.settings.gallery.RangePreference;
import com.dorvovik.xap.indicators.settings.gallery.StepPreference;
import com.dorvovik.xap.indicators.settings.gallery.ValueSetter;
import com.dorvovik.xap.render.ChartUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class IndicatorPreferences extends PreferenceActivity {
	protected SharedPreferences prefs;
	protected PreferenceScreen screen;
    protected JsonSettings settings = null;
	private String indicatorId;
	private MediaPlayer tockPlayer;

	boolean changed = false;

	protected final Preference createPreference (String... keys) {
		// An unknown type keeps this basic picker with a value of 0.
		ValueSetter valTab = new BasePickerPreference (this, tockPlayer);
		// keys is the full path to the setting, e.g. indicators, <id>, <section>, <key>; the
		// object found there holds type, label and value.
		JSONObject jo = (JSONObject)settings.getValue (keys);

		int type = jo.optInt ("type");
		String label = jo.optString ("label");
		double val = 0;

		switch (type) {
		case 0: // color
			valTab = new ColorPreference (this, tockPlayer);
			// Colors are stored as text that Long.decode reads, so hex with 0x or # works as well
			// as decimal; e.g. "0x10" gives 16. The value is narrowed to int before it becomes a
			// double.
			val = (int)Long.decode (jo.optString ("value")).longValue();
			break;
		case 1: { // range
				valTab = new RangePreference (this, tockPlayer);
				val = jo.optDouble ("value");

				// Range bounds come from the same object's "min" and "max".
				double minVal = jo.optDouble ("min");
				double maxVal = jo.optDouble ("max");

				((RangePreference)valTab).setMinimum (minVal);
				((RangePreference)valTab).setMaximum (maxVal);
			}
			break;
		case 2: // ordinal
			valTab = new OrdinalPreference (this, tockPlayer);
			val = jo.optInt ("value");
			break;
		case 3: // line_style
			valTab = new LineStylePreference (this, tockPlayer);
			val = jo.optInt ("value");
			break;
		case 4: // price source
			valTab = new PriceSourcePreference (this, tockPlayer);
			// Price source and checkbox values are stored as strings that must parse as integers.
			val = Integer.parseInt (jo.optString ("value"));
			break;
		case 5: // checkbox
			valTab = new CheckBoxValuePreference (this);
			val = Integer.parseInt (jo.optString ("value"));
			break;
		case 6: { // set value with "stepper"
			valTab = new StepPreference (this, tockPlayer);
			val = jo.optDouble ("value");

			double minVal = jo.optDouble ("min");
			double maxVal = jo.optDouble ("max");
			// "step" and "digits" set the stepper increment and the displayed decimals.
			double step = jo.optDouble ("step");
			double decimals = jo.optDouble ("digits");

			((StepPreference)valTab).setMinimum (minVal);
			((StepPreference)valTab).setMaximum (maxVal);
			((StepPreference)valTab).setStep (step);
			((StepPreference)valTab).setDecimals (decimals);
		}
		break;
		}

		((Preference)valTab).setTitle (ChartUtils.resolveString (this, label));
		valTab.setValue (val);

		// The listener compares later edits with this text, which is the double's form, e.g.
		// "14.0" for 14.
		String valStr = "" + val;
		((Preference)valTab).setOnPreferenceChangeListener (new IndicatorValueListener (this, valStr, keys));
		return (Preference)valTab;
	}

	protected void loadPreferences () {
		// Cleared first so a reload does not duplicate categories.
		screen.removeAll();

		ArrayList inds = settings.getList ("indicators", this.indicatorId, "sec_order");
		Iterator iter = inds.iterator();
		while (iter.hasNext()) {
			Object item = iter.next();
			// Entries that are not strings are skipped, both for sections and for keys.
			if (item instanceof String) {
				PreferenceCategory indCat = new PreferenceCategory (this);
				indCat.setTitle (ChartUtils.resolveString(this, (String)settings.getValue ("indicators", this.indicatorId, (String)item, "name")));

				screen.addPreference (indCat);
				ArrayList prefs = settings.getList ("indicators", this.indicatorId, (String)item, "order");
				Iterator pIter = prefs.iterator();
				while (pIter.hasNext()) {
					Object pItem = pIter.next();
					if (pItem instanceof String) {
						indCat.addPreference (createPreference ("indicators", this.indicatorId, (String)item, (String)pItem));
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed () {
		if (changed) {
			// An unchanged screen saves nothing and returns RESULT_CANCELED.
			prefs.edit().putString ("chart_def_settings", settings.toJson()).commit();
			setResult (RESULT_OK);
		} else {
			setResult (RESULT_CANCELED);
		}

		if (tockPlayer != null) {
			tockPlayer.release();
		}
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource (getResources().getIdentifier ("empty_preferences", "xml", getPackageName()));
		tockPlayer = MediaPlayer.create (this, getResources().getIdentifier ("tock", "raw", getPackageName()));

		prefs = this.getSharedPreferences (getString (getResources().getIdentifier("SharePreferences", "string", getPackageName())), Context.MODE_PRIVATE);

		// Without the extra, indicatorId stays null.
		if (this.getIntent().hasExtra ("indicatorId")) {
			this.indicatorId = this.getIntent().getStringExtra ("indicatorId");
		}

		screen = getPreferenceScreen();
		// Read the list of all known indicators
		String settingStr = prefs.getString ("chart_def_settings", null);
		if (settingStr != null) {
			settings = new JsonSettings (settingStr);
		}

		// Without saved settings the screen stays empty; loadPreferences is dispatched to a
		// subclass override where one exists.
		if (settings != null) {
			loadPreferences();
		}
	}
}
