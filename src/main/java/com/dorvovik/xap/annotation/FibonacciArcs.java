/*
 * Draws a Fibonacci arcs annotation: half circles centred on the first anchor, with radii of 38.2,
 * 50, 61.8 and 78.6 percent of the screen distance between the two anchors. Each arc is labelled
 * at both ends, and the segment joining the anchors and the anchor markers are drawn as well. Both
 * anchors are converted from point index and value to screen coordinates on every call, so the
 * arcs follow the current axes. distanceTo measures against the same arcs and segment, and
 * isWithin checks only the anchor index range.
 */
package com.dorvovik.xap.annotation;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;

public class FibonacciArcs extends TrendLineAnnotation {

	/**
	 * Scratch bounds and path reused for every level in draw; rewind clears the previous level's
	 * contour before each arc is built.
	 */
	private FloatRect arcBounds = new FloatRect();
	private Path arcPath = new Path();
	
	/**
	 * Fractions of the anchor-to-anchor screen distance used as arc radii, shared by distanceTo
	 * and draw so hit testing matches the drawing.
	 */
	private static final float[] levels = new float[]{ 0.382f, 0.5f, 0.618f, 0.786f };

	public FibonacciArcs( PlotContainer chart, int index1, int index2, double pointValue1, double pointValue2, int color, int strokeWidth, int dashStyle ){
		super( chart, index1, index2, pointValue1, pointValue2, color, strokeWidth, dashStyle );
	}
	
	@Override
	public final double distanceTo( PointF point ){
		double pointX = point.x;
		double pointY = point.y;
		
		double nearest = Double.POSITIVE_INFINITY;
		
		ChartMarker anchor1 = anchors.get( 0 );
		ChartMarker anchor2 = anchors.get( 1 );
		
		//the x location of endpoints
		double x1 = chart.getChart().getAxis().indexToX( anchor1.getPointIndex() );
		double x2 = chart.getChart().getAxis().indexToX( anchor2.getPointIndex() );
		
		//the y location of endpoints
		double y1 = chart.getVerticalAxis().valueToY( anchor1.getPointValue() );
		double y2 = chart.getVerticalAxis().valueToY( anchor2.getPointValue() );
		
		// Screen-space length between the anchors, e.g. anchors at (0,0) and (30,40) give 50, so
		// the 0.5 arc has radius 25.
		double radius = NativeMath.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );
		
		//distance to center of circles
		double h = Double.POSITIVE_INFINITY;
		
		for( int k = 0; k < levels.length; ++k ){
		
			double levelRadius = levels[ k ] * radius;
			double nearest0;
			
			// When the first anchor is lower on screen and the point is below it, the distance is
			// taken to the first anchor. When the first anchor is higher and the point is above
			// it, the distance is taken to the second anchor. Neither branch depends on the level.
			if( y1 > y2 && pointY > y1 ){
				h = NativeMath.sqrt( ( pointX - x1 ) * ( pointX - x1 ) + ( pointY - y1 ) * ( pointY - y1 ) );
				nearest0 = h;
			}
			else if( y1 < y2 && pointY < y1 ){
				h = NativeMath.sqrt( ( pointX - x2 ) * ( pointX - x2 ) + ( pointY - y2 ) * ( pointY - y2 ) );
				nearest0 = h;
			}
			else{
				// Otherwise the distance is the gap between the point's distance from the centre
				// and the level radius, e.g. a point 30 px from the first anchor is 5 px from a 25
				// px arc.
				h = NativeMath.sqrt( ( pointX - x1 ) * ( pointX - x1 ) + ( pointY - y1 ) * ( pointY - y1 ) );
				nearest0 = NativeMath.abs( h - levelRadius );
			}
			
			if( nearest0 < nearest ){
				nearest = nearest0;
			}
		}
		
		// The joining segment is also a hit target; its colour, width and dash only affect
		// drawing, and it is never drawn here.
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
		
		//the x location of endpoints
		double x1 = chart.getChart().getAxis().indexToXChecked( anchor1.getPointIndex(), false );
		double x2 = chart.getChart().getAxis().indexToXChecked( anchor2.getPointIndex(), false );
		
