/*
 * Marks a single price with one anchor: a trend line through that anchor and a synthetic neighbour
 * at the same value, plus the formatted price as text. distanceTo, draw and isWithin all build
 * that neighbour with offsetPoint and delegate to a temporary TrendLineAnnotation.
 */
package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

public class PriceLabelLine extends Annotation {
	
	public PriceLabelLine( PlotContainer chart, int index, double pointValue, int color, int strokeWidth, int dashStyle ){
		super( chart, color, strokeWidth, dashStyle );
		
		ChartMarker marker = new ChartMarker( chart, this, index, pointValue );
		anchors.add( marker );
	}
	
	@Override
	public final double distanceTo( PointF point ){
		ChartMarker anchor = anchors.get( 0 );
		
		ChartMarker offsetMarker = offsetPoint();
		
		TrendLineAnnotation trendLine = new TrendLineAnnotation( chart, anchor.getPointIndex(), offsetMarker.getPointIndex(), anchor.getPointValue(), offsetMarker.getPointValue(), 0, 1, 0 );
		
		return trendLine.distanceTo( point );
	}
	
	/**
	 * Builds a new marker at the same value, one index before the anchor, or one index after when
	 * the anchor's index is 1 or less. For example, index 5 gives 4 and index 1 gives 2. The
	 * marker is not added to anchors.
	 */
	protected ChartMarker offsetPoint(){
		ChartMarker anchor = anchors.get( 0 );
		
		int pointIndex = anchor.getPointIndex();
		if( anchor.getPointIndex() > 1 ){
			pointIndex -= 1;
		}
		else{
			pointIndex += 1;
		}
		
		return new ChartMarker( chart, this, pointIndex, anchor.getPointValue() );
	}
	
	@Override
	public void draw( ChartCanvas canvas, FloatRect rect, double zoom, ChartMode mode ){
		ChartMarker anchor0 = anchors.get(0);
		
		ChartMarker offsetMarked = offsetPoint();
		TrendLineAnnotation line = new TrendLineAnnotation( chart, anchor0.getPointIndex(), offsetMarked.getPointIndex(), anchor0.getPointValue(), offsetMarked.getPointValue(), color, strokeWidth, dashStyle );
		// The helper line is drawn with CHART_MODE_NONE; only the real anchor is drawn with the
		// caller's mode below.
		line.draw( canvas, rect, zoom, ChartMode.CHART_MODE_NONE );
		
		paint.setTextScale( ChartConfig.textSizeLarge );
		paint.setSmoothing( true );
		paint.applyColor( color );
		
		// The price text is placed at the x of the chart's first index, 2×zoom above the anchor's
		// y.
		canvas.label( chart.formatPrice( anchor0.getPointValue() ), (float)( chart.getChart().getAxis().indexToX( chart.getFirstIndex() ) ), (float)( chart.getVerticalAxis().valueToY( anchor0.getPointValue() ) - 2 * zoom ), paint );
		anchor0.draw( canvas, mode );
	}
	
	@Override
	public final boolean isWithin( int startIndex, int endIndex ){
		ChartMarker anchor = anchors.get( 0 );
		
		ChartMarker offsetMarked = offsetPoint();
		TrendLineAnnotation line = new TrendLineAnnotation( chart, anchor.getPointIndex(), offsetMarked.getPointIndex(), anchor.getPointValue(), offsetMarked.getPointValue(), 0, 1, 0 );
		
		return line.isWithin( startIndex, endIndex );
	}
	
}
