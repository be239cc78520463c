/*
 * Draws two lines from three anchors: one through the first two, and a parallel one through the
 * third that ends at a computed fourth point. computeFourthPoint derives that point in index and
 * value space. distanceTo, draw and isWithin each rebuild both lines from it as temporary
 * TrendLineAnnotation objects, so the fourth point is never stored and always reflects the current
 * anchors.
 */
package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

public class ThreePointFibonacci extends Annotation {

	public ThreePointFibonacci( PlotContainer chart, int index1, int index2, int index3, double pointValue1, double pointValue2, double pointValue3, int color, int strokeWidth, int dashStyle ){
		super( chart, color, strokeWidth, dashStyle );
		
		ChartMarker marker1 = new ChartMarker( chart, this, index1, pointValue1 );
		anchors.add( marker1 );
		
		ChartMarker marker2 = new ChartMarker( chart, this, index2, pointValue2 );
		anchors.add( marker2 );
		
		ChartMarker marker3 = new ChartMarker( chart, this, index3, pointValue3 );
		anchors.add( marker3 );
	}
	
	/**
	 * Returns a new marker, not added to anchors. Example: anchors (10, 100), (20, 120) and (12,
	 * 90) give slope 2 and intercept 80. Shifting the line through the third anchor changes the
	 * intercept to 66, and since index 12 is nearer 10 than 20, the fourth point is (20, 106).
	 */
	private ChartMarker computeFourthPoint(){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		ChartMarker anchor3 = anchors.get( 2 );
		
		ChartMarker fourthPoint;
		
		// Equal indices would divide by zero below, so the second line instead runs from the third
		// anchor to the second anchor's value at the same index.
		if( anchor2.getPointIndex() == anchor1.getPointIndex() ){
			fourthPoint = new ChartMarker( chart, this, anchor3.getPointIndex(), anchor2.getPointValue() );
		}
		else{
			double slope =( anchor2.getPointValue() - anchor1.getPointValue() ) / ( anchor2.getPointIndex() - anchor1.getPointIndex() );
			// Value of the first line at index 0, from the two-point form.
			double intercept = ( anchor1.getPointValue() * anchor2.getPointIndex() - anchor2.getPointValue() * anchor1.getPointIndex() ) / ( anchor2.getPointIndex() - anchor1.getPointIndex() );
			
			// Shifts the intercept so that a line with the same slope passes exactly through the
			// third anchor.
			intercept += anchor3.getPointValue() - ( anchor3.getPointIndex() * slope + intercept );
			
			double distance1 = NativeMath.absInt( anchor3.getPointIndex() - anchor1.getPointIndex() );
			double distance2 = NativeMath.absInt( anchor3.getPointIndex() - anchor2.getPointIndex() );
			
			// The fourth point takes the index of whichever of the first two anchors is farther
			// from the third; ties go to the first anchor's index.
			if( distance1 < distance2 ){
				double value = intercept + slope * anchor2.getPointIndex();
				fourthPoint = new ChartMarker( chart, this, anchor2.getPointIndex(), value );
			}
			else{
				double value = intercept + slope * anchor1.getPointIndex();
				fourthPoint = new ChartMarker( chart, this, anchor1.getPointIndex(), value );
			}	
		}
		
		return fourthPoint;
	}
	
	/**
	 * The hit distance is the smaller of the distances to the two lines. The temporary lines use
	 * colour 0, width 1 and dash style 0 because they are only measured, never drawn.
	 */
	@Override
	public final double distanceTo( PointF point ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		ChartMarker anchor3 = anchors.get( 2 );
		
		ChartMarker extraPoint = computeFourthPoint();
		
		TrendLineAnnotation trendLine1 = new TrendLineAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), anchor2.getPointValue(), 0, 1, 0 );
		TrendLineAnnotation trendLine2 = new TrendLineAnnotation( chart, anchor3.getPointIndex(), extraPoint.getPointIndex(), anchor3.getPointValue(), extraPoint.getPointValue(), 0, 1, 0 );
		
		return NativeMath.min( trendLine1.distanceTo( point ), trendLine2.distanceTo( point ) );
	}
	
	@Override
	public final void draw( ChartCanvas canvas, FloatRect rect, double zoom, ChartMode mode ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		ChartMarker anchor3 = anchors.get( 2 );
		
		ChartMarker extraPoint = computeFourthPoint();
		
		TrendLineAnnotation trendLine1 = new TrendLineAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), anchor2.getPointValue(), color, strokeWidth, dashStyle );
		TrendLineAnnotation trendLine2 = new TrendLineAnnotation( chart, anchor3.getPointIndex(), extraPoint.getPointIndex(), anchor3.getPointValue(), extraPoint.getPointValue(), color, strokeWidth, dashStyle );
		
		// Both lines are drawn with CHART_MODE_NONE. The three real anchors are drawn afterwards
		// with the caller's mode, and the fourth point gets no marker.
		trendLine1.draw( canvas, rect, zoom, ChartMode.CHART_MODE_NONE );
		trendLine2.draw( canvas, rect, zoom, ChartMode.CHART_MODE_NONE );
	
		for( ChartMarker marker : anchors ){
			marker.draw( canvas, mode );
		}
	}
	
	@Override
	public final boolean isWithin( int startIndex, int endIndex ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		ChartMarker anchor3 = anchors.get( 2 );
		
		ChartMarker extraPoint = computeFourthPoint();
		
		TrendLineAnnotation trendLine1 = new TrendLineAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), anchor2.getPointValue(), 0, 1, 0 );
		TrendLineAnnotation trendLine2 = new TrendLineAnnotation( chart, anchor3.getPointIndex(), extraPoint.getPointIndex(), anchor3.getPointValue(), extraPoint.getPointValue(), 0, 1, 0 );
	
		// In range when either line is.
		return trendLine1.isWithin( startIndex, endIndex ) || trendLine2.isWithin( startIndex, endIndex );
	}
}
