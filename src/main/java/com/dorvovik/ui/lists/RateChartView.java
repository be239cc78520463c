/*
 * Draws a quote card for a position: the symbol centred on the first row line, a dotted separator,
 * then two rows labelled with the names of order types 0 and 1. Those rows show the long and short
 * quantities with the current bid and ask. Bid and ask are read as text from the shared client's
 * cache entry for the symbol and formatted with the position's scale. onMeasure sets up the paints
 * and geometry once, and onDraw depends on them. setQuote swaps the position and requests a
 * redraw.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Position;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

public final class RateChartView extends View
{

	private final int paddingX = 5;
	private final int paddingY = 5;

	/**
	 * Density-independent sizes until the first onMeasure scales them to pixels.
	 */
	private int titleSize = 16;
	private int labelSize = 12;
	private int valueSize = 12;

	private Paint titlePaint;
	private Paint labelPaint;
	private Paint valuePaint;
    private Paint dashPaint;
	private Paint linePaint;

	private final int titleColor = Color.DKGRAY;
	private final int labelColor = 0xFF999999;
	private final int valueColor = Color.DKGRAY;
    private final int dashColor = 0xFF999999;
	private final int lineColor = 0xFFBFBFBD;
    private final int whiteColor = Color.WHITE;

	/**
	 * Null until setQuote; while null, only the separator and labels are drawn.
	 */
	private Position quote;

	private int iconWidth;
	private int iconHeight;
	private Drawable upIcon;
	private Drawable downIcon;

	/**
	 * Set by the first onMeasure; later passes keep the first width and height.
	 */
	private boolean measured = false;
    private int width;
    private int height;
    private int leftX;
    private int middleX;
    private int rightX;
    private int rowHeight;

	public RateChartView(Context context)
	{
		super(context);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// line of dashes
		int top = (int) (rowHeight * 1.5) + paddingY;
		dashPaint.setColor(dashColor);
		canvas.drawLine(paddingX, top, rightX - paddingX, top, dashPaint);
		dashPaint.setColor(whiteColor);
        canvas.drawLine(paddingX, top+1, rightX - paddingX, top+1, dashPaint);
		// text
		String errorLongQty = ResourceStrings.getOrderTypeName(0);
		String errorShortQty = ResourceStrings.getOrderTypeName(1);
		// Value rows use baselines at three and four row heights, below the separator.
		int row3 = rowHeight*3;
		int row4 = row3 + rowHeight;
		// row labels
		canvas.drawText(errorLongQty, paddingX, (float) row3, valuePaint);
		canvas.drawText(errorShortQty, paddingX, (float) row4, valuePaint);
		canvas.drawText(ResourceStrings.getString(StringIds.quantity),
				leftX + paddingX, row3, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.quantity),
				leftX + paddingX, row4, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.bid),
				middleX + paddingX, row3, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.ask),
				middleX + paddingX, row4, labelPaint);
		if (quote != null) {
			// Moves the baseline by half the text height so the title's vertical centre lands on y
			// = rowHeight; with ascent -30 and descent 8, the baseline is rowHeight + 11.
			int midY = rowHeight - (int) ((titlePaint.ascent() + titlePaint.descent()) / 2);
			canvas.drawText(quote.symbol, paddingX, midY, titlePaint);
			String longQty = NumberFormatter.format(quote.longQty, 2, false);
			String shortQty = NumberFormatter.format(quote.shortQty, 2, false);
			// parseDouble throws if the cached ask or bid text is not a number; the cache is read
			// again on each draw rather than kept in the view.
			String ask = NumberFormatter.format(Double.parseDouble(TradeClient.getInstance().getCache().getEntry(quote.symbol).ask), quote.scale, false);
			String bid = NumberFormatter.format(Double.parseDouble(TradeClient.getInstance().getCache().getEntry(quote.symbol).bid), quote.scale, false);
			// Quantities end paddingX before middleX, and bid and ask end paddingX before rightX,
			// so each column is right-aligned.
			int textWidth = (int) valuePaint.measureText(longQty);
			canvas.drawText(longQty, middleX - paddingX - textWidth, rowHeight*3, valuePaint);
			textWidth = (int) valuePaint.measureText(shortQty);
			canvas.drawText(shortQty, middleX - paddingX - textWidth, rowHeight*3 + rowHeight, valuePaint);
			textWidth = (int) valuePaint.measureText(bid);
			canvas.drawText(bid, rightX - paddingX - textWidth, rowHeight*3, valuePaint);
			textWidth = (int) valuePaint.measureText(ask);
			canvas.drawText(ask, rightX - paddingX - textWidth, rowHeight*4, valuePaint);
			// The bottom divider uses the solid line paint and appears only when a position is
			// set.
			canvas.drawLine(0, height - 1, width, height - 1, linePaint);
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (!measured)
		{
			// Only the width spec is used; the height is five rows plus padding and the value
			// font's descent.
			int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			Context cx = this.getContext();
			float density = cx.getResources().getDisplayMetrics().density;
			titleSize = (int)(titleSize * density);
			labelSize = (int)(labelSize * density);
			valueSize = (int)(valueSize * density);
			upIcon = cx.getResources().getDrawable(DrawableIds.icon_up);
			downIcon = cx.getResources().getDrawable(DrawableIds.icon_down);
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setColor(titleColor);
			titlePaint.setTextSize((float)titleSize);
			labelPaint = new Paint(titlePaint);
			labelPaint.setColor(labelColor);
			labelPaint.setTextSize((float)labelSize);
			valuePaint = new Paint(titlePaint);
			valuePaint.setColor(valueColor);
			valuePaint.setTextSize((float)valueSize);
            dashPaint = new Paint();
            dashPaint.setStrokeWidth(1);
            dashPaint.setColor(dashColor);
            // Dash pattern of one pixel drawn and three skipped, starting one pixel into the
            // pattern.
            DashPathEffect dashPath = new DashPathEffect(new float[]{1,3}, 1);
            dashPaint.setPathEffect(dashPath);
			linePaint = new Paint();
			linePaint.setStrokeWidth(1);
			linePaint.setColor(lineColor);
			width = parentWidth;
			iconWidth = upIcon.getMinimumWidth();
			iconHeight = upIcon.getMinimumHeight();
			// One row is a value line plus padding; with ascent -22 and descent 6 it is 33 pixels,
			// making the view 5 + 165 + 6 = 176 pixels high.
			rowHeight = (int) (paddingY - valuePaint.ascent() +
					valuePaint.descent());
			height = (int) (paddingY + rowHeight*5 + valuePaint.descent());
			// Same 31/33/36 percent column split as the position card, truncated to whole pixels.
			leftX = (int) (parentWidth * 0.31);
			middleX = leftX + (int) (parentWidth * 0.33);
			rightX = middleX + (int) (parentWidth * 0.36);

			measured = true;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Null is accepted and leaves only labels on the next draw; invalidate redraws without a new
	 * measure.
	 */
	public void setQuote(Position q)
	{
		quote = q;
		invalidate();
	}
}
