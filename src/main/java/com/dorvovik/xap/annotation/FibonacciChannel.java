/*
 * Draws a Fibonacci channel: three rays from the first anchor, aimed at the second anchor's index
 * but at values 38.2, 50 and 61.8 percent of the way from the first anchor's value to the
 * second's. Each ray is labelled with its percentage, and the segment between the anchors and the
 * markers are drawn too. Hit testing and range checks build the same temporary rays and segment
 * and delegate to them, so all three methods agree on the geometry.
 */
package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

public class FibonacciChannel extends TrendLineAnnotation {
	
	/**
	 * Fractions of the value change between the anchors. The level value formula is repeated in
	 * distanceTo, draw and isWithin and must stay identical in all three.
	 */
	private static final float[] levels = new float[]{ 0.382f, 0.5f, 0.618f };

	public FibonacciChannel( PlotContainer chart, int index1, int index2, double pointValue1, double pointValue2, int color, int strokeWidth, int dashStyle ){
		super( chart, index1, index2, pointValue1, pointValue2, color, strokeWidth, dashStyle );
	}
	
	@Override
	public final double distanceTo( PointF point ){
		double nearest = Double.POSITIVE_INFINITY;
		
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
				
		for( int i = 0; i < levels.length; ++i ){
			double level = levels[ i ];
			// Equivalent to value1 + level × (value2 − value1): values 100 and 200 at level 0.382
			// give 138.2.
			double endpointValue = anchor1.getPointValue() - level * ( anchor1.getPointValue() - anchor2.getPointValue() );
			
			// The temporary ray uses colour 0, width 1 and dash style 0 because it is only measured.
			RayAnnotation ray = new RayAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), endpointValue, 0, 1, 0 );
			
			double d = ray.distanceTo( point );
			
			if( d < nearest ){
				nearest = d;
			}
		}
		
		// The anchor segment is also a hit target, so a point near it but far from every ray still
		// counts.
		SegmentAnnotation segment = new SegmentAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), anchor2.getPointValue(), 0, 1, 0 );
		
		double d = segment.distanceTo( point );
		
		if( d < nearest ){
			nearest = d;
		}
		
		return nearest;
	}
	
	@Override
	public final void draw( ChartCanvas canvas, FloatRect rect, double zoom, ChartMode mode ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		
		PointF start = getStart();
		PointF end = getEnd();
		
		// All labels are placed at the second anchor's x, where each ray reaches its level value.
		double ax = chart.getChart().getAxis().indexToXChecked( anchor2.getPointIndex(), false );
		
		paint.setLineWidth( strokeWidth );
		paint.setSmoothing( false );
		
		paint.applyColor( color );
		paint.setTextScale( ChartConfig.textSizeLarge );
		
		for( int i = 0; i < levels.length; ++i ){
			double level = levels[ i ];
			double endpointValue = anchor1.getPointValue() - level * ( anchor1.getPointValue() - anchor2.getPointValue() );
			
			RayAnnotation ray = new RayAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), endpointValue, color, strokeWidth, dashStyle );
			// Each ray is a fresh annotation carrying this channel's colour, width and dash, so it
			// does its own stroking.
			ray.draw( canvas, rect, zoom, ChartMode.CHART_MODE_NONE );
			
			String label = String.format( "%.02f", 100 * level );
						
			canvas.pushState();
			
			paint.setSmoothing( true );
			
			// Text goes one large text size below the ray's y at the second anchor.
			canvas.label( label, (float)(ax), (float) chart.getVerticalAxis().valueToY( endpointValue ) + ChartConfig.textSizeLarge, paint );
			
			paint.setSmoothing( false );
			
			canvas.popState();
		}
		
		paint.setSmoothing( true );
		
		canvas.line( (float)(start.x), (float)(start.y), (float)(end.x), (float)(end.y), paint );
		
		paint.setSmoothing( false );
		
		for( ChartMarker marker : anchors ){
			marker.draw( canvas, mode );
		}
	}
	
	@Override
	public final boolean isWithin( int startIndex, int endIndex ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		
		boolean within = false;
		
		// Stops at the first ray reported within the range; the segment is checked last and only
		// matters when no ray matched.
		for( int i = 0; i < levels.length && !within; ++i ){
			double level = levels[ i ];
			double endpointValue = anchor1.getPointValue() - level * ( anchor1.getPointValue() - anchor2.getPointValue() );
			
			RayAnnotation ray = new RayAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), endpointValue, 0, 1, 0 );
			
			within = ray.isWithin( startIndex, endIndex );
		}
		
		SegmentAnnotation segment = new SegmentAnnotation( chart, anchor1.getPointIndex(), anchor2.getPointIndex(), anchor1.getPointValue(), anchor2.getPointValue(), 0, 1, 0 );
		
		return within || segment.isWithin( startIndex, endIndex );
	}
	
}
