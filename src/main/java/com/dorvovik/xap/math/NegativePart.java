/*
 * Operation whose execute is native; calling it before its library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via negativePart, b is 0 and index is the element index.
 */
public class NegativePart extends Operation{

	@Override
	public native  double execute(double a, double b, double index);

}
