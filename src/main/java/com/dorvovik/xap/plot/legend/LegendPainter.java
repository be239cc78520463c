/*
 * Draws a vertical list of legend rows, one per LegendItem, inside a rectangle handed in by the
 * caller. Each row has a square color marker and the item's label, optionally on a filled,
 * outlined background box. Items are kept in insertion order, with addItem able to push one to the
 * front, and setLabel updates labels by name between draws. Colors are read from the chart's JSON
 * style settings on every draw, while the paint, path and rectangles are created once in the
 * constructor and reused by every call.
 */
package com.dorvovik.xap.plot.legend;

import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Peforms the graphics magic for displaying the legends.
 */
public final class LegendPainter {
	/**
	 * Working copy of the rectangle passed to draw, used for the height check.
	 */
	private FloatRect bounds;
	private FloatRect rect;
	/**
	 * Rectangles reused on every draw so that rows allocate no new geometry.
	 */
	private FloatRect markerRect;
	private Path path;
	private ChartPaint paint;
	/**
	 * Width of "..." at the small text scale, measured once; labels that are too wide are
	 * shortened to the box width minus this amount.
	 */
	private float ellipsisWidth;
	private PlotContainer plot;
	/**
	 * LegendItem objects in drawing order; index 0 is the top row.
	 */
	private ArrayList items;

	public LegendPainter (PlotContainer plot) {
		path = new Path();
		ellipsisWidth = 0;
		items = new ArrayList();
		this.plot = plot;

		bounds = new FloatRect();

		paint = new ChartPaint();
		paint.setTextScale (ChartConfig.textSizeSmall);
		ellipsisWidth = paint.measureText ("...");

		rect = new FloatRect();
		markerRect = new FloatRect();
	}

