/*
 * Draws a compact card for one trade statement on the same 31, 33 and 36 percent column grid as
 * the detail card. Every pass draws the grid, the single separator and two fixed labels in the
 * middle column. The header, the sign-dependent label, the date, the ticket and the bottom border
 * are added only when setEntry has supplied a statement. onMeasure builds the paints and the
 * geometry once, and onDraw reads them without checks.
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
 * Compact card for a Statement: a status title, the profit, a sign label under the icon, and the
 * start date and ticket on the right. Paints and geometry exist only after the first onMeasure.
 */
public final class TransactionSummaryView extends View {
	private final int horizontalPadding = 5;
	private final int verticalPadding = 5;
	/**
	 * Guards the one-time setup in onMeasure, so the density is applied to the text sizes only
	 * once.
	 */
	private boolean measured;
	private int viewWidth;
	private int viewHeight;
	private int titleTextSize = 16;
	private int valueTextSize = 16;
	private int detailTextSize = 14;
	private int labelTextSize = 12;
	private int footerTextSize = 12;
	private Paint valuePaint;
	private Paint positivePaint;
	private Paint negativePaint;
	private Paint detailPaint;
	private Paint negativeDetailPaint;
	private Paint labelPaint;
	private Paint titlePaint;
	private Paint gridPaint;
	private Paint dividerPaint;

	private Drawable iconPrimary;
	private Drawable iconAlternate;
	private int iconWidth;
	private int iconHeight;
	private int lineHeight;
	private int topMargin;
	private int column1X;
	private int column2X;
	private int column3X;

	private final int defaultTextColor = Color.DKGRAY;
	private final int positiveColor = 0xFF00CC00;
	private final int negativeColor = 0xFFcc0000;
	private final int detailColor = 0xFF1861D6;
	private final int negativeDetailColor = 0xFFee0000;
	private final int labelColor = 0xff999999;
	private final int titleColor = Color.DKGRAY;
	private final int gridColor = 0xff999999;
	private final int dividerColor = 0xffbfbfbd;
	private final int whiteColor = Color.WHITE;

	private Statement entry;

	public TransactionSummaryView(final Context context) {
		super(context);
		measured = false;
	}

