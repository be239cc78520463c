/*
 * Aliases drawable resource ids from the generated R as static final ints, so chart code can name
 * its mode, chart type, drawing tool and theme icons through these fields; each holds exactly the
 * id of the R field on its line.
 */
package com.dorvovik.xap.common;

import com.dorvovik.R;

/**
 * Parts of the generated R under the names the chart toolbar uses.
 */
public final class Drawable2 {
	/**
	 * Mode icons. Renaming a drawable file changes its R field name, so the matching line here
	 * must change too or the build fails.
	 */
	public static final int modeNormal = R.drawable.chart_mode_normal;
	public static final int modeTarget = R.drawable.chart_mode_target;
	public static final int modeResize = R.drawable.chart_mode_resize;
	public static final int modeMove = R.drawable.chart_mode_move;
	public static final int modeDelete = R.drawable.chart_mode_delete;
	public static final int modeAdd = R.drawable.chart_mode_add;
	/**
	 * Chart type icons for candle, bar, line and area.
	 */
	public static final int chartCandle = R.drawable.chart_type_candle;
	public static final int chartBar = R.drawable.chart_type_bar;
	public static final int chartLine = R.drawable.chart_type_line;
	public static final int chartArea = R.drawable.chart_type_area;
	/**
	 * Drawing tool icons; their R names are kept in the short forms used by the drawable files.
	 */
	public static final int drawLine = R.drawable.chart_draw_line;
	public static final int drawSegment = R.drawable.chart_draw_segment;
	public static final int drawRay = R.drawable.chart_draw_ray;
	public static final int drawChannel = R.drawable.chart_draw_channel;
	public static final int drawHline = R.drawable.chart_draw_hline;
	public static final int drawVline = R.drawable.chart_draw_vline;
	public static final int drawFibRetr = R.drawable.chart_draw_fib_retr;
	public static final int drawFibCirc = R.drawable.chart_draw_fib_circ;
	public static final int drawFibFan = R.drawable.chart_draw_fib_fan;
	/**
	 * Theme icons, one per named theme plus a custom one.
	 */
	public static final int themeMt4Black = R.drawable.chart_theme_mt4_black;
	public static final int themeOriginalWhite = R.drawable.chart_theme_original_white;
	public static final int themeReuters = R.drawable.chart_theme_reuters;
	public static final int themeBloomberg = R.drawable.chart_theme_bloomberg;
	public static final int themeVivid = R.drawable.chart_theme_vivid;
	public static final int themeCustom = R.drawable.chart_theme_custom;
}
