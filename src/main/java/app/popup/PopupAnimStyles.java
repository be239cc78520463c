/*
 * Aliases eight popup animation style ids of the generated R under package-private names; Styles
 * in com.dorvovik.res exposes six of the same styles publicly.
 */
package app.popup;

import com.dorvovik.R;

final class PopupAnimStyles {
	static final int popUpLeft = R.style.PopupAnim_UpLeft;
	static final int popUpRight = R.style.PopupAnim_UpRight;
	static final int popUpCenter = R.style.PopupAnim_UpCenter;
	static final int popUpReflect = R.style.PopupAnim_UpReflect;
	static final int popDownLeft = R.style.PopupAnim_DownLeft;
	static final int popDownRight = R.style.PopupAnim_DownRight;
	static final int popDownCenter = R.style.PopupAnim_DownCenter;
	static final int popDownReflect = R.style.PopupAnim_DownReflect;
}
