package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via cumMin, b is the series size.
 */
public class Min extends Operation{

	@Override
	public native double execute(double a, double b, double index);

}
