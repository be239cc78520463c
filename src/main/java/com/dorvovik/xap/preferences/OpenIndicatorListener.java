/*
 * Opens IndicatorPreferences for one indicator with request code 2, which ActiveIndicators counts
 * as a change when the result is OK.
 */
package com.dorvovik.xap.preferences;

import android.content.Intent;
import android.preference.Preference;

final class OpenIndicatorListener implements Preference.OnPreferenceClickListener {
    final ActiveIndicators activity;

    private final String indicatorId;

    OpenIndicatorListener(ActiveIndicators indicators, String id) {
      activity = indicators;
      indicatorId = id;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
      Intent intent = new Intent(activity, IndicatorPreferences.class);
      intent.putExtra("indicatorId", indicatorId);
      activity.startActivityForResult(intent, 2);
      return true;
    }
  }
