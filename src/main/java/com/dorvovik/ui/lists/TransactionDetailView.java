/*
 * Draws the full card for one trade statement on a fixed three-column grid. Each column's right
 * edge is set from a share of the width. The dotted grid lines and all nine row labels are drawn
 * on every pass, even with no entry. Once setEntry supplies a statement, onDraw formats each field
 * and right-aligns it against its column's right edge. It also fills the header with an icon, the
 * symbol and the profit coloured by its sign, and adds a final row with the start and end dates. A
 * single grid paint is recoloured between strokes, so each rule comes out as a grey line with a
 * white line beside it.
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
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

import java.text.SimpleDateFormat;

/**
 * Three-column card for one Statement: a header with icon, symbol and profit, three label and value
 * rows per column, and a row of start and end dates. All paints and geometry come from onMeasure,
 * so onDraw must not run before the first measure pass.
 */
public final class TransactionDetailView
extends View {
	private final int horizontalPadding = 5;
	private final int verticalPadding = 5;
	/**
	 * Guards the one-time setup in onMeasure, so the text sizes are scaled by the density only
	 * once.
	 */
	private boolean measured;
	private int viewWidth;
	private int viewHeight;
	private int titleTextSize = 16;
	private int valueTextSize = 16;
	private int labelTextSize = 12;
	private int footerTextSize = 12;
	private Paint titlePaint;
	private Paint positivePaint;
	private Paint negativePaint;
	private Paint labelPaint;
	private Paint valuePaint;
	private Paint gridPaint;
	private Paint dividerPaint;

	private Drawable iconPrimary;
	private Drawable iconAlternate;
	private int iconWidth;
	private int iconHeight;
	private int lineHeight;
	private int headerHeight;
	private int column1X;
	private int column2X;
	private int column3X;

	private final int defaultTextColor = Color.DKGRAY;
	private final int positiveColor = 0xFF00CC00;
	private final int negativeColor = 0xFFcc0000;
	private final int gridColor = 0xff999999;
	private final int secondaryTextColor = Color.DKGRAY;
	private final int lineColor = 0xff999999;
	private final int dividerColor = 0xffbfbfbd;
	private final int whiteColor = Color.WHITE;

	private com.dorvovik.model.data.Statement entry;
	private int decimalPlaces;

	public TransactionDetailView(final Context context) {
		super(context);
		measured = false;
	}

	/**
	 * decimalPlaces applies to stop loss and take profit only. The volume always gets two
	 * decimals, and profit, interest and fees follow the account currency.
	 */
	public final void setEntry(final Statement entry, final int decimalPlaces) {
		this.entry = entry;
		this.decimalPlaces = decimalPlaces;
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// first column
		gridPaint.setColor(gridColor);
		// Column 1's edge runs the full height, through the header. Column 2's edge starts at the
		// header separator, so the header has only one vertical divider.
		canvas.drawLine(column1X, 0, column1X, viewHeight, gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(column1X + 1, 0, column1X + 1, viewHeight, gridPaint);

		// separator
		int y = headerHeight + verticalPadding;
		// The header separator sits verticalPadding below the header band and spans from
		// horizontalPadding to horizontalPadding short of column3X.
		gridPaint.setColor(lineColor);
		canvas.drawLine(horizontalPadding, y, column3X - horizontalPadding, y,
				gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(horizontalPadding, y + 1, column3X - horizontalPadding,
				y + 1, gridPaint);

		// second column
		gridPaint.setColor(gridColor);
		canvas.drawLine(column2X, y, column2X, viewHeight, gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(column2X + 1, y, column2X + 1, viewHeight, gridPaint);

		// separator
		y = y + lineHeight * 3 + verticalPadding;
		// The second separator closes the three label rows: the first separator plus three
		// lineHeights plus verticalPadding.
		gridPaint.setColor(lineColor);
		canvas.drawLine(horizontalPadding, y, column3X - horizontalPadding, y,
				gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(horizontalPadding, y + 1, column3X - horizontalPadding,
				y + 1, gridPaint);

		int x;
		String text;
		int textWidth;

		// first column labels
		x = horizontalPadding;
		// The first label baseline is one lineHeight below the header separator, less the value
		// paint's descent. The label therefore shares the baseline of the value drawn later, and
		// each following row adds one lineHeight.
		y = headerHeight + verticalPadding + lineHeight
				- (int) valuePaint.descent();
		canvas.drawText(ResourceStrings.getString(StringIds.leftRow1Label), x,
				y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.leftRow2Label), x,
				y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.leftRow3Label), x,
				y, labelPaint);

		// second column labels
		x = column1X + horizontalPadding;
		y = headerHeight + verticalPadding + lineHeight
				- (int) valuePaint.descent();
		// Columns two and three use the same rowOneLabel string for their first row.
		canvas.drawText(ResourceStrings.getString(StringIds.rowOneLabel), x, y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.col1RowTwoLabel), x, y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.col1RowThreeLabel), x, y, labelPaint);

		// third column labels
		x = column2X + horizontalPadding;
		y = headerHeight + verticalPadding + lineHeight
				- (int) valuePaint.descent();
		canvas.drawText(ResourceStrings.getString(StringIds.rowOneLabel), x, y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.col2RowTwoLabel), x, y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.col2RowThreeLabel), x, y, labelPaint);

		// Without an entry, only the grid and labels appear. The header, values, date row and
		// bottom border are skipped.
		if (entry != null) {
			String status = ResourceStrings.getOrderTypeName(entry);

			String ticket = "" + entry.ticket;
			String volume = NumberFormatter.format(entry.volume,
					2, false);
			String stopLoss = NumberFormatter.format(entry.stopLoss,
					decimalPlaces, false);
			String takeProfit = NumberFormatter.format(entry.takeProfit, decimalPlaces,
					false);

			// The open and close prices are drawn as supplied, without NumberFormatter.
			String openPrice = entry.openPriceText;
			String closePrice = entry.closePriceText;
			String profit;
			String interest;
			String fees;

			// The currency is read from the shared client cache on every draw. JPY gets zero
			// decimals and any other currency gets two.
			if (TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY")) {
				profit = NumberFormatter.format(entry.profit, 0, true);
				interest = NumberFormatter.format(entry.interest, 0, true);
				fees = NumberFormatter.format(entry.fees, 0, true);
			} else {
				profit = NumberFormatter.format(entry.profit, 2, true);
				interest = NumberFormatter.format(entry.interest, 2, true);
				fees = NumberFormatter.format(entry.fees, 2, true);
			}

			// A new SimpleDateFormat is built on each draw, so it uses the device's default locale
			// and time zone.
			String open = new SimpleDateFormat("dd.MM.yyyy HH:mm")
					.format(entry.startDate);
			String close = new SimpleDateFormat("dd.MM.yyyy HH:mm")
					.format(entry.endDate);

			// icon
			final Drawable icon = entry.orderType % 2 == 0 ? iconPrimary
					: iconAlternate;
			// An even orderType gets iconPrimary and an odd one gets iconAlternate. A negative odd
			// value also gets iconAlternate, since its remainder is -1. The icon is centred in the
			// band of height headerHeight + verticalPadding.
			x = horizontalPadding;
			y = (headerHeight + verticalPadding - iconHeight) / 2;
			icon.setBounds(x, y, x + iconWidth, y + iconHeight);
			icon.draw(canvas);

			// symbol
			x = horizontalPadding + iconWidth + 5;
			// The symbol, the heading label and the profit all share this header baseline.
			y = headerHeight - (int) titlePaint.descent();
			canvas.drawText(entry.symbol, x, y, titlePaint);

			// heading label and value
			text = ResourceStrings.getString(StringIds.column2Title);
			textWidth = (int) labelPaint.measureText(text);
			// Right-aligned so that the label ends horizontalPadding before column2X.
			x = column2X - horizontalPadding - textWidth;
			canvas.drawText(text, x, y, labelPaint);
			// A zero profit counts as positive and takes the positive colour.
			final Paint paint = entry.profit < 0 ? negativePaint : positivePaint;
			textWidth = (int) paint.measureText(profit);
			x = column3X - horizontalPadding - textWidth;
			canvas.drawText(profit, x, y, paint);

			// first column
			textWidth = (int) valuePaint.measureText(status);
			// Status, ticket and volume are right-aligned to column1X, on the same baselines as
			// the column's labels.
			x = column1X - horizontalPadding - textWidth;
			y = headerHeight + verticalPadding + lineHeight
					- (int) valuePaint.descent();
			canvas.drawText(status, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(ticket);
			x = column1X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(ticket, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(volume);
			x = column1X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(volume, x, y, valuePaint);

			// second column
			textWidth = (int) valuePaint.measureText(openPrice);
			// Column 2 holds the open price, stop loss and take profit, right-aligned to column2X.
			x = column2X - horizontalPadding - textWidth;
			y = headerHeight + verticalPadding + lineHeight
					- (int) valuePaint.descent();
			canvas.drawText(openPrice, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(stopLoss);
			x = column2X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(stopLoss, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(takeProfit);
			x = column2X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(takeProfit, x, y, valuePaint);

			// third column
			textWidth = (int) valuePaint.measureText(closePrice);
			// Column 3 holds the close price, interest and fees, right-aligned to column3X.
			x = column3X - horizontalPadding - textWidth;
			y = headerHeight + verticalPadding + lineHeight
					- (int) valuePaint.descent();
			canvas.drawText(closePrice, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(interest);
			x = column3X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(interest, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(fees);
			x = column3X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(fees, x, y, valuePaint);

			// dates
			textWidth = (int) valuePaint.measureText(open);
			// The date row sits below the second separator at headerHeight + verticalPadding + 4
			// lineHeights + verticalPadding, less the descent. The column 1 cell of this row stays
			// empty.
			x = column2X - horizontalPadding - textWidth;
			y = headerHeight + verticalPadding + lineHeight * 4
					+ verticalPadding - (int) valuePaint.descent();
			canvas.drawText(open, x, y, valuePaint);

			textWidth = (int) valuePaint.measureText(close);
			x = column3X - horizontalPadding - textWidth;
			canvas.drawText(close, x, y, valuePaint);

			// separator
			y = viewHeight - 1;
			// A solid border across the full width closes the card, and is drawn only when an
			// entry is present.
			canvas.drawLine(0, y, viewWidth, y, dividerPaint);
		}
	}

	@Override
	protected final void onMeasure(final int width, final int height) {
		// Only the first pass does the setup, so a later change in width is not picked up.
		if (!measured) {
			final int w = MeasureSpec.getSize(width);
			final Context ctx = getContext();
			final float dpi = ctx.getResources().getDisplayMetrics().density;
			// Each size is truncated to int after scaling. At density 1.5, the 16 and 12 sizes
			// become 24 and 18.
			titleTextSize *= dpi;
			valueTextSize *= dpi;
			labelTextSize *= dpi;
			footerTextSize *= dpi;
			iconPrimary = ctx.getResources().getDrawable(
					DrawableIds.iconPrimary);
			iconAlternate = ctx.getResources().getDrawable(
					DrawableIds.iconAlternate);

			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setColor(defaultTextColor);
			titlePaint.setTextSize(titleTextSize);

			// positivePaint copies titlePaint's anti-aliasing, and negativePaint differs from it
			// only in colour.
			positivePaint = new Paint(titlePaint);
			positivePaint.setColor(positiveColor);
			positivePaint.setTextSize(valueTextSize);

			negativePaint = new Paint(positivePaint);
			negativePaint.setColor(negativeColor);

			labelPaint = new Paint(titlePaint);
			labelPaint.setColor(gridColor);
			labelPaint.setTextSize(labelTextSize);

			// valuePaint takes footerTextSize, while valueTextSize is used only by the two profit
			// paints.
			valuePaint = new Paint(titlePaint);
			valuePaint.setColor(defaultTextColor);
			valuePaint.setTextSize(footerTextSize);

			gridPaint = new Paint();
			gridPaint.setStrokeWidth(1);
			gridPaint.setColor(gridColor);
			// The dash pattern is 1 px on and 3 px off with phase 1, which gives the dotted grid
			// and separator lines.
			final DashPathEffect effect = new DashPathEffect(new float[] { 1, 3 },
					1);
			gridPaint.setPathEffect(effect);

			dividerPaint = new Paint();
			dividerPaint.setStrokeWidth(1);
			dividerPaint.setColor(dividerColor);

			// measure
			viewWidth = w;
			iconWidth = iconPrimary.getMinimumWidth();
			iconHeight = iconPrimary.getMinimumHeight();
			// The row pitch is one value line plus verticalPadding. With an ascent of -14 and a
			// descent of 4, lineHeight = (5 + 14) + 4 = 23.
			lineHeight = (int) ((verticalPadding - valuePaint.ascent()) + valuePaint
					.descent());
			headerHeight = (int) ((verticalPadding - titlePaint.ascent()) + titlePaint
					.descent());
			// The height is the header, four row pitches and three paddings. With headerHeight 27
			// and lineHeight 23, that is 27 + 92 + 15 = 134.
			viewHeight = headerHeight + lineHeight * 4 + verticalPadding
					+ verticalPadding + verticalPadding;

			// A width of 480 gives column1X = 148, column2X = 148 + 158 = 306 and column3X = 306 +
			// 172 = 478. Truncation can leave column3X a little short of the full width.
			column1X = (int) (viewWidth * 0.31);
			column2X = column1X + (int) (viewWidth * 0.33);
			column3X = column2X + (int) (viewWidth * 0.36);

			measured = true;
		}
		// The height spec and the spec mode are ignored, and the size from the first pass is
		// always reported.
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
