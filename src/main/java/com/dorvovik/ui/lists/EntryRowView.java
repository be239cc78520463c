/*
 * Draws one notification row in code: an icon chosen by the message's read flag and centred
 * vertically, the formatted timestamp, a two-tone dashed rule and the wrapped type text to the
 * right of the icon. onMeasure creates every paint, loads both icons and fixes the size on its
 * first call. onDraw uses those without checks once an entry is set. setEntry only swaps the
 * message and asks for a redraw.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.TextWrapper;
import com.dorvovik.model.data.MailMessage;
import com.dorvovik.res.DrawableIds;

import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * One notification row: an icon chosen by read, a timestamp, a dashed rule and at most two lines
 * of wrapped type text.
 */
public final class EntryRowView extends View {
	private final int horizontalPadding = 5;
	private final int verticalPadding = 5;
	/**
	 * Set after the first onMeasure. Later passes reuse the stored size, which also stops the text
	 * sizes from being multiplied by the density a second time.
	 */
	private boolean measured;
	private int viewWidth;
	private int viewHeight;
	private int dateTextSize = 12;
	private int bodyTextSize = 14;
	private Paint dateTextPaint;
	private Paint bodyPaint;
	private Paint dividerPaint;
	private Paint borderPaint;

	private Drawable iconActive;
	private Drawable iconInactive;
	private int iconWidth;
	private int iconHeight;

	private final int dateColor = 0xff999999;
	private final int bodyColor = Color.DKGRAY;
	private final int dividerColor = 0xff999999;
	private final int borderColor = 0xffbfbfbd;
	private final int whiteColor = Color.WHITE;

	private MailMessage entry;

	public EntryRowView(final Context context) {
		super(context);
		measured = false;
	}

	public final void setEntry(final MailMessage entry) {
		this.entry = entry;
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (entry != null) {
			final String date = new SimpleDateFormat("dd.MM.yyyy HH:mm")
					.format(entry.timestamp);
			// Text starts at horizontalPadding + iconWidth + 5 and ends horizontalPadding before
			// the right edge. For a width of 480 and a 48 px icon, maxTextWidth is 417, so text
			// runs from x = 58 to 475.
			final int maxTextWidth = viewWidth - horizontalPadding - 10
					- iconWidth;
			final Vector linesToDraw = TextWrapper.wrapText(entry.type,
					maxTextWidth, bodyPaint);

			Drawable icon = entry.read ? iconActive : iconInactive;
			int y = (viewHeight - iconHeight) / 2;
			icon.setBounds(horizontalPadding, y, horizontalPadding + iconWidth,
					y + iconHeight);
			icon.draw(canvas);

			int x = horizontalPadding + iconWidth + 5;
			// The ascent is negative, so subtracting it puts the top of the date text
			// verticalPadding below the top of the row.
			y = verticalPadding - (int) dateTextPaint.ascent();
			canvas.drawText(date, x, y, dateTextPaint);

			// separator
			y += dateTextPaint.descent() + verticalPadding;
			// The shared divider paint is left white after the second stroke, so it is set back to
			// grey before each draw. The grey dashes with white dashes one pixel lower form the
			// two-tone rule.
			dividerPaint.setColor(dividerColor);
			canvas.drawLine(x, y, viewWidth - horizontalPadding, y, dividerPaint);
			dividerPaint.setColor(whiteColor);
			canvas.drawLine(x, y + 1, viewWidth - horizontalPadding,
					y + 1, dividerPaint);

			// With more than two wrapped lines, the second and third are joined and passed to
			// ellipsize at the same width. Any lines after the third are not drawn.
			if (linesToDraw.size() > 2) {
				y += (verticalPadding - bodyPaint.ascent());
				canvas.drawText((String) linesToDraw.get(0), x, y,
						bodyPaint);
				y += (verticalPadding - bodyPaint.ascent());
				canvas.drawText(TextWrapper.ellipsize(linesToDraw.get(1) + " "
						+ linesToDraw.get(2), maxTextWidth, bodyPaint), x, y,
						bodyPaint);
			} else if (linesToDraw.size() == 2) {
				y += (verticalPadding - bodyPaint.ascent());
				canvas.drawText((String) linesToDraw.get(0), x, y,
						bodyPaint);
				y += (verticalPadding - bodyPaint.ascent());
				canvas.drawText((String) linesToDraw.get(1), x, y,
						bodyPaint);
			} else if (linesToDraw.size() == 1) {
				// A single line moves down one and a half line steps plus half a descent, which
				// puts it near the middle of the two-line slot. Adding the double to the int y
				// truncates it.
				y += 1.5 * verticalPadding - 1.5 * bodyPaint.ascent() + 0.5
						* bodyPaint.descent();
				canvas.drawText((String) linesToDraw.get(0), x, y, bodyPaint);
			}

			// The bottom border is drawn only for a row that has an entry.
			y = viewHeight - 1;
			canvas.drawLine(0, y, viewWidth, y, borderPaint);
		}
	}

	@Override
	protected final void onMeasure(final int width, final int height) {
		if (!measured) {
			final int w = MeasureSpec.getSize(width);
			final Context ctx = getContext();
			final float dpi = ctx.getResources().getDisplayMetrics().density;
			// Compound assignment truncates to int. At density 1.5, the sizes 12 and 14 become 18
			// and 21. At 1.33, 12 becomes 15.
			dateTextSize *= dpi;
			bodyTextSize *= dpi;
			iconActive = ctx.getResources().getDrawable(
					DrawableIds.iconActive);
			iconInactive = ctx.getResources().getDrawable(
					DrawableIds.iconInactive);

			dateTextPaint = new Paint();
			dateTextPaint.setAntiAlias(true);
			dateTextPaint.setColor(dateColor);
			dateTextPaint.setTextSize(dateTextSize);
			bodyPaint = new Paint(dateTextPaint);
			bodyPaint.setColor(bodyColor);
			bodyPaint.setTextSize(bodyTextSize);

			dividerPaint = new Paint();
			dividerPaint.setStrokeWidth(1);
			dividerPaint.setColor(dividerColor);
			final DashPathEffect effect = new DashPathEffect(new float[] { 1, 3 },
					1);
			dividerPaint.setPathEffect(effect);

			borderPaint = new Paint();
			borderPaint.setStrokeWidth(1);
			borderPaint.setColor(borderColor);

			// measure
			viewWidth = w;
			// The height always fits one date line, two body lines and 25 px, whatever the wrapped
			// line count. iconActive sets the size used for both icons.
			viewHeight = (int) (dateTextPaint.descent()
					- dateTextPaint.ascent() + 2
					* (bodyPaint.descent() - bodyPaint.ascent()) + 25);
			iconWidth = iconActive.getMinimumWidth();
			iconHeight = iconActive.getMinimumHeight();
			measured = true;
		}
		// The height spec and the spec mode are ignored, and the size from the first pass is
		// always reported.
		setMeasuredDimension(viewWidth, viewHeight);
	}
}
