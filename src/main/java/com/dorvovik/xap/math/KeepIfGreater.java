/*
 * Operation whose execute is native; calling it before its library loads throws
 * UnsatisfiedLinkError.
 */
package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via keepIfGreater, c is always 0.
 */
public class KeepIfGreater extends Operation{

	@Override
	public native double execute(double a, double b, double c);
}
