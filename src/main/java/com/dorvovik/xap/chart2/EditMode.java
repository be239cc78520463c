/*
 * Chart editing modes; the ordinals 0 to 5 are the mode menu ids and the input to updateMode.
 */
package com.dorvovik.xap.chart2;

enum EditMode {
	NORMAL,
	TARGET,
	RESIZE,
	MOVE,
	DELETE,
	ADD
}
