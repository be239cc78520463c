/*
 * Aliases five view ids from the generated R for the chart toolbar's buttons; renaming an id in a
 * layout means renaming it here too, or the build fails.
 */
package com.dorvovik.xap.common;

import com.dorvovik.R;

/**
 * Parts of the generated R under the names the chart toolbar uses.
 */
public final class ResourceId {
	public static final int modeButton = R.id.chart_mode_button;
	public static final int chartTypeButton = R.id.chart_type_button;
	public static final int timeframeButton = R.id.chart_timeframe_button;
	public static final int settingsButton = R.id.chart_settings_button;
	public static final int themeButton = R.id.chart_theme_button;
}
