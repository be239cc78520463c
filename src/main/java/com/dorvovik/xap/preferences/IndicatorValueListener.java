/*
 * Writes an editor's new value into the settings at the preference's key path, and marks the
 * screen changed only when the text differs from the last value written.
 */
package com.dorvovik.xap.preferences;

import android.preference.Preference;

import com.dorvovik.xap.indicators.settings.gallery.CheckBoxValuePreference;
import com.dorvovik.xap.indicators.settings.gallery.ValueSetter;

final class IndicatorValueListener implements Preference.OnPreferenceChangeListener {
    final IndicatorPreferences activity;

    private String defaultValue;
    private final String[] keyPath;

    IndicatorValueListener (IndicatorPreferences preferences, String value, String[] keys)
    {
      activity = preferences;
      defaultValue = value;
      keyPath = keys;
    }

    @Override
    public final boolean onPreferenceChange (Preference preference, Object newValue)
    {
      String str = "" + newValue;
      // For checkboxes the stored text comes from the state before the change: "1" when it is
      // unchecked, "0" when checked.
      if ((newValue instanceof Boolean)) {
        if (!((Boolean)((CheckBoxValuePreference)preference).getValue()).booleanValue()) {
          str = "1";
        } else {
          str = "0";
        }
      }
      // Only a value differing from the last written text, e.g. "14.0", is written and marks the
      // screen changed.
      if (defaultValue.compareTo(str) != 0) {
        activity.changed = true;
        activity.settings.putValue (str, keyPath);
        defaultValue = str;
      }

      ((ValueSetter)preference).setValue (Double.parseDouble (str));
      return false;
    }
  }
