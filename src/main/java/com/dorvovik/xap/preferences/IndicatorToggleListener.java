/*
 * Counts checked rows in ActiveIndicators' editing mode, showing the delete popup while at least
 * one is checked and hiding it at zero; returning true lets the checkbox take its new state.
 */
package com.dorvovik.xap.preferences;

import android.preference.Preference;

final class IndicatorToggleListener implements Preference.OnPreferenceChangeListener {
    final ActiveIndicators activity;

    IndicatorToggleListener(ActiveIndicators indicators)
    {
      activity = indicators;
    }

    /**
     * Manage the checkbox decorations in the main window
     */
    @Override
    public final boolean onPreferenceChange (Preference preference, Object newValue) {
        if (((Boolean)newValue).booleanValue()) {
            activity.checkedCount = (1 + activity.checkedCount);
        } else {
            activity.checkedCount = (-1 + activity.checkedCount);
        }

        if (activity.checkedCount > 0) {
            activity.showPopup();
        } else {
            activity.dismissPopup();
        }

        return true;
    }
  }
