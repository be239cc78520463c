/*
 * Aliases six view ids of the generated R under package-private names for popup code in this
 * package.
 */
package app.popup;

import com.dorvovik.R;

final class PopupViewIds {
	static final int scroller = R.id.popup_scroller;
	static final int tracks = R.id.popup_tracks;
	static final int arrowUp = R.id.popup_arrow_up;
	static final int arrowDown = R.id.popup_arrow_down;
	static final int icon = R.id.popup_item_icon;
	static final int title = R.id.popup_item_title;
}
