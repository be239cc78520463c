/*
 * Robolectric shadows that replace the default tab and activity-group handling. Starter notes each
 * startActivityForResult intent's starter in a shared map that Host.settle reads, and sends a
 * child's finish through its parent. Manager keeps real tab activities by tab id, building each on
 * first use and pausing and resuming them as tabs switch. The empty shadows for TabHost and its
 * TabSpec let the framework's own code run.
 */
package com.dorvovik.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for tabs and results, as on a device. Robolectric's own stand-ins for TabHost, its TabSpec,
 * TabActivity and ActivityGroup keep tabs as records and start no tab activity: these let the framework's code run,
 * the tab activities are built as children of the tab screen, and each started activity's starter is noted so
 * that its result goes back to it. robolectric.properties names them all.
 */
public final class RealTabs {
	/**
	 * Keyed by FilterComparison so an equal intent finds its starter; a later start with an equal
	 * intent replaces the entry, and nothing here removes entries.
	 */
	static final Map<Intent.FilterComparison, Activity> starters = new HashMap<>();

	/**
	 * Reflector interface whose Direct method calls Activity's own startActivityForResult instead
	 * of this shadow.
	 */
	@ForType(Activity.class)
	interface ActivityDirect {
		@Direct
		void startActivityForResult(Intent intent, int requestCode, Bundle options);
	}

	@Implements(Activity.class)
	public static class Starter extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected void startActivityForResult(Intent intent, int requestCode, Bundle options) {
			// Noted first, so the entry exists by the time settle picks up the started intent.
			starters.put(new Intent.FilterComparison(intent), activity);
			// Calling through the reflector runs the real start without re-entering this shadow
			// and recursing.
			reflector(ActivityDirect.class, activity).startActivityForResult(intent, requestCode, options);
		}

		/** A tab's screen finishes through the tab screen holding it, as on a device. */
		@Implementation
		protected void finish() {
			if (activity.getParent() != null)
				activity.getParent().finishFromChild(activity);
			else
				super.finish();
		}
	}

	/**
	 * TabActivity and ActivityGroup reuse Starter so their starts and finishes are handled the
	 * same way.
	 */
	@Implements(TabActivity.class)
	public static class Tabs extends Starter {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends Starter {
	}

	/**
	 * Plain view-group shadow, so TabHost's own code runs.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * Empty shadow: TabSpec keeps its framework behaviour.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		@RealObject
		LocalActivityManager manager;
		/**
		 * Tab activities by tab id, built once and kept until dispatchDestroy.
		 */
		private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
		/**
		 * Id of the shown tab; null before the first startActivity.
		 */
		private String current;
		/**
		 * Whether the current tab is resumed, so pause or resume never runs twice in a row.
		 */
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> tab = tabs.get(id);
			// Switching to another id pauses the old tab first; starting the same id again leaves
			// it as it is.
			if (!id.equals(current))
				dispatchPause(false);
			if (tab == null) {
				tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
				// The parent is the manager's activity, read from its private mParent field, so
				// the tab's finish goes through Starter.finish to the tab screen.
				shadowOf(tab.get()).setParent(ReflectionHelpers.getField(manager, "mParent"));
				// Brought only to the started state; dispatchResume below resumes it.
				tabs.put(id, tab.create().start().postCreate(null));
			}
			current = id;
			dispatchResume();
			// The tab's window is what the TabHost shows as the tab content.
			return tab.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : tabs.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return tabs.containsKey(id) ? tabs.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null && !resumed)
				tabs.get(current).resume();
			resumed = true;
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null && resumed)
				tabs.get(current).pause();
			resumed = false;
		}

		/**
		 * Stopping is left to dispatchDestroy, which stops every tab.
		 */
		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			// Pauses the shown tab, then stops and destroys every tab and forgets them all.
			dispatchPause(finishing);
			for (ActivityController<? extends Activity> tab : tabs.values())
				tab.stop().destroy();
			tabs.clear();
		}
	}
}
