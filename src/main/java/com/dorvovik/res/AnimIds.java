/*
 * Holds three animation resource ids as decimal literals rather than references into the generated
 * R.
 */
package com.dorvovik.res;

/**
 * Compile-time constants; classes that use them inline the values, so rebuild them after changing
 * any.
 */
public final class AnimIds {
	public static final int balanceHide = 2130968576;
	public static final int balanceShow = 2130968578;
	public static final int popupEnter = 2130968587;
}
