/*
 * Shows the user's active indicators, read from the "chart_def_settings" JSON in shared
 * preferences, as two lists: those on the main chart and those in additional panels. Outside
 * editing mode each row opens IndicatorPreferences with request code 2, and the "add" menu item
 * opens AvailableIndicators with request code 3; an OK result from either sets changed, which
 * becomes this activity's own result on back. In editing mode rows turn into checkboxes:
 * IndicatorToggleListener keeps checkedCount and shows a bottom popup whose buttons, handled by
 * ConfirmDeleteListener and CancelDeleteListener, remove the checked indicators or leave editing.
 * The listeners read and write the package-private fields directly, and onResume always leaves
 * editing mode and rebuilds the lists.
 */
package com.dorvovik.xap.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.render.ChartUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity used to modify the settings.
 */
public class ActiveIndicators extends PreferenceActivity {
	/**
	 * Set by reloadList; the delete listener writes the edited JSON back through these.
	 */
	SharedPreferences prefs;
	JsonSettings settings;
	boolean changed = false;	// True when something is modified
	boolean editing = false;	// True when we are in editing mode
	int checkedCount = 0;		// Number of checked indicators in editing mode

    // Pop-up window for removing flag
    private PopupWindow deletePopup = null;
    /**
     * The content view the popup is shown over; looked up once, on the first show.
     */
    private View anchorView = null;

    // Hide and remove the popup window
    protected final void dismissPopup() {
        // The popup object is kept after dismissing, so a later show reuses it.
        if (deletePopup != null) {
            deletePopup.dismiss();
        }
    }

