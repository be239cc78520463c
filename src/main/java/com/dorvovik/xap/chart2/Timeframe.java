/*
 * Chart timeframes; the ordinals 0 (M1) to 8 (MN1) are the timeframe menu ids and the input to
 * updateTimeframe.
 */
package com.dorvovik.xap.chart2;

enum Timeframe {
	M1,
	M5,
	M15,
	M30,
	H1,
	H4,
	D1,
	W1,
	MN1
}
