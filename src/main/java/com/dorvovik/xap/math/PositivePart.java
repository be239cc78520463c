/*
 * Operation whose execute is native; calling it before its library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via positivePart, b is 0 and c is the element index.
 */
public class PositivePart extends Operation{

	@Override
	public native double execute(double a, double b, double c);
}
