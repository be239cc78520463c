package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via cumSum, b is 0 and index is the element index.
 */
public class Sum extends Operation{

	@Override
	public native  double execute(double a, double b, double index);

}
