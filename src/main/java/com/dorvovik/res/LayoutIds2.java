/*
 * Gives extra names to layout resource ids of the generated R. Some layouts get two names, so
 * either alias inflates the same file, and several aliases differ from the resource name they
 * point to.
 */
package com.dorvovik.res;

import com.dorvovik.R;

/**
 * Part of the generated R under another name.
 */
public final class LayoutIds2 {
	public static final int accountRow = R.layout.account_row;
	public static final int allRates = R.layout.rates_list;
	public static final int chartActivity = R.layout.chart_activity;
	public static final int tooltipPopup = R.layout.tooltip_popup;
	public static final int tooltipItem = R.layout.tooltip_item;
	/**
	 * The same layout as custom_title further down.
	 */
	public static final int titleBar = R.layout.custom_title;
	public static final int splash = R.layout.splash;
	public static final int login = R.layout.login;
	public static final int main = R.layout.main;
	/**
	 * A duplicate of titleBar; both resolve to R.layout.custom_title.
	 */
	public static final int custom_title = R.layout.custom_title;
	public static final int connectActivity = R.layout.connect;
	public static final int demoRegistration = R.layout.demo_registration;
	public static final int messageDialog = R.layout.message_dialog;
	public static final int confirmDialog = R.layout.confirm_dialog;
	public static final int choiceDialog = R.layout.choice_dialog;
	/**
	 * message_toast and toastLayout are one layout under two names.
	 */
	public static final int message_toast = R.layout.message_toast;
	public static final int toastLayout = R.layout.message_toast;
	public static final int trades = R.layout.trades;
	public static final int searchList = R.layout.search_list;
	public static final int history = R.layout.history;
	public static final int history_select_period = R.layout.history_select_period;
	public static final int instant_order = R.layout.instant_order;
	public static final int pendingOrder = R.layout.pending_order;
	public static final int editOrder = R.layout.edit_order;
	public static final int picker = R.layout.picker;
}
