/*
 * Step that Series applies per element; the third argument is an index or a constant.
 */
package com.dorvovik.xap.math;

public abstract class Operation{
	int mode = 0;
	public abstract double execute(double a, double b, double c);
}