	public final void setEntry(final Statement entry) {
		this.entry = entry;
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Only column1X gets a vertical divider, and it runs the full height. A grey stroke and
		// then a white one beside it form the two-tone rule.
		gridPaint.setColor(gridColor);
		canvas.drawLine(column1X, 0, column1X, viewHeight, gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(column1X + 1, 0, column1X + 1, viewHeight, gridPaint);

		// separator
		int y = topMargin + verticalPadding;
		// The only horizontal separator sits verticalPadding below the header band.
		gridPaint.setColor(gridColor);
		canvas.drawLine(horizontalPadding, y, column3X - horizontalPadding, y,
				gridPaint);
		gridPaint.setColor(whiteColor);
		canvas.drawLine(horizontalPadding, y + 1, column3X
				- horizontalPadding, y + 1, gridPaint);

		int x;
		String text;
		int textWidth;

		// headers
		x = column1X + horizontalPadding;
		// The row baselines use titlePaint's descent, because the date and ticket on these rows
		// are drawn with titlePaint.
		y = topMargin + verticalPadding + lineHeight
				- (int) titlePaint.descent();
		canvas.drawText(ResourceStrings.getString(StringIds.col1RowOneLabel), x, y, labelPaint);
		y += lineHeight;
		canvas.drawText(ResourceStrings.getString(StringIds.summaryRowTwoLabel), x, y, labelPaint);

		if (entry != null) {
			String status = ResourceStrings.getOrderTypeName(entry);
			// Upper-cases only the first character. getOrderTypeName must return at least one
			// character, because charAt(0) throws on an empty string.
			status = new StringBuilder().append(Character.toUpperCase(status.charAt(0))).append(status.substring(1)).toString();

			String ticket = "" + entry.ticket;
			String profit;

			// The currency comes from the shared client cache on each draw. JPY profit gets no
			// decimals and any other currency gets two.
			if (TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY")) {
				profit = NumberFormatter.format(entry.profit, 0, true);
			} else {
				profit = NumberFormatter.format(entry.profit, 2, true);
			}

			String date = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(entry.startDate);

			// icon
			final Drawable icon = entry.orderType % 2 == 0 ? iconPrimary : iconAlternate;
			// An even orderType gets iconPrimary and an odd one, including a negative odd value,
			// gets iconAlternate. The icon is centred in the band topMargin + verticalPadding.
			x = horizontalPadding;
			y = (topMargin + verticalPadding - iconHeight) / 2;
			icon.setBounds(x, y, x + iconWidth, y + iconHeight);
			icon.draw(canvas);

			// title
			x = horizontalPadding + iconWidth + 5;
			// The header baseline is topMargin less the header paint's descent. The heading label
			// and the profit reuse this y.
			y = topMargin - (int) valuePaint.descent();
			canvas.drawText(status, x, y, valuePaint);

			// heading label and value
			text = ResourceStrings.getString(StringIds.column2Heading);
			textWidth = (int) labelPaint.measureText(text);
			x = column2X - horizontalPadding - textWidth;
			canvas.drawText(text, x, y, labelPaint);
			// A zero profit counts as positive, for both the colour here and the sign label below.
			final Paint paint = entry.profit < 0 ? negativePaint : positivePaint;
			textWidth = (int) paint.measureText(profit);
			x = column3X - horizontalPadding - textWidth;
			canvas.drawText(profit, x, y, paint);

			// label depending on the sign of the value
			if (entry.profit < 0) {
				text = ResourceStrings.getString(StringIds.negativeLabel);
			} else {
				text = ResourceStrings.getString(StringIds.positiveLabel);
			}
			// The sign label starts at the icon's horizontal centre on the second row's baseline
			// and runs to the right under the icon.
			x = horizontalPadding + iconWidth / 2;
			y = topMargin + verticalPadding + lineHeight * 2
					- (int) titlePaint.descent();
			canvas.drawText(text, x, y, entry.profit < 0 ? negativeDetailPaint
					: detailPaint);

			// date and ticket
			textWidth = (int) titlePaint.measureText(date);
			// The date and ticket are right-aligned to column3X on rows one and two.
			x = column3X - horizontalPadding - textWidth;
			y = topMargin + verticalPadding + lineHeight
					- (int) titlePaint.descent();
			canvas.drawText(date, x, y, titlePaint);

			textWidth = (int) titlePaint.measureText(ticket);
			x = column3X - horizontalPadding - textWidth;
			y += lineHeight;
			canvas.drawText(ticket, x, y, titlePaint);

			// separator
			y = viewHeight - 1;
			// The bottom border appears only when an entry is drawn.
			canvas.drawLine(0, y, viewWidth, y, dividerPaint);
		}
	}

	@Override
	protected final void onMeasure(final int width, final int height) {
		if (!measured) {
			final int w = MeasureSpec.getSize(width);
			final Context ctx = getContext();
			final float dpi = ctx.getResources().getDisplayMetrics().density;
			// Each size is truncated to int after scaling. At density 1.5, 16 becomes 24, 14
			// becomes 21 and 12 becomes 18.
			titleTextSize *= dpi;
			valueTextSize *= dpi;
			footerTextSize *= dpi;
			labelTextSize *= dpi;
			detailTextSize *= dpi;
			iconPrimary = ctx.getResources().getDrawable(
					DrawableIds.iconPrimary);
			iconAlternate = ctx.getResources().getDrawable(
					DrawableIds.iconAlternate);

			valuePaint = new Paint();
			valuePaint.setAntiAlias(true);
			valuePaint.setColor(defaultTextColor);
			valuePaint.setTextSize(titleTextSize);

			positivePaint = new Paint(valuePaint);
			positivePaint.setColor(positiveColor);
			positivePaint.setTextSize(valueTextSize);

			negativePaint = new Paint(positivePaint);
			negativePaint.setColor(negativeColor);

			detailPaint = new Paint(valuePaint);
			detailPaint.setColor(detailColor);
			detailPaint.setTextSize(detailTextSize);

			negativeDetailPaint = new Paint(detailPaint);
			negativeDetailPaint.setColor(negativeDetailColor);

			// labelPaint takes footerTextSize and titlePaint takes labelTextSize. Both start at
			// 12, so they scale to the same size.
			labelPaint = new Paint(valuePaint);
			labelPaint.setColor(labelColor);
			labelPaint.setTextSize(footerTextSize);

			titlePaint = new Paint(valuePaint);
			titlePaint.setColor(titleColor);
			titlePaint.setTextSize(labelTextSize);

			gridPaint = new Paint();
			gridPaint.setStrokeWidth(1);
			gridPaint.setColor(gridColor);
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
			// topMargin is the header band, from valuePaint at the title size, and lineHeight is
			// the row pitch, from titlePaint. With an ascent of -15 and a descent of 4, topMargin
			// = 5 + 15 + 4 = 24.
			topMargin = (int) ((verticalPadding - valuePaint.ascent()) + valuePaint.descent());
			lineHeight = (int) ((verticalPadding - titlePaint.ascent()) + titlePaint.descent());
			// The height reserves four row pitches and three paddings, though text is drawn on two
			// rows. With topMargin 24 and lineHeight 20, it is 24 + 80 + 15 = 119.
			viewHeight = topMargin + lineHeight * 4 + verticalPadding + verticalPadding + verticalPadding;

			// A width of 480 gives column edges at 148, 306 and 478, each share truncated before
			// it is added.
			column1X = (int) (viewWidth * 0.31);
			column2X = column1X + (int) (viewWidth * 0.33);
			column3X = column2X + (int) (viewWidth * 0.36);

			measured = true;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
