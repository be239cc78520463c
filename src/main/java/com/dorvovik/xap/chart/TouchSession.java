/*
 * Holds one pointer's gesture state: what it hit, where it went down, and its id.
 */
package com.dorvovik.xap.chart;

import android.graphics.PointF;

final class TouchSession {
	final DrawingManager manager;
	HitInfo hit;
	PointF downPoint;
	int pointerId;

	public TouchSession(DrawingManager owner) {
		
		manager = owner;
		hit = new HitInfo();
		downPoint = new PointF();
		
		pointerId = -1;
	}
}
