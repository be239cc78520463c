/*
 * Holds a numeric time series as a list of doubles; every method that returns a Series builds a
 * new one and leaves this list unchanged. Element-wise arithmetic runs through Operation steps via
 * three private helpers, which pass either the index or a fixed constant as the third argument.
 * Window methods put NaN at leading positions that have no full window, so results stay aligned by
 * index with the input.
 */
package com.dorvovik.xap.math;

import com.dorvovik.xap.NativeMath;
import java.util.ArrayList;

@SuppressWarnings("serial")
public final class Series extends ArrayList<Double> {

	public Series() {
	}
	
	public Series(int length) {
		super(length);
	}

	/**
	 * Calls action with each element, b and the element's index.
	 */
	private Series applyScalar(Operation action, double b) {
		int dim = this.size();
		Series result = new Series(dim);
		for (int i = 0; i < dim; i++) {
			result.add(action.execute(this.get(i), b, i));
		}
		return result;
	}
	
	private Series applySeries(Operation action, Series b) {
		int dim = this.size();		
		Series result = new Series(dim);
		int otherDim = b.size();
		for (int i = 0; i < dim; i++) {
			// Missing elements of b count as 0, so the length follows this series: [1,2,3] with
			// [10] pairs 1 with 10, 2 with 0, and 3 with 0.
			result.add(action.execute(this.get(i), i < otherDim ? b.get(i) : 0, i));
		}
		
		return result;
	}
	
	private Series applySeriesScalar(Operation action, 
			Series b, double c) {
		int dim = this.size();		
		Series result = new Series(dim);
		int otherDim = b.size();
		for (int i = 0; i < dim; i++) {
			// Here the third argument is the constant c, not the index.
			result.add(action.execute(this.get(i), 
					i < otherDim ? b.get(i) : 0, c));
		}
		
		return result;
	}
	
	/**
	 * Returns the smallest non-NaN value over indices offset to offset+range-1, clipped at the
	 * end; the result is NaN when that span is empty or holds only NaN.
	 */
	public final double min(int offset, int range) {
		double min = Double.POSITIVE_INFINITY;
		double v;
		for (int aMax = NativeMath.min(offset + range, this.size()), i = offset; i < aMax; i++) {
			v = get(i);
			min = Double.isNaN(v) ? min : NativeMath.min(min, v);
		}	
		return (min == Double.POSITIVE_INFINITY ? Double.NaN : min);
	}
	
	public final Series addOne() {
		return applyScalar(new Subtract(), -1);
	}
	
	public final Series scale(double s) {
		return applyScalar(new Multiply(), s);
	}
	
	public final Series plus(Series b) {
		return applySeries(new Add(), b);
	}
	
	/**
	 * ifZero reaches SafeDivide as the third argument of every call.
	 */
	public final Series safeDivide(Series b, double ifZero) {
		return applySeriesScalar(new SafeDivide(), b, ifZero);
	}
	
	/**
	 * Shifts values right: lag 2 on [a,b,c,d] gives [NaN,NaN,a,b], and a lag at or beyond the size
	 * gives all NaN.
	 */
	public final Series lag(int lag) {
		Series result = new Series(this.size());
		int limit = NativeMath.min(lag, this.size());
		int j = 0;
		for (int i = 0; i < limit; i++) {
			result.add(j++, Double.NaN);
		}
		for (int i = 0, max = this.size() - lag; i < max; i++) {
			result.add(j++, this.get(i));
		}
		return result;
	}
	
	/**
	 * Mirrors min, skipping NaN values.
	 */
	public final double max(int offset, int range) {
		double max = Double.NEGATIVE_INFINITY;
		double v;
		for (int aMax = NativeMath.min(offset + range, this.size()), i = offset; i < aMax; i++) {
			v = get(i);
			max = Double.isNaN(v) ? max : NativeMath.max(max, v);
		}	
		return (max == Double.NEGATIVE_INFINITY ? Double.NaN : max);
	}
	
	
	//diff xi = xi - xi-1
	public final Series diff() {
		Series result = new Series(this.size());
		double pre_val;
		final int max = this.size();
		// Runs once: index 0 has no predecessor and becomes NaN, unless the series is empty.
		for(int i = 0; i <= 0; i++) {
			if(max > 0)  result.add(0, Double.NaN);
		}
		for(int i = 1; i < max; i++) {
			pre_val = this.get(i - 1);
			result.add(i, this.get(i) - pre_val);
		}
		return result;
	}
	
	public final Series abs() {
		return applyScalar(new Abs(), this.size());
	}

