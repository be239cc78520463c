/*
 * Aliases five popup layout ids of the generated R under package-private names: horizontal and
 * vertical variants, plus a separator.
 */
package app.popup;

import com.dorvovik.R;

final class PopupLayoutIds {
	static final int popupHorizontal = R.layout.popup_horizontal;
	static final int popupVertical = R.layout.popup_vertical;
	static final int actionItemHorizontal = R.layout.popup_action_item_horizontal;
	static final int actionItemVertical = R.layout.popup_action_item_vertical;
	static final int separator = R.layout.popup_separator;
}
