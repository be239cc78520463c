/*
 * Draws a panel's background, frame and dashed grid into a cached RGB_565 bitmap, then copies that
 * bitmap onto the target canvas at the area's top-left corner on every call. The bitmap is created
 * and repainted only when it is missing or a redraw is forced, so other calls reuse the earlier
 * grid. After the copy, and only for the chart's main panel, it draws straight onto the target
 * canvas: order lines with ticket labels when show_orders is set, and ask and bid ticks while the
 * newest bar is visible. Colors and switches are read from the chart's JSON settings on each call,
 * and the vertical axis and index window come from the owning PlotContainer.
 */
package com.dorvovik.xap.plot;

import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.OrderLine;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.TickSeries;

import java.util.ArrayList;

public final class GridRenderer {
	private PlotContainer plot = null;
	private FinanceChart chart = null;
	/**
	 * Cached grid image; together with canvas it is replaced only in draw, when missing or forced.
	 */
	private Bitmap bitmap = null;
	/**
	 * Shifted by the area's negative origin, so grid code can draw in panel coordinates while
	 * writing into the bitmap.
	 */
	private ChartCanvas canvas = null;
	private FloatRect area = null;
	private ChartPaint paint = null;
	private FloatRect tempRect = null;
	private DashPathEffect dashEffect = null;
	
	public GridRenderer(PlotContainer panel, FinanceChart chart) {
		plot = panel;
		this.chart = chart;
		area = new FloatRect();
		paint = new ChartPaint();		
		tempRect = new FloatRect();
		dashEffect = new DashPathEffect(ChartConfig.dashPattern, 32f);
	}
	
	public final FloatRect getArea() {
		return area;
	}

	/**
	 * lineWidth sets the stroke width and also the inset of the grid lines from the frame edges.
	 */
	public final void draw(ChartCanvas canvasIn, FloatRect rect, double lineWidth, boolean forceRedraw) {
		double left,right;
		float maxV, minV, align;
		float barlen;
		int firstV, lastV;
		Paint.Style oldStyle;
		String s;

		area.copyFrom(rect);
		
		if (bitmap == null || forceRedraw) {
			// One pixel is added to each side so the frame's right and bottom edges fit. An empty
			// area creates no bitmap and turns the forced repaint off.
			int w = (int) (area.width() + 1);
			int h = (int) area.height() + 1;
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				canvas = new ChartCanvas(bitmap);
				// With area.left at 40, a line drawn at panel x 40 lands at bitmap x 0.
				canvas.shift(-area.left, -area.top);
				forceRedraw = true;
			} else {
				forceRedraw = false;
			}
		}
		
		JsonSettings settings = chart.getSettings();
		
		long c = settings.getLong("style", "chart_general", "chart_bg_color");
		
		long c_frame = settings.getLong("style", "chart_general", "chart_frame_color");
		
		ChartAxis axis = plot.getVerticalAxis(); // значения вертикальной оси
		
		// left and right hold the vertical axis minimum and maximum here; in the order loop they
		// are reused for each order's y and x.
		right = axis.getMax();
		left = axis.getMin();
		firstV = plot.getFirstIndex();
		lastV = plot.getLastIndex();
		
		// Height of the background box drawn above each order line, derived from the current text
		// size.
		align = (float)NativeMath.floatRound(paint.readTextSize()/2f)*2f;
		
		paint.applyColor((int)c);
		paint.setLineWidth((float) lineWidth);
		oldStyle = paint.readStyle();
		
		// the cached background and grid are repainted only on a forced redraw or into a new bitmap
		if (forceRedraw)
		{
			paint.applyStyle(ChartPaint.FILL_STYLE);
			canvas.floatBox(area, paint);
			
			paint.applyStyle(ChartPaint.STROKE_STYLE);
			paint.applyColor((int) c_frame);
			// Same rectangle drawn again as an outline in the frame color after filling it with
			// the background color.
			canvas.floatBox(area, paint);
			
			paint.applyStyle(oldStyle);
			long c_lines = settings.getLong("style", "chart_general", "chart_grid_color");
			paint.applyColor((int) c_lines);
			paint.setDashEffect(dashEffect);
			// Horizontal grid lines begin one line width inside the left edge, at each label
			// position of the panel's vertical axis.
			maxV = (float) (area.left+(1.0*lineWidth));
			for (Double valueY : (ArrayList<Double>) axis.getLabelPositions())
			{
				canvas.line(maxV, 
					(float) valueY.doubleValue(),
					area.right, (float)valueY.doubleValue(), paint);
			}
			paint.setDashEffect(null);
			paint.applyColor((int) c_lines);
			paint.setDashEffect(dashEffect);
			
			// Vertical grid lines at the horizontal axis label positions, inset by one line width
			// from top and bottom.
			maxV = (float) (area.top+(1.0*lineWidth));
			minV = (float) (area.bottom-(1.0*lineWidth));
			for (Double valueX : (ArrayList<Double>) chart.getAxis().getLabelPositions())
				canvas.line((float)valueX.doubleValue(), maxV,
					(float)valueX.doubleValue(),
					minV, paint);
			
			paint.setDashEffect(null);
		}
		
