/*
 * Holds one raw resource id as a literal, not an R reference.
 */
package app.resids;

/**
 * Compile-time constant; classes that use it inline the value, so rebuild them after changing it.
 */
public final class RawIds {
	public static final int chartSettings = 2131099648;

}
