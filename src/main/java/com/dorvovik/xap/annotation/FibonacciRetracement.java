/*
 * Draws Fibonacci retracement levels: a horizontal line for each fraction of the value change
 * between the two anchors, from 0 (the first anchor's value) to 1 (the second's). Each line spans
 * the x range given by getStart and getEnd and is labelled with its price and percentage.
 * distanceTo measures to those same horizontal segments, and isWithin checks only the anchor
 * indices.
 */
package com.dorvovik.xap.annotation;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

public class FibonacciRetracement extends TrendLineAnnotation {
	
	/**
	 * Both 0 and 1 are included, so the anchor values themselves get lines; draw treats the first
	 * and last entries as solid and the rest as dashed.
	 */
	private static final float[] levels = new float[]{ 0,0.236f,0.382f,0.5f,0.618f,1 };

	public FibonacciRetracement( PlotContainer chart, int index1, int index2, double pointValue1, double pointValue2, int color, int strokeWidth, int dashStyle ){
		super( chart, index1, index2, pointValue1, pointValue2, color, strokeWidth, dashStyle );
	}
	
	@Override
	public final double distanceTo( PointF point ){
		double nearest = Double.POSITIVE_INFINITY;
		
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		
		double pointValueDifference = anchor2.getPointValue() - anchor1.getPointValue();
		
		for( int k = 0; k < levels.length; k++ ){
			float level = levels[ k ];
			// With values 100 and 200, level 0.236 maps to 123.6.
			double pointValue = anchor1.getPointValue() + level * pointValueDifference;
			double y = chart.getVerticalAxis().valueToY( pointValue );
			
			PointF start = getStart();
			PointF end = getEnd();
			
			double distance;
			
			double x1 = start.x;
			double x2 = end.x;
			double y1 = y;
			double y2 = y;
			
			// Point-to-segment test: a negative dot product means the point projects before the
			// start, so the start endpoint is nearest.
			double dotProduct = ( x2 - x1 ) * ( point.x - x1 ) + ( point.y - y1 ) * ( y2 - y1 );
			if( dotProduct < 0 ){
				distance = NativeMath.sqrt( ( point.x - x1 ) * ( point.x - x1 ) + ( point.y - y1 ) * ( point.y - y1 ) );
			}
			else{
				// Same test from the end; if neither product is negative, the point lies over the
				// segment.
				dotProduct = ( x1 - x2 ) * ( point.x - x2 ) + ( point.y - y2 ) * ( y1 - y2 );
				if( dotProduct < 0 ){
					distance = NativeMath.sqrt( ( point.x - x2 ) * ( point.x - x2 ) + ( point.y - y2 ) * ( point.y - y2 ) );
				}
				else{
					// Perpendicular distance to the line; with y1 equal to y2 this reduces to the
					// vertical gap |point.y − y|.
					distance = NativeMath.abs( ( point.x * ( y1 - y2 ) + point.y * ( x2 - x1 ) + ( x1 * y2 - x2 * y1 ) ) / ( NativeMath.sqrt( ( y1 - y2 ) * ( y1 - y2 ) + ( x2 - x1 ) * ( x2 - x1 ) ) ) );
				}
			}
			
			if( distance < nearest ){
				nearest = distance;
			}
		}
		
		return nearest;
	}
	
	@Override
	public final void draw( ChartCanvas canvas, FloatRect rect, double zoom, ChartMode mode ){
		ChartMarker anchor1 = anchors.get( 0 );		
		ChartMarker anchor2 = anchors.get( 1 );
		
		PointF start = getStart();
		PointF end = getEnd();
		
		paint.setLineWidth( strokeWidth );
		paint.setDashEffect( ChartConfig.createDashEffect( dashStyle ) );
		paint.setSmoothing( false );
		
		paint.applyColor( color );
		paint.setTextScale( ChartConfig.textSizeLarge );
		
		double pointValue0 = anchor1.getPointValue();
		
		double pointValueDifference = anchor2.getPointValue() - anchor1.getPointValue();
		
		for( int k = 0; k < levels.length; k++ ){
			float level = levels[ k ];

			double pointValue = pointValue0 + level * pointValueDifference;
			double y = chart.getVerticalAxis().valueToY( pointValue );
			
			// Interior levels alternate by position. Odd positions (0.236, 0.5) get long dashes
			// (10 on, 5 off), and even positions (0.382, 0.618) get short dashes (5 on, 10 off),
			// both scaled by zoom.
			if( k != 0 && k != levels.length - 1 ){
				if( k % 2 == 1 ){
					float[] intervals = { (float)(10*zoom), (float)(5*zoom) };
					PathEffect effect = new DashPathEffect( intervals, 32.f );
					paint.setDashEffect( effect );
				}
				else{
					float[] intervals = { (float)(5*zoom), (float)(10*zoom) };
					PathEffect effect = new DashPathEffect( intervals, 32.f );
					paint.setDashEffect( effect );
				}
			}
			else{
				paint.setDashEffect( null );
			}
			
			paint.setSmoothing( true );
			canvas.line( (float)(start.x), (float)(y), (float)(end.x), (float)(y), paint );
			// Cleared right after the line so the label and later drawing are not dashed.
			paint.setDashEffect( null );
			
			// The label is the price followed by the percentage, e.g. level 0.236 adds (23.60). It
			// starts 11.25×zoom right of end.x when the first anchor has the larger index,
			// otherwise right of start.x, and sits 4×zoom above the line.
			canvas.label( chart.formatPrice( pointValue ) + " " + String.format( "(%.02f)", 100.0 * level ), (float)( ( anchor1.getPointIndex() > anchor2.getPointIndex() ? end.x : start.x ) + 11.25 * zoom ), (float)(y - 4 * zoom), paint );
			paint.setSmoothing( false );
		}
		
		for( ChartMarker marker : anchors ){
			marker.draw( canvas, mode );
		}
	}
	
	@Override
	public final boolean isWithin( int startIndex, int endIndex ){
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );

		// True only when both anchor indices lie in the inclusive range.
		return NativeMath.min( anchor1.getPointIndex(), anchor2.getPointIndex() ) >= startIndex && NativeMath.max( anchor1.getPointIndex(), anchor2.getPointIndex() ) <= endIndex;
	}
	
}
