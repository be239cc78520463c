package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via correlate, c is always 0.
 */
public class Covariance extends Operation{

	@Override
	public native double execute(double a, double b, double c);
}
