package com.dorvovik.xap.math;

/**
 * Implemented in native code. Via cumProduct, b is 0 and c is the element index.
 */
public class Product extends Operation{

	@Override
	public native double execute(double a, double b, double c);
}