    // Display the popup window
    protected final void showPopup() {
        if (anchorView == null) {
            anchorView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        // Built only once; its width is taken from the anchor's width at that moment, and its
        // height is 70 dp scaled by screen density, e.g. 140 px at density 2.
        if (deletePopup == null) {
            Button deleteButton;
            LinearLayout pop_view = (LinearLayout) View.inflate (this, getResources().getIdentifier ("delete_popup", "layout", getPackageName()), null);
            deleteButton = (Button) pop_view.findViewById (getResources().getIdentifier("popup_delete_button", "id", getPackageName()));
            deleteButton.setText (getResources().getIdentifier ("remove", "string", getPackageName()));
            deleteButton.setOnClickListener (new ConfirmDeleteListener(this));

            Button cancelButton = (Button) pop_view.findViewById (getResources().getIdentifier ("popup_cancel_button", "id", getPackageName()));
            cancelButton.setText (getResources().getIdentifier ("cancel", "string", getPackageName()));
            cancelButton.setOnClickListener (new CancelDeleteListener(this));

            int width = anchorView.getWidth();
            int height = (int)(70 * getResources().getDisplayMetrics().density);
            deletePopup = new PopupWindow (pop_view, width, height);
            int style = getResources().getIdentifier("delete_popup", "style", getPackageName());
            deletePopup.setAnimationStyle (style);
        }

        // A show request while the popup is already visible is skipped, so repeated checks do not
        // stack popups.
        if (!deletePopup.isShowing()) {
            deletePopup.showAtLocation (anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

	private Preference createPreference (Object item, JsonSettings settings, boolean selectable) {
		String itemStr = item.toString();

		Preference indTab;
		// Non-selectable rows open the indicator's settings; selectable rows are checkboxes that
		// only count toward deletion.
		if (!selectable) {
	        indTab = new Preference (this);
	        indTab.setOnPreferenceClickListener (new OpenIndicatorListener (this, itemStr));
		} else {
	        indTab = new CheckBoxPreference (this);
	        indTab.setOnPreferenceChangeListener (new IndicatorToggleListener (this));
		}

		// The title is looked up under indicators/<item>/title and resolved through ChartUtils.
		indTab.setTitle (ChartUtils.resolveString (this, (String)settings.getValue ("indicators", itemStr, "title")));

		return indTab;
	}

	/**
	 * Display a list of indicators.
	 * @param visible
	 */
	final void reloadList (boolean visible) {
		// A rebuilt list has no checked rows, so the count and the delete popup start over.
		checkedCount = 0;
		dismissPopup();
		// Read the list of 'active' indicators
		prefs = getSharedPreferences (getString (getResources().getIdentifier("SharePreferences", "string", getPackageName())), Context.MODE_PRIVATE);
		// With no saved settings, the categories are left unchanged.
		String settingStr = prefs.getString ("chart_def_settings", null);
		settings = null;

		if (settingStr != null) {
			settings = new JsonSettings (settingStr);
		}

		if (settings != null) {
			PreferenceCategory category;

			// List the 'main' (user) indicators.
			category = (PreferenceCategory)findPreference ("main_chart_indicators");
			category.setTitle (getResources().getIdentifier("chart_main_chart", "string", getPackageName()));
			// Cleared before refilling so repeated reloads do not duplicate rows; rows follow the
			// order of the "user_main" list, which ConfirmDeleteListener relies on.
			category.removeAll();

			ArrayList items = settings.getList ("indicators", "user_main");
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				category.addPreference (createPreference (item, settings, visible));
			}

			// List the 'additonal panels' (user) indicators.
			category = (PreferenceCategory)findPreference ("add_chart_indicators");
			category.setTitle (getResources().getIdentifier("chart_main_panels", "string", getPackageName()));
			category.removeAll();

			items = settings.getList ("indicators", "user_add");
			iter = items.iterator();
			while (iter.hasNext()) {
				Object item = iter.next();
				category.addPreference (createPreference (item, settings, visible));
			}
		}
	}

	@Override
	protected void onPause () {
	    dismissPopup();
	    super.onPause();
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
		case 3:
			// Only an OK result from the settings screen or the add screen counts as a change.
			if (resultCode == RESULT_OK)
				changed = true;
			break;
        default:
        	break;

		}
		super.onActivityResult (requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed () {
		// In editing mode, back leaves editing mode and rebuilds the list as plain rows instead of
		// closing the activity.
		if (editing) {
			// If in editing mode, the back means close the delete
			editing = false;
			dismissPopup();
			reloadList (editing);
		} else {
			if (changed == true) {
				setResult (RESULT_OK);
			} else {
				setResult (RESULT_CANCELED);
			}

			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource (getResources().getIdentifier ("indicators_preferences", "xml", getPackageName()));
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		// Item id 0 toggles editing and id 1 opens the add screen; onPrepareOptionsMenu updates
		// item 0's title when editing changes after the menu was built.
		if (editing == false)
			menu.add (0, 0, 0, getResources().getIdentifier ("edit", "string", getPackageName()));
		else
			menu.add (0, 0, 0, getResources().getIdentifier ("cancel", "string", getPackageName()));

		menu.add (0, 1, 0, getResources().getIdentifier ("add", "string", getPackageName()));
		return super.onCreateOptionsMenu (menu);
	}

	@Override
	protected void onDestroy () {
		// Finishes any child screens still open for request codes 3 and 2.
		finishActivity (3);
		finishActivity (2);

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent (this, AvailableIndicators.class);
			startActivityForResult (intent, 3);
			break;
        case 0:
            // Toggling rebuilds the list so rows switch between plain and checkbox types; the
            // rebuild also resets checkedCount and hides the popup.
            editing = !editing;
            reloadList (editing);
            break;
		}

		return super.onOptionsItemSelected (item);
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		MenuItem menuItem = menu.getItem (0);
		if (editing == true) {
			menuItem.setTitle (getResources().getIdentifier ("cancel", "string", getPackageName()));
		} else {
			menuItem.setTitle (getResources().getIdentifier ("edit", "string", getPackageName()));
		}

		return super.onPrepareOptionsMenu (menu);
	}

	@Override
	protected void onResume () {
		super.onResume();

		// Returning from any child screen lands here, so the list always reflects the saved
		// settings and editing mode is dropped.
		editing = false;
		reloadList (editing);
 	}

}
