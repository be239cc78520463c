/*
 * Draws the footer of a transaction list: four totals in a two-by-two grid, with income and
 * transfers in the left column and expenses and other in the right. Dotted vertical and horizontal
 * lines divide the grid. The list adapter's footer row hands its sums to setTotals, which stores
 * them and asks for a redraw. onMeasure builds the paints and the half-width column layout on its
 * first call only, and onDraw relies on that setup.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.StringIds;

public final class TotalsView extends View
{

	private final int paddingX = 5;
	private final int paddingY = 5;

	/**
	 * Density-independent sizes until the first onMeasure scales them to pixels.
	 */
	private int textSize = 12;
	private int valueSize = 16;

	private Paint labelPaint;
	private Paint valuePaint;
	private Paint upPaint;
	private Paint downPaint;
	private Paint linePaint;
    private Paint gridPaint;

	private final int labelColor = 0xFF999999;
	private final int valueColor = Color.DKGRAY;
	private final int upColor = 0xFF00CC00;
	private final int downColor = 0xFFCC0000;
	private final int lineColor = 0xFF999999;
    private final int gridColor = 0xFFBFBFBD;
    private final int whiteColor = Color.WHITE;

	private int width;
	private int height;
	private int lineHeight;
	private int middleX;
	private int rightX;

	/**
	 * Zero until setTotals is called, so an unset footer shows four zero amounts.
	 */
	private double incomeTotal;
	private double expenseTotal;
	private double transferTotal;
	private double otherTotal;

	/**
	 * Set by the first onMeasure; later passes report the first width and height whatever the
	 * spec.
	 */
	private boolean measured = false;

	public TotalsView(Context context)
	{
		super(context);
	}

	/**
	 * Stores the four sums as given, with no sign change, and schedules a redraw.
	 */
	public void setTotals(double income, double expense, double transfer, double other)
	{
		incomeTotal = income;
		expenseTotal = expense;
		transferTotal = transfer;
		otherTotal = other;
		invalidate();
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// vertical line between left and right columns
		linePaint.setColor(labelColor);
		// linePaint carries the dash effect, so both dividers are dotted; each is drawn grey, then
		// white one pixel to the right or below.
		canvas.drawLine(middleX, 0, middleX, height, linePaint);
        linePaint.setColor(whiteColor);
        canvas.drawLine(middleX+1, 0, middleX+1, height, linePaint);
		// line of dots
		int top = lineHeight*2 + paddingY;
		// The horizontal divider sits padding below two line heights, between the two rows of
		// totals.
		linePaint.setColor(labelColor);
		canvas.drawLine(paddingX, top, rightX - paddingX, top, linePaint);
		linePaint.setColor(whiteColor);
        canvas.drawLine(paddingX, top+1, rightX - paddingX, top+1, linePaint);

		// First-row baselines are one value descent above two line heights, and the second row is
		// lineHeight*2 + paddingY lower; with lineHeight 40 and descent 8, the rows land at 72 and
		// 157, inside the 170-pixel height.
		top = lineHeight*2 - (int)valuePaint.descent();
		canvas.drawText(ResourceStrings.getString(StringIds.income_total),
		                paddingX, top, labelPaint);
		top += lineHeight*2 + paddingY;
		canvas.drawText(ResourceStrings.getString(StringIds.transfer_total),
		                paddingX, top, labelPaint);
		top = lineHeight*2 - (int)valuePaint.descent();
		canvas.drawText(ResourceStrings.getString(StringIds.expense_total),
		                middleX + paddingX, top, labelPaint);
		top += lineHeight*2 + paddingY;
		canvas.drawText(ResourceStrings.getString(StringIds.other_total),
		                middleX + paddingX, top, labelPaint);
		String income;
		String transfer;
		String expense;
		String other;
		// Yen totals are shown without decimals and all other currencies with two; the currency
		// comes from the shared client instance on each draw.
		if (!TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY"))
		{
			income = NumberFormatter.format(incomeTotal, 2, true);
			transfer = NumberFormatter.format(transferTotal, 2, true);
			expense = NumberFormatter.format(expenseTotal, 2, true);
			other = NumberFormatter.format(otherTotal, 2, true);
		} else {
			income = NumberFormatter.format(incomeTotal, 0, true);
			transfer = NumberFormatter.format(transferTotal, 0, true);
			expense = NumberFormatter.format(expenseTotal, 0, true);
			other = NumberFormatter.format(otherTotal, 0, true);
		}
		// Amounts end paddingX before middleX in the left column and before rightX in the right
		// column, so both columns are right-aligned.
		int textWidth = (int) valuePaint.measureText(income);
		top = lineHeight*2 - (int)valuePaint.descent();
		canvas.drawText(income, middleX - paddingX - textWidth, top, valuePaint);
		textWidth = (int) valuePaint.measureText(transfer);
		top += lineHeight*2 + paddingY;
		canvas.drawText(transfer, middleX - paddingX - textWidth, top, valuePaint);
		textWidth = (int) valuePaint.measureText(expense);
		top = lineHeight*2 - (int)valuePaint.descent();
		canvas.drawText(expense, rightX - paddingX - textWidth, top, valuePaint);
		Paint p;
		// Only the other total is coloured by sign, red when negative and green for zero or more;
		// expenses keep the plain value colour even though the adapter sums them from negative
		// amounts.
		if (otherTotal < 0)
		{
			p = downPaint;
		} else {
			p = upPaint;
		}
		textWidth = (int) p.measureText(other);
		top += lineHeight*2 + paddingY;
		canvas.drawText(other, rightX - paddingX - textWidth, top, p);
		// bottom line
		canvas.drawLine(0, height - 1, width, height - 1, gridPaint);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int parentWidth, parentHeight;

		if (!measured)
		{
			parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			Context cx = this.getContext();
			float density = cx.getResources().getDisplayMetrics().density;
			textSize = (int)(textSize * density);
			valueSize = (int)(valueSize * density);
			labelPaint = new Paint();
			labelPaint.setAntiAlias(true);
			labelPaint.setColor(labelColor);
			labelPaint.setTextSize((float)textSize);
			valuePaint = new Paint(labelPaint);
			valuePaint.setColor(valueColor);
			valuePaint.setTextSize((float)valueSize);
			// upPaint and downPaint copy valuePaint after its size is set, so they share that size
			// and differ only in colour.
			upPaint = new Paint(valuePaint);
			upPaint.setColor(upColor);
			downPaint = new Paint(valuePaint);
			downPaint.setColor(downColor);
			linePaint = new Paint();
			linePaint.setStrokeWidth(1);
			linePaint.setColor(lineColor);
            DashPathEffect dashPath = new DashPathEffect(new float[]{1,3}, 1);
            linePaint.setPathEffect(dashPath);
            gridPaint = new Paint();
            gridPaint.setStrokeWidth(1);
            gridPaint.setColor(gridColor);
			width = parentWidth;
			// One line is a value line plus padding; the height holds four of them with padding
			// above and below.
			lineHeight = (int)(paddingY - valuePaint.ascent() + valuePaint.descent());
			parentHeight = paddingY + lineHeight*4 + paddingY;
			height = parentHeight;
			// Each column is half the width, truncated: for 721 pixels, middleX is 360 and rightX
			// 720.
			middleX = (int)(width * 0.5);
			rightX = middleX + (int)(width * 0.5);

			measured = true;
		}
		setMeasuredDimension(width, height);
	}
}
