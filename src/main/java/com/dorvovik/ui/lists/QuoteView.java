/*
 * Draws one position as a fixed three-column card. The card has the symbol as a title and two rows
 * labelled with the names of order types 0 and 1, which show the long and short quantities. Market
 * value, cost basis and profit sit right-aligned in the last column. setQuote stores the position
 * and schedules a redraw. onMeasure builds every paint and the row and column geometry on its
 * first call, and onDraw uses them, so drawing needs a measure pass first. With no position set,
 * only the labels are drawn.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Position;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

public final class QuoteView extends View
{

	/**
	 * Fixed pixel inset, not scaled by density, that keeps text off the column edges and the top.
	 */
	private final int paddingX = 5;
	private final int paddingY = 5;

	private int leftX;
	private int middleX;
	private int rightX;
	private int rowHeight;
	private int width;
	private int height;
	
	/**
	 * Text sizes start in density-independent units; the first onMeasure multiplies each by the
	 * display density, and from then on they hold pixel sizes.
	 */
	private int titleSize = 16;
	private int labelSize = 12;
	private int valueSize = 12;
	private int upValueSize = 16;

	private Paint titlePaint;
	private Paint labelPaint;
	private Paint valuePaint;
	private Paint upPaint;
	private Paint downPaint;
	private Paint linePaint;

	private final int textColor = Color.DKGRAY;
	private final int labelColor = 0xFF999999;
	private final int valueColor = Color.DKGRAY;
	private final int upColor = 0xFF00CC00;
	private final int downColor = 0xFFCC0000;
	private final int lineColor = 0xFF999999;
	private final int dividerColor = 0xFFBFBFBD;

	/**
	 * Position shown by the card; while null, onDraw draws the labels but skips every value and
	 * the bottom divider.
	 */
	private Position quote;

	private int iconWidth;
	private int iconHeight;
	private Drawable upIcon;
	private Drawable downIcon;

	private float density = 0;

	/**
	 * Guards the one-time setup in onMeasure; once true, later measure passes report the first
	 * width and height even if the parent's width changes.
	 */
	private boolean measured = false;

	public QuoteView(Context context)
	{
		super(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Accepts null, which blanks the values on the next draw; invalidate only schedules a redraw,
	 * so the size stays as first measured.
	 */
	public void setQuote(Position q)
	{
		quote = q;
		invalidate();
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		String errorLongQty = ResourceStrings.getOrderTypeName(0);
		String errorShortQty = ResourceStrings.getOrderTypeName(1);
		// Baselines leave the first two row heights for the title; the labelled rows fall at two
		// and three row heights, and the profit label follows at four.
		int row1 = rowHeight*2;
		int row2 = row1 + rowHeight;
		// row labels
		canvas.drawText(errorLongQty, paddingX, (float) row1, valuePaint);
		canvas.drawText(ResourceStrings.getString(StringIds.quantity),
		                leftX + paddingX, row1, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.market_value),
		                middleX + paddingX, row1, labelPaint);
		canvas.drawText(errorShortQty, paddingX, (float) row2, valuePaint);
		canvas.drawText(ResourceStrings.getString(StringIds.quantity),
		                leftX + paddingX, row2, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.cost_basis),
		                middleX + paddingX, row2, labelPaint);
		canvas.drawText(ResourceStrings.getString(StringIds.profit),
		                middleX + paddingX, row2 + rowHeight, labelPaint);
		// quotes data
		if (quote != null) {
			// title; the icon bounds are placed next to it
			downIcon.setBounds(paddingX,
			                   (int) (paddingY + (titlePaint.descent() - titlePaint.ascent() - iconHeight) / 2),
			                   iconWidth + paddingX,
			                   iconHeight + (int) (paddingY + (titlePaint.descent() - titlePaint.ascent() - iconHeight) / 2));
			// Ascent is negative, so subtracting it places the top of the title text at paddingY.
			int leftY = (int) (paddingY - titlePaint.ascent());
			canvas.drawText(quote.symbol, paddingX, leftY, titlePaint);
			String longQty = NumberFormatter.format(quote.longQty, 2, false);
			String shortQty = NumberFormatter.format(quote.shortQty, 2, false);
			String money;
			String marketValue;
			String costBasis;
			// Yen amounts are formatted with no decimals and any other currency with two; the
			// currency is read from the shared client instance on every draw.
			if (!TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY"))
			{
				money = NumberFormatter.format(quote.profit, 2, true);
				marketValue = NumberFormatter.format(quote.marketValue, 2, true);
				costBasis = NumberFormatter.format(quote.costBasis, 2, true);
			}
			else
			{
				money = NumberFormatter.format(quote.profit, 0, true);
				marketValue = NumberFormatter.format(quote.marketValue, 0, true);
				costBasis = NumberFormatter.format(quote.costBasis, 0, true);
			}
			Paint p;
			// Zero profit counts as a gain and is drawn with the larger green up paint.
			if (quote.profit < 0)
			{
				p = downPaint;
			} else {
				p = upPaint;
			}
			// Each value ends paddingX before its column's right edge; with middleX 640 and a
			// 90-pixel string, drawing starts at x = 545.
			int textWidth = (int) valuePaint.measureText(longQty);
			canvas.drawText(longQty,
			                middleX - paddingX - textWidth,
			                row1,
			                valuePaint);
			textWidth = (int) valuePaint.measureText(shortQty);
			canvas.drawText(shortQty,
			                middleX - paddingX - textWidth,
			                row2,
			                valuePaint);
			// Market value and cost basis share baselines with the two quantity rows, since
			// rowHeight*2 and rowHeight*3 equal row1 and row2.
			textWidth = (int) valuePaint.measureText(marketValue);
			canvas.drawText(marketValue,
			                rightX - paddingX - textWidth,
			                rowHeight*2,
			                valuePaint);
			textWidth = (int) valuePaint.measureText(costBasis);
			canvas.drawText(costBasis,
			                rightX - paddingX - textWidth,
			                rowHeight*3,
			                valuePaint);
			textWidth = (int) p.measureText(money);
			canvas.drawText(money,
			                rightX - paddingX - textWidth,
			                rowHeight*4,
			                p);
			// linePaint is created in lineColor but switched to the divider colour here, one pixel
			// above the bottom edge.
			linePaint.setColor(dividerColor);
			canvas.drawLine(0, height - 1, width, height - 1, linePaint);
		}
	}

	/**
	 * Only the width spec is read; the height spec is ignored and the height follows from the
	 * value font's metrics.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (!measured)
		{
			int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			Context cx = this.getContext();
			titleSize = (int)(titleSize * density);
			labelSize = (int)(labelSize * density);
			valueSize = (int)(valueSize * density);
			upValueSize = (int)(upValueSize * density);
			upIcon = cx.getResources().getDrawable(DrawableIds.icon_up);
			downIcon = cx.getResources().getDrawable(DrawableIds.icon_down);
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setColor(textColor);
			titlePaint.setTextSize((float)titleSize);
			labelPaint = new Paint(titlePaint);
			labelPaint.setColor(labelColor);
			labelPaint.setTextSize((float)labelSize);
			valuePaint = new Paint(titlePaint);
			valuePaint.setColor(valueColor);
			valuePaint.setTextSize((float)valueSize);
			upPaint = new Paint(valuePaint);
			upPaint.setColor(upColor);
			upPaint.setTextSize((float)upValueSize);
			downPaint = new Paint(upPaint);
			downPaint.setColor(downColor);
			linePaint = new Paint();
			linePaint.setStrokeWidth(1);
			linePaint.setColor(lineColor);
			width = parentWidth;
			iconWidth = upIcon.getMinimumWidth();
			iconHeight = upIcon.getMinimumHeight();
			// A row is one value line plus padding; with ascent -22 and descent 6, rowHeight is 5
			// + 22 + 6 = 33 and height is 5 + 132 + 6 = 143.
			rowHeight = (int) (paddingY - valuePaint.ascent() +
					valuePaint.descent());
			height = (int) (paddingY + rowHeight*4 + valuePaint.descent());
			// Columns take 31%, 33% and 36% of the width, each truncated to whole pixels, so
			// rightX can fall short of the width: for 333 pixels, leftX is 103, middleX 212 and
			// rightX 331.
			leftX = (int) (parentWidth * 0.31);
			middleX = leftX + (int) (parentWidth * 0.33);
			rightX = middleX + (int) (parentWidth * 0.36);

			measured = true;
		}
		setMeasuredDimension(width, height);
	}
}
