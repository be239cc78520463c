package com.dorvovik.res;

import com.dorvovik.R;

/**
 * Part of the generated R under another name.
 */
public final class Styles {
	public static final int e = R.style.PopupAnim_UpLeft;
	public static final int b = R.style.PopupAnim_DownLeft;
	public static final int f = R.style.PopupAnim_UpRight;
	public static final int c = R.style.PopupAnim_DownRight;
	public static final int d = R.style.PopupAnim_UpCenter;
	public static final int a = R.style.PopupAnim_DownCenter;
	public static final int dialog = R.style.DialogTheme;
}
