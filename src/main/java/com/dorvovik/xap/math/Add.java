package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via addScalar, index receives the caller's constant.
 */
public class Add extends Operation{

	@Override
	public native double execute(double a, double b, double index);
}
