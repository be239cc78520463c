/*
 * Operation whose execute is native; calling it before its library is loaded throws
 * UnsatisfiedLinkError.
 */
package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via safeDivide, index receives the caller's constant.
 */
public class SafeDivide extends Operation{

	@Override
	public native double execute(double a, double b, double index);
}
