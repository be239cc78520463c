/*
 * A non-persistent checkbox row whose state is set from a double. getValue reports the checked
 * state as a Boolean. onCreateView inflates the row layout by resource name and puts a separately
 * inflated CheckBox into its widget frame.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class CheckBoxValuePreference extends CheckBoxPreference implements ValueSetter {

    boolean checked = false;
    CheckBox checkBox;

    public CheckBoxValuePreference(Context context) {
        super(context);
        setPersistent(false);
    }

    public final Object getValue()
    {
        return isChecked();
    }

    @Override
    public final void setValue(final double newValue)
    {
        // Only exactly 1 checks the box. Values such as 0.5, 2 or -1 all uncheck it.
        setChecked(newValue == 1);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        int default_preference_id = getContext().getResources().getIdentifier("check_box_preference", "layout", getContext().getPackageName());
        LinearLayout layout = (LinearLayout)View.inflate(getContext(), default_preference_id, null);
        // The checkbox is looked up with resource type "layout", so it is inflated as its own
        // layout file.
        int checkboxId = getContext().getResources().getIdentifier("preference_widget_checkbox", "layout", getContext().getPackageName());
        this.checkBox = (CheckBox)View.inflate(getContext(), checkboxId, null);

        LinearLayout frame = (LinearLayout)layout.findViewById(getContext().getResources().getIdentifier("widget_frame", "id", getContext().getPackageName()));
        frame.addView(checkBox);

        return layout;
    }
}
