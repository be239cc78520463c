/*
 * Handles a tap on an indicator in AvailableIndicators: copies that indicator's default definition
 * into the user's settings under a new, unused key, appends the key to the main chart or
 * additional panels list, saves the JSON to shared preferences and closes the screen with
 * RESULT_OK.
 */
package com.dorvovik.xap.preferences;

import android.app.Activity;
import android.preference.Preference;

import com.dorvovik.xap.indicators.settings.JsonSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final class AddIndicatorListener implements Preference.OnPreferenceClickListener {
    final AvailableIndicators activity;
    private final Object indicatorName;
    private final boolean mainChart;

    AddIndicatorListener(AvailableIndicators indicators, Object name, boolean onMainChart){
      activity = indicators;
      indicatorName = name;
      mainChart = onMainChart;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ArrayList inds;

        // Generate a path
        String path = JsonSettings.joinPath ("indicators", (String)indicatorName);
        String destName = "";
        // The loop tries name_0, name_1 and so on, stopping at the first key not present, since
        // setting i to 0 ends it. E.g. with name_0 taken and name_1 free, the first pass makes i 1
        // and the second exits with destName name_1.
        int i = 0;
        // Find the first unused "<name>_<n>" key
        do {
            destName = new StringBuilder (String.valueOf ((String)indicatorName)).append ("_").append (i).toString();
            JSONObject jo = this.activity.settings.getObject ("indicators", destName);
                if (jo == null) {
                    i = 0;
                } else {
                    i++;
                }
         } while (i != 0);

        // split takes a regular expression, so the dot separator is escaped.
        JSONObject srcObj = this.activity.defaultSettings.getObject (path.split ("\\."));
        JSONObject destObj = this.activity.settings.getObject ("indicators");
        try {
            destObj.put (destName, srcObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The key goes to "user_main" for main-chart indicators and to "user_add" otherwise, and
        // the extended list is put back under indicators.
        if (mainChart == true) {
            inds = activity.settings.getList ("indicators", "user_main");
            inds.add (destName);
            activity.settings.putList ("user_main", inds, "indicators");
        } else {
            inds = activity.settings.getList ("indicators", "user_add");
            inds.add (destName);
            activity.settings.putList ("user_add", inds, "indicators");
        }

        // Save it back!
        activity.prefs.edit().putString ("chart_def_settings", activity.settings.toJson()).commit();

        // Refresh the caller
        activity.setResult(Activity.RESULT_OK);
        // And, of course, finish this one!
        activity.finish();
        return false;
      }
  }