		// Copied even when nothing was repainted, so the target canvas always gets the cached
		// grid.
		canvasIn.drawImage(bitmap, area.left, area.top, null);

		if (plot.equals(plot.getChart().getMainPanel()))
		{
			boolean showOrders = settings.getBoolean("style", "annotations", "show_orders"); 
			
			if (showOrders)
			{
				// a dashed line and a ticket label for each order in the visible price range
				ArrayList buys = chart.getDrawingsBetween(left, right);
				if (buys.size() > 0)
				{
					paint.setTextScale(ChartConfig.textSizeSmall);
					for (Object o : buys)
					{
						OrderLine info = (OrderLine) o;
						// y of the order's price on this panel and x of the first visible bar, so
						// each label sits at the left of the visible range.
						left = axis.valueToY(info.getPrice());
						right = plot.getChart().getAxis().indexToX(firstV);
						
						s = "#"+String.valueOf(info.getTicket());
						// A non-zero order type labels the order as a sell and zero as a buy. For example,
						// ticket 42 and order type 1 give "#42 sell".
						if (info.getOrderType() != 0)
							s = s+" sell";
						else
							s = s+" buy";
						
						// The box is two pixels wider than the text and align tall, ending at the
						// order line, and it is filled with the background color so the label
						// stays readable over the dashed line.
						barlen = paint.measureText(s)+2f;
						oldStyle = paint.readStyle();
						paint.applyColor((int)c);
						paint.applyStyle(ChartPaint.FILL_STYLE);
						
						tempRect.setOriginSize((float)right, (float)(left-(align)),
							barlen, (float)(align));
						
						canvasIn.floatBox(tempRect, paint);
						
						paint.applyStyle(oldStyle);
						paint.applyColor((int)c_frame);
						paint.setDashEffect(ChartConfig.createDashEffect(4));

						maxV = (float) (area.left+(1.0*lineWidth));
						// The order line runs past the grid's right edge by tickSize into the axis
						// strip.
						canvasIn.line((float)maxV, (float)left,
							area.right+ChartConfig.tickSize, (float)left, paint);
						paint.setDashEffect(null);
						
						// Smoothing is turned on only for the label text and off again, inside a
						// saved canvas state.
						canvasIn.pushState();
						paint.setSmoothing(true);
						canvasIn.label(s, (float)right, (float)(left-lineWidth-1f), paint);
						paint.setSmoothing(false);
						canvasIn.popState();
					}
				}
			}
			
			// ask and bid lines are shown only while the latest bar is visible
			if (lastV == plot.getData().getLastSeriesLength()-1)
			{
				TickSeries ticks = chart.getData();
				if (settings.getBoolean("style", "annotations", "show_ask"))
				{
					// Ask uses getAsk and bid uses getPrice; each is a short tick from labelOffset
					// left of the grid edge to tickSize past it.
					left = axis.valueToY(ticks.getAsk());
					long c_ask = settings.getLong("style", "annotations", "chart_ask_color");
					
					paint.applyColor((int)c_ask);
					
					paint.setLineWidth((float)lineWidth);					
					canvasIn.line((float)(area.right-ChartConfig.labelOffset), (float)left,
						area.right+ChartConfig.tickSize, (float)left, paint);
				}
				
				if (settings.getBoolean("style", "annotations", "show_bid"))
				{
					left = axis.valueToY(ticks.getPrice());
					long c_bid = settings.getLong("style", "annotations", "chart_bid_color");
					paint.applyColor((int)c_bid);
					paint.setLineWidth((float)lineWidth);
					canvasIn.line((float)(area.right-ChartConfig.labelOffset), (float)left,
						area.right+ChartConfig.tickSize, (float)left, paint);
				}
			}
		}
	}
}