	public final void draw (ChartCanvas canvas, FloatRect pRect, boolean plotMargin, double textFactor) {
		JsonSettings settings = plot.getChart().getSettings();
		int fontColor = (int)settings.getLong ("style", "chart_general", "chart_font_color");
		int frameColor = (int)settings.getLong ("style", "chart_general", "chart_frame_color");
		int marginColor = (int)settings.getLong ("style", "chart_general", "chart_margin_color");
		int plotColor = (int)settings.getLong ("style", "chart_general", "chart_font_color");

		bounds.copyFrom (pRect);

		float ascent = paint.readTextSize();
		// Half the text size is rounded and doubled, so the row height unit is an even value; a
		// text size of 12 gives a marker size of 12.
		float markerSize = NativeMath.round (ascent / 2.0f) * 2.0f;

		float y = pRect.top;
        // Bounds lower than 27 draw nothing at all, not even a partial list.
        if (bounds.height() < 27.0f) {
        	return;
        }

		paint.applyColor (fontColor);
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			LegendItem item = (LegendItem)iter.next();

			String text = item.getLabel();
			float x = (float)(pRect.left + ChartConfig.lineWidth);
			float w = (float)(paint.measureText (text) + ChartConfig.textPadding);
			// Labels wider than the rect plus one line width are clamped to the rect width less
			// one line width and cut at the end with an ellipsis.
			if (w > (pRect.width() + ChartConfig.lineWidth)) {
				// Limit the width of the box
			    w = (float)(pRect.width() - ChartConfig.lineWidth);

		        TextPaint tp = new TextPaint();
		        tp.setTextSize (ChartConfig.textSizeLarge);
				CharSequence ellipText = TextUtils.ellipsize (text, tp, (w - ellipsisWidth), TextUtils.TruncateAt.END);
				text = ellipText.toString();
			}

			paint.setLineWidth ((float)(1 * textFactor));
			if (plotMargin) {
				// The background box spans the label width plus a line width and is one marker
				// size plus one line width high, which is exactly one row.
				rect.setOriginSize (pRect.left, y, (float)(w + ChartConfig.lineWidth), (float)(markerSize + ChartConfig.lineWidth));

				paint.applyColor (marginColor);
				paint.applyStyle (ChartPaint.FILL_STYLE);
				canvas.floatBox (rect, paint);

				paint.applyColor (plotColor);
				paint.applyStyle (ChartPaint.STROKE_STYLE);
				canvas.floatBox (rect, paint);
			}

			// Draw the 'inside' part
			markerRect.setOriginSize ((int)x, (int)(y + (ascent - ChartConfig.smallTextSize) / 2.0 + ChartConfig.lineWidth), (int)ChartConfig.smallTextSize, (int)ChartConfig.smallTextSize);
			// Equal colors give a single-color square; different colors split the square along the
			// diagonal from top-right to bottom-left.
			if (item.getColor() == item.getColor2()) {
                // Draw it as a plain rect
    			paint.applyColor (item.getColor());
    			paint.applyStyle (ChartPaint.FILL_STYLE);
    			canvas.floatBox (markerRect, paint);

    			paint.applyColor (frameColor);
    			paint.applyStyle (ChartPaint.STROKE_STYLE);
    			canvas.floatBox (markerRect, paint);
			} else {
                // Draw an half-rect
                paint.applyColor (item.getColor());
                paint.applyStyle (ChartPaint.FILL_STYLE);

                // rewind clears the shared path while keeping its storage; without it the second
                // triangle would be drawn together with the first. This first triangle is the
                // upper-left half, in the first color.
                path.rewind();
                path.moveTo (markerRect.left, markerRect.top);
                path.lineTo (markerRect.right, markerRect.top);
                path.lineTo (markerRect.left, markerRect.bottom);
                path.lineTo (markerRect.left, markerRect.top);
                canvas.path (path, paint);

                // Lower-right triangle in the second color; the style is still FILL from above.
                paint.applyColor (item.getColor2());
                path.rewind();
                path.moveTo (markerRect.left, markerRect.bottom);
                path.lineTo (markerRect.right, markerRect.top);
                path.lineTo (markerRect.right, markerRect.bottom);
                path.lineTo (markerRect.left, markerRect.bottom);
                canvas.path (path, paint);

                paint.applyColor (frameColor);
                paint.applyStyle (ChartPaint.STROKE_STYLE);
                canvas.floatBox (markerRect, paint);
			}

			// Text starts after the marker square plus one line width.
			x = (float)(x + (ChartConfig.smallTextSize + ChartConfig.lineWidth));

			paint.applyColor (frameColor);
			paint.applyStyle (Paint.Style.FILL);
			// Smoothing is switched on only for the label text and off again afterwards, so boxes
			// and markers are drawn without it.
			paint.setSmoothing(true);
			canvas.label (text, x, (float)(y + markerSize + ChartConfig.lineWidth / 2.0), paint);
			paint.setSmoothing (false);

			// Each row advances y by one marker size plus one line width; no check stops rows from
			// running past the bottom of pRect.
			y = (float)(y + (markerSize + ChartConfig.lineWidth));
		}
	}

	/**
	 * With onTop set, the item goes first and is drawn in the top row; otherwise it is appended.
	 * Colors are narrowed to their low 32 bits.
	 */
	public final void addItem (String name, long color1, long color2, boolean onTop) {
		LegendItem item = new LegendItem (name, (int)color1, (int)color2);
		if (onTop) {
			items.add (0, item);
		} else {
			items.add (item);
		}
	}

	public final void setLabel (String text, String name) {
		// A null name matches nothing, so the call does nothing.
		if (name == null) {
			return;
		}

		// Every item with that name is relabeled, so duplicate names all get the same text; item
		// names must be non-null because compareTo is called on them.
		for (int i = 0, count = items.size(); i < count; i++) {
			LegendItem item = (LegendItem)items.get (i);
			if (item.getName().compareTo (name) == 0) {
				item.setLabel (text);
			}
		}
	}
}
