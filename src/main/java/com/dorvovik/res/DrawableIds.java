/*
 * Gives extra names to drawable resource ids of the generated R. Several names often point to one
 * drawable, so any of them resolves to the same image, and changing one alias leaves the others
 * unchanged.
 */
package com.dorvovik.res;

import com.dorvovik.R;

/**
 * Part of the generated R under another name.
 */
public final class DrawableIds {
	public static final int popupTrade = R.drawable.popup_trade;
	public static final int popupPending = R.drawable.popup_pending;
	public static final int popupChart = R.drawable.popup_chart;
	public static final int popupFavouriteAdd = R.drawable.popup_favourite_add;
	public static final int popupMoveUp = R.drawable.popup_move_up;
	public static final int popupMoveDown = R.drawable.popup_move_down;
	public static final int popupRemove = R.drawable.popup_remove;
	/**
	 * buyIcon, UP_ICON and icon_up all name arrow_up, so any of the three can be used where an up
	 * arrow is wanted.
	 */
	public static final int buyIcon = R.drawable.arrow_up;
	public static final int UP_ICON = R.drawable.arrow_up;
	public static final int icon_up = R.drawable.arrow_up;
	/**
	 * sellIcon, DOWN_ICON and icon_down all name arrow_down.
	 */
	public static final int sellIcon = R.drawable.arrow_down;
	public static final int DOWN_ICON = R.drawable.arrow_down;
	public static final int icon_down = R.drawable.arrow_down;
	public static final int zoomIn = R.drawable.zoom_in;
	public static final int zoomOut = R.drawable.zoom_out;
	/**
	 * background and firstBackground point to two different header drawables.
	 */
	public static final int background = R.drawable.group_header_bg;
	public static final int firstBackground = R.drawable.group_header_first_bg;
	public static final int labelBackground = R.drawable.group_label_bg;
	/**
	 * The two label names share one drawable, group_label_bg, unlike the two header names above.
	 */
	public static final int firstLabelBackground = R.drawable.group_label_bg;
	public static final int tabRates = R.drawable.tab_rates;
	public static final int tabFavorites = R.drawable.tab_favorites;
	public static final int tabTrades = R.drawable.tab_trades;
	public static final int tabHistory = R.drawable.tab_history;
	public static final int tabNews = R.drawable.tab_news;
	public static final int tabMail = R.drawable.tab_mail;
	public static final int connectAnimation = R.drawable.connect_animation;
	public static final int progress_track = R.drawable.progress_track;
	public static final int progress_fill = R.drawable.progress_fill;
	public static final int menuItemBackground = R.drawable.menu_item_background;
	/**
	 * The same drawable as menuItemBackground.
	 */
	public static final int menu_item_background = R.drawable.menu_item_background;
	public static final int balanceTop = R.drawable.balance_top;
	public static final int balanceBottom = R.drawable.balance_bottom;
	public static final int button_background = R.drawable.button_background;
	/**
	 * The next six names form pairs: read and unread for mail, buy and sell for history, and read
	 * and unread for news.
	 */
	public static final int iconActive = R.drawable.mail_read;
	public static final int iconInactive = R.drawable.mail_unread;
	public static final int iconPrimary = R.drawable.history_buy;
	public static final int iconAlternate = R.drawable.history_sell;
	public static final int positiveIcon = R.drawable.news_read;
	public static final int negativeIcon = R.drawable.news_unread;
	/**
	 * These four names and the four starting at minusTenTicksIcon point to the same four volume
	 * drawables, in the same order.
	 */
	public static final int big_step_down_icon = R.drawable.volume_down_10;
	public static final int step_down_icon = R.drawable.volume_down_1;
	public static final int round_icon = R.drawable.volume_up_1;
	public static final int step_up_icon = R.drawable.volume_up_10;
	public static final int minusTenTicksIcon = R.drawable.volume_down_10;
	public static final int minusTickIcon = R.drawable.volume_down_1;
	public static final int plusTickIcon = R.drawable.volume_up_1;
	public static final int plusTenTicksIcon = R.drawable.volume_up_10;
	/**
	 * The same drawable as popupPending.
	 */
	public static final int pending_order_icon = R.drawable.popup_pending;
	public static final int deleteButtonBackground = R.drawable.delete_button_background;
}
