/*
 * Removes every checked indicator from both lists in ActiveIndicators, writes the updated
 * "user_main" and "user_add" lists into the settings, saves the JSON to shared preferences, then
 * leaves editing mode and rebuilds the lists. Only the keys are dropped from the lists; the
 * indicators' own definitions stay in the settings.
 */
package com.dorvovik.xap.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import java.util.ArrayList;

final class ConfirmDeleteListener implements View.OnClickListener {
    final ActiveIndicators activity;

    ConfirmDeleteListener(ActiveIndicators indicators) {
      activity = indicators;
    }

    @Override
    public final void onClick(View view) {
        // Clicks outside editing mode do nothing.
        if (!activity.editing)
        	return;

        // Marks the parent changed so its back press returns RESULT_OK.
        activity.changed = true;
        Preference mainPref = activity.findPreference ("main_chart_indicators");
        if ((mainPref instanceof PreferenceCategory)) {
            ArrayList inds = activity.settings.getList ("indicators", "user_main");

            PreferenceCategory mainCat = (PreferenceCategory)mainPref;
            // Row i and list entry i are taken to be the same indicator, as reloadList adds rows
            // in list order. After a removal, i is decreased so the row that moved into slot i is
            // checked next; e.g. with rows 0 and 1 checked, both are removed at index 0.
            for (int i = 0; i < mainCat.getPreferenceCount(); i++) {
                Preference pref = mainCat.getPreference (i);
                if ((pref instanceof CheckBoxPreference)) {
                    CheckBoxPreference cbPref = (CheckBoxPreference)mainCat.getPreference (i);
                    if (cbPref.isChecked()) {
                        mainCat.removePreference (cbPref);
                        inds.remove (i);
                        i--;
                    }
                }
             }

            activity.settings.putList ("user_main", inds, "indicators");
        }

        Preference addPref = activity.findPreference("add_chart_indicators");
        if ((addPref instanceof PreferenceCategory)) {
            ArrayList inds = activity.settings.getList ("indicators", "user_add");

            PreferenceCategory cat = (PreferenceCategory)addPref;
            for (int i = 0; i < cat.getPreferenceCount(); i++) {
                Preference pref = cat.getPreference (i);
                if ((pref instanceof CheckBoxPreference)) {
                    CheckBoxPreference cbPref = (CheckBoxPreference)cat.getPreference (i);
                    if (cbPref.isChecked()) {
                        cat.removePreference (cbPref);
                        inds.remove (i);
                        i--;
                    }
                }
             }

            activity.settings.putList ("user_add", inds, "indicators");
        }

        activity.prefs.edit().putString ("chart_def_settings", activity.settings.toJson()).commit();
        activity.editing = false;
        activity.dismissPopup();
        activity.checkedCount = 0;
        activity.reloadList (activity.editing);
      }
  }