	/**
	 * Exponential smoothing: smoothing 0.5 on [2,4,6] gives 2, 3, 4.5. When x[i] or x[i-1] is NaN
	 * the raw value is kept, which restarts the recursion from that value.
	 */
	public final Series smooth(double smoothing) {
		Series result = new Series(this.size());
		final double nonSmoothingRate = 1 - smoothing;
		final int max = this.size();
		double ithVal, pre_val;
		for(int index = 0; index < max; index++) {
			ithVal = this.get(index);
			if(index != 0) {
				pre_val = this.get(index - 1);
				if(!Double.isNaN(ithVal) && !Double.isNaN(pre_val))
					result.add(index, ithVal * smoothing + 
							result.get(index - 1) * nonSmoothingRate);
				else result.add(index, ithVal);
			}
			else {
				result.add(index, ithVal);
			}
		}
		return result;
	}

	/**
	 * Takes the minimum over the period values ending at each index: period 3 on [5,1,4,2] gives
	 * [NaN,NaN,1,1].
	 */
	public final Series rollingMin(int period) {
		Series result = new Series(this.size());
		final int padding = NativeMath.min(period, this.size()) - 1;
		final int max = this.size();
		for(int i = 0; i < padding; i++) result.add(i, Double.NaN);
		for(int i = period - 1; i < max; i++) {
			double minium = Double.MAX_VALUE;
			for(int p = 0; p < period; p++)
				minium = NativeMath.min(minium, this.get(i - p));
			result.add(i, minium);
		}
		return result;
	}
	
	public final Series subtract(Series a) {
		return applySeries(new Subtract(), a);
	}
	
	public final Series divide(Series a) {
		return applySeries(new Divide(), a);
	}
	
	/**
	 * Uses the same windowing as rollingMin, starting from -Double.MAX_VALUE.
	 */
	public final Series rollingMax(int period) {
		Series result = new Series(this.size());
		final int padding = NativeMath.min(period, this.size()) - 1;
		final int max = this.size();
		for(int i = 0; i < padding; i++) result.add(i, Double.NaN);
		for(int i = period - 1; i < max; i++) {
			double maximum = -Double.MAX_VALUE;
			for(int p = 0; p < period; p++)
				maximum = NativeMath.max(maximum, this.get(i - p));
			result.add(i, maximum);
		}
		return result;
	}
	
	/**
	 * Range 0 means up to the end, and start is raised to at least 0: slice(2, 0) on five values
	 * copies indices 2 to 4.
	 */
	public final Series slice(int start, int range) {
		if (range == 0) {
			range = this.size() - start;
		}
		Series result = new Series(range);
		final int max = NativeMath.min(start + range, this.size());
		for(int i = NativeMath.min(NativeMath.max(start, 0), max); i < max; i++) {
			result.add(this.get(i));
		}
		return result;
	}
	
	public final Series negativePart() {
		return applyScalar(new NegativePart(), 0.0);
	}
	
	public final Series keepIfGreater(Series a) {
		return applySeriesScalar(new KeepIfGreater(), a, 0);
	}
	
	/**
	 * Period 2 on [1,3,5] gives [NaN,2,4].
	 */
	public final Series movingAverage(int period) {
		Series result = new Series(this.size());
		final int padding = NativeMath.min(period, this.size()) - 1;
		final int max = this.size();
		for(int i = 0; i < padding; i++) result.add(i, Double.NaN);
		for(int i = period - 1; i < max; i++) {
			double sum = 0.0;
			for(int p = 0; p < period; p++)
				sum += this.get(i - p);
			result.add(i, sum/period);
		}
		return result;
	}
	public final Series positivePart() {
		return applyScalar(new PositivePart(), 0.0);
	}
	
	public final Series expMovingAverage(int period) {
		Series result = new Series(this.size());
		final int padding = NativeMath.min(period, this.size());
		final int max = this.size();
		double pre_result = Double.NaN;
		for(int i = 0; i < padding; i++) result.add(i, Double.NaN);
		for(int i = period; i < max; i++) {
			// NaN marks that no average is running yet, so a NaN result later makes the next index
			// reseed from its window.
			if(Double.isNaN(pre_result)) {
				double sum = 0.0;
				for(int p = 0; p <= period; p++)
					sum += this.get(i - p);
				pre_result = sum / period;
			}
			else {
				// Period 2 going from 3 with x = 4 gives (4 + 3) / 2 = 3.5.
				pre_result = (this.get(i) + (period - 1) * pre_result) / period; 
			}
			result.add(i, pre_result);
		}
		return result;
	}
	
	/**
	 * Population standard deviation of each window around its own moving average: period 2 on
	 * [1,3] gives NaN, then 1.
	 */
	public final Series movingStdDev(int period) {
		Series result = new Series(this.size());
		final Series _movingAverage = movingAverage(period);
		final int padding = NativeMath.min(period, this.size()) - 1;
		final int max = this.size();
		for(int i = 0; i < padding; i++) result.add(i, Double.NaN);
		for(int i = period - 1; i < max; i++) {
			double sum = 0.0;
			for(int p = 0; p < period; p++) {
				double diff = this.get(i - p) - _movingAverage.get(i);
				sum += diff * diff;
			}
			result.add(i, period == 0 ? 0 : NativeMath.sqrt(sum/period));
		}
		return result;
	}
}
