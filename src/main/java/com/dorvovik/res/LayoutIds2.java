package com.dorvovik.res;

import com.dorvovik.R;

/**
 * Part of the generated R under another name.
 */
public final class LayoutIds2 {
	public static final int accountRow = R.layout.account_row;
	public static final int allRates = R.layout.rates_list;
	public static final int r = R.layout.rates_list;
	public static final int chartActivity = R.layout.chart_activity;
	public static final int i = R.layout.tooltip_popup;
	public static final int b = R.layout.tooltip_item;
	public static final int titleBar = R.layout.custom_title;
	public static final int s = R.layout.splash;
	public static final int m = R.layout.login;
	public static final int n = R.layout.main;
	public static final int v = R.layout.custom_title;
	public static final int custom_title = R.layout.custom_title;
	public static final int connectActivity = R.layout.connect;
	public static final int demoRegistration = R.layout.demo_registration;
	public static final int messageDialog = R.layout.message_dialog;
	public static final int confirmDialog = R.layout.confirm_dialog;
	public static final int choiceDialog = R.layout.choice_dialog;
	public static final int message_toast = R.layout.message_toast;
	public static final int toastLayout = R.layout.message_toast;
	public static final int u = R.layout.trades;
	public static final int g = R.layout.search_list;
	public static final int t = R.layout.history;
	public static final int history_select_period = R.layout.history_select_period;
	public static final int instant_order = R.layout.instant_order;
	public static final int q = R.layout.pending_order;
	public static final int o = R.layout.edit_order;
	public static final int h = R.layout.picker;
}
