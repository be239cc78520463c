/*
 * Lists every indicator named in the settings' indicators/order list as a tappable row, each wired
 * to an AddIndicatorListener that adds a copy of it to the user's chart. The user settings come
 * from "chart_def_settings"; the definitions to copy come from "chart_default_settings", or from
 * the user settings when that key is absent. The listener reads prefs, settings and
 * defaultSettings directly.
 */
package com.dorvovik.xap.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.render.ChartUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Lists all known indicators so that one of them can be added to the chart.
 *
 */
public class AvailableIndicators extends PreferenceActivity {
	SharedPreferences prefs;
	JsonSettings settings = null;
	JsonSettings defaultSettings = null;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		// Load the preferences from an XML resource
		addPreferencesFromResource (getResources().getIdentifier ("empty_preferences", "xml", getPackageName()));
		PreferenceScreen screen = getPreferenceScreen();
		prefs = this.getSharedPreferences (getString (getResources().getIdentifier("SharePreferences", "string", getPackageName())), Context.MODE_PRIVATE);

		// Read the list of all known indicators
		String settingStr = prefs.getString ("chart_def_settings", null);
		if (settingStr != null) {
			settings = new JsonSettings (settingStr);
		}

		// Without user settings the screen stays empty.
		if (settings == null) return;

        settingStr = prefs.getString ("chart_default_settings", null);
        if (settingStr != null) {
            defaultSettings = new JsonSettings (settingStr);
        } else {
            defaultSettings = settings;
        }

		// Main indicators
		ArrayList inds = settings.getList ("indicators", "order");
		Iterator iter = inds.iterator();
		while (iter.hasNext()) {
			Object item = iter.next();
			Preference indTab = new Preference (this);
			JSONObject jo = (JSONObject)settings.getValue ("indicators", (String)item);
			indTab.setTitle (ChartUtils.resolveString (this, jo.optString ("title")));

			// The "mainchart" entry must be a string holding an integer; 1 puts the added
			// indicator on the main chart, and any other number puts it in the additional panels.
			int mainChart = Integer.parseInt (jo.optString ("mainchart"));

			indTab.setOnPreferenceClickListener (new AddIndicatorListener (this, item, (mainChart == 1)));
			screen.addPreference (indTab);
		}
	}
}
