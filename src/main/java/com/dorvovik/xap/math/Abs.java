/*
 * Operation whose execute is native; calling it before its library loads throws
 * UnsatisfiedLinkError.
 */
package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via abs, b is the series size.
 */
public class Abs extends Operation{

	@Override
	public native double execute(double a, double b, double index);

}
