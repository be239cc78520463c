/*
 * Gives seven R.style values new constant names: six popup animation styles, one for each pairing
 * of up or down with left, right or center, and the dialog theme.
 */
package com.dorvovik.res;

import com.dorvovik.R;

/**
 * Part of the generated R under another name.
 */
public final class Styles {
	public static final int popupAnimUpLeft = R.style.PopupAnim_UpLeft;
	public static final int popupAnimDownLeft = R.style.PopupAnim_DownLeft;
	public static final int popupAnimUpRight = R.style.PopupAnim_UpRight;
	public static final int popupAnimDownRight = R.style.PopupAnim_DownRight;
	public static final int popupAnimUpCenter = R.style.PopupAnim_UpCenter;
	public static final int popupAnimDownCenter = R.style.PopupAnim_DownCenter;
	public static final int dialog = R.style.DialogTheme;
}
