/*
 * Addition step that Series.plus applies to each element, implemented natively.
 */
package com.dorvovik.xap.math;

public class Add extends Operation{

	@Override
	public native double execute(double a, double b, double index);
}