		//the y location of endpoints
		double y1 = chart.getVerticalAxis().valueToY( anchor1.getPointValue() );
		double y2 = chart.getVerticalAxis().valueToY( anchor2.getPointValue() );
		
		//draw circles with 0.382, 0.5, 0.618, 0.786 of distance from first endpoint to second as radius
	
		double radius = NativeMath.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + ( y1 - y2 ) * ( y1 - y2 ) );

		paint.applyColor( color );
		paint.setTextScale( ChartConfig.textSizeLarge );
		paint.setLineWidth( (float)(strokeWidth * zoom) );
		
		for( int l = 0; l < levels.length; ++l ){
			
			float level = levels[ l ];
			double levelRadius = level * radius;
			
			// Bounds are two radii wide but one radius high, so the formula below gives r/2 +
			// (2r)²/(8r) = r. The arc circle therefore has radius levelRadius and its centre on
			// the first anchor.
			arcBounds.setOriginSize( (float)( x1 - levelRadius ), (float)( y1 - levelRadius ), (float)( 2 * levelRadius ), (float)( levelRadius ) );
			
			boolean up = y1 > y2;
			
			//create the path
			arcPath.rewind();
			FloatRect rect0 = arcBounds;
			//radius of the circle through the arc bounds
			float locateY = (float)(rect0.height() / 2.f + NativeMath.pow( rect0.width(), 2 ) / ( 8.f * rect0.height() ));
			PointF center = new PointF( rect0.left + rect0.width() / 2.f, rect0.top + locateY );
			
			float startAngle;
			float rotation;
			// Angles run clockwise on a y-down canvas. Starting at 180° and sweeping 180° draws
			// the upper half when the first anchor is lower on screen; starting at 0° draws the
			// lower half otherwise.
			if( up ){
				startAngle = 180.f;
				rotation = 180.f;
			}
			else{
				startAngle = 0.f;
				rotation = 180.f;
			}
			// With locateY equal to levelRadius, this square spans from the first anchor minus the
			// radius to plus the radius on both axes.
			RectF arcRect = ChartConfig.createRect( rect0.left, center.y - rect0.height(), 2 * locateY, 2 * locateY );
			arcPath.addArc( arcRect, startAngle, rotation );
			
			paint.applyStyle( ChartPaint.STROKE_STYLE );
			paint.setSmoothing( true );
			
			canvas.path( arcPath, paint );
			
			// Level 0.382 becomes the label 38.20.
			String label = String.format( "%.02f", 100.0 * level );
			
			// Each label is drawn in its own saved state so the 90° rotation does not carry into
			// later drawing.
			canvas.pushState();
			
			paint.applyStyle( ChartPaint.FILL_STYLE );
			//location of text on right
			float textRightWidth = paint.measureText( label ) + 5;
			// The rotation pivot is where the arc meets the first anchor's horizontal, shifted
			// left by half the text size. The text sits 5 px to one side when up, or its measured
			// width plus 5 to the other side otherwise.
			float x0 = (float)( x1 + levelRadius - paint.readTextSize() / 2 );
			float y0 = (float)(y1);
			canvas.turn( 90, x0, y0 );
			
			float left = (float)(x0 + ( up ? 5.f : -textRightWidth ));
			canvas.label( label, left, y0, paint );
			canvas.popState();
			
			canvas.pushState();
			
			//location of text on left
			x0 = (float)(x1 - levelRadius - paint.readTextSize() / 2 );
			// Same placement at the arc's opposite end, reusing y0 and the measured width.
			canvas.turn( 90, x0, y0 );
			canvas.label( label, x0 + ( up ? 5.f : -textRightWidth ), y0, paint );
			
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
		
		// True only when both anchor indices lie inside the inclusive range, whichever anchor
		// comes first.
		return NativeMath.min( anchor1.getPointIndex(), anchor2.getPointIndex() ) >= startIndex && NativeMath.max( anchor1.getPointIndex(), anchor2.getPointIndex() ) <= endIndex;
	}
	
}
