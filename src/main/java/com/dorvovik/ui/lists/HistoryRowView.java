/*
 * Draws one alert row: a read or unread icon on the left, the creation time in gray, a dashed
 * rule, up to two lines of the wrapped title, and a divider at the bottom. The first onMeasure
 * builds the paints and icons, scales the text sizes by screen density and fixes the row size.
 * onDraw relies on that state, so it only works after a measure pass. setItem swaps the alert and
 * asks for a redraw, which lets the adapter recycle the view.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.TextWrapper;
import com.dorvovik.model.data.Alert;
import com.dorvovik.res.DrawableIds;

import java.text.SimpleDateFormat;
import java.util.Vector;

public final class HistoryRowView extends View
{
    private Paint dashedPaint;
    private Paint dividerPaint;
    private Paint datePaint;
    private Paint textPaint;
    private Drawable positiveIcon;
    private Drawable negativeIcon;
    
    private Alert item;
    private int viewWidth;
    private int viewHeight;
    private int iconWidth;
    private int iconHeight;

    private final int paddingLeft = 5;
    private final int paddingTop = 5;
    /**
     * These sizes start in density-independent units and are scaled to pixels in place during the
     * first measure.
     */
    private int dateTextSize = 12;
    private int valueTextSize = 14;
    private final int grayColor = 0xff999999;
    private final int darkGrayColor = 0xff444444;
    private final int lineColor = 0xff999999;
    private final int dividerColor = 0xffbfbfbd;
    private final int whiteColor = Color.WHITE;
    /**
     * Guards the one-time setup in onMeasure. Without it, the text sizes would be multiplied by
     * density again on every pass.
     */
    private boolean measured = false;
    
    public HistoryRowView(Context context)
    {
        super(context);
    }
    
    public void setItem(Alert item)
    {
        this.item = item;
        invalidate();
    }
    
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (item != null) {
        	int x = paddingLeft;
        	// ascent is negative, so subtracting it puts the date baseline one date-text height
        	// below the top padding.
        	int y = paddingTop - (int)datePaint.ascent();
        	int iy = 0;
        	// The width left for text after three paddings (before the icon, between icon and
        	// text, and at the right edge) and the icon. For a 480-pixel view and a 40-pixel icon:
        	// 480 - 15 - 40 = 425.
        	int maxWidth = viewWidth - 3 * paddingLeft - iconWidth;
        	String timeString = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(item.createdAt);
        	Vector messageV = TextWrapper.wrapText(item.title, maxWidth, textPaint);
        	
        	// The icon is centred vertically. Read alerts use positiveIcon and unread alerts use
        	// negativeIcon.
        	iy = (viewHeight - iconHeight) / 2;
        	Drawable image = item.read ? positiveIcon : negativeIcon;
        	image.setBounds(x, iy, x + iconWidth, iy + iconHeight);
        	image.draw(canvas);
        	
        	x += iconWidth + paddingLeft;
        	canvas.drawText(timeString, x, y, datePaint);
        	
        	// Two dashed lines go under the date: gray, then white one pixel lower. The shared
        	// paint's color is set before each line.
        	y = (int)(y + datePaint.descent() + paddingTop);
        	dashedPaint.setColor(lineColor);
        	canvas.drawLine(x, y, viewWidth - paddingLeft, y, dashedPaint);
        	dashedPaint.setColor(whiteColor);
        	canvas.drawLine(x, y + 1, viewWidth - paddingLeft, y + 1, dashedPaint);
        	
        	// With three or more wrapped lines, lines two and three are joined and ellipsized into
        	// the second row, so any later lines are not shown.
        	if (messageV.size() > 2) {
        		y = (int)(y + paddingTop - textPaint.ascent());
        		canvas.drawText((String)messageV.get(0), x, y, textPaint);
        		y = (int)(y + paddingTop - textPaint.ascent());
        		String composedString = (String)messageV.get(1) + " " + (String)messageV.get(2);
        		canvas.drawText(TextWrapper.ellipsize(composedString, maxWidth, textPaint), x, y, textPaint);
        	} else if (messageV.size() == 2) {
        		y = (int)(y + paddingTop - textPaint.ascent());
        		canvas.drawText((String)messageV.get(0), x, y, textPaint);
        		y = (int)(y + paddingTop - textPaint.ascent());
        		canvas.drawText((String)messageV.get(1), x, y, textPaint);
        	} else if (messageV.size() == 1) {
        		// A single line is moved down by about half an extra line, so it sits near the
        		// middle of the two-line text area.
        		y = (int)(y + 1.5 * paddingTop - 1.5 * textPaint.ascent() + 0.5 * textPaint.descent());
        		canvas.drawText((String)messageV.get(0), x, y, textPaint);
            }
        	// The divider is drawn on the row's last pixel row.
        	canvas.drawLine(0, viewHeight - 1, viewWidth, viewHeight - 1, dividerPaint);
        }
    }
    
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!measured) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            
            Context context = getContext();
            float pixelDensity = context.getResources().getDisplayMetrics().density;
            // dateTextSize is an int, so the compound assignment truncates. At density 1.5, 12
            // becomes 18; at density 1.33, 12 becomes 15.
            dateTextSize *= pixelDensity;
            valueTextSize *= pixelDensity;
            
            Resources res = context.getResources();
            positiveIcon = res.getDrawable(DrawableIds.positiveIcon);
            negativeIcon = res.getDrawable(DrawableIds.negativeIcon);
            
            datePaint = new Paint();
            datePaint.setAntiAlias(true);
            datePaint.setColor(grayColor);
            datePaint.setTextSize(dateTextSize);
            
            textPaint = new Paint(datePaint);
            textPaint.setColor(darkGrayColor);
            textPaint.setTextSize(valueTextSize);
            
            dashedPaint = new Paint();
            dashedPaint.setStrokeWidth(1.0f);
            dashedPaint.setColor(lineColor);
            // Dash pattern: one pixel on, three pixels off, starting one pixel into the pattern.
            DashPathEffect dpe = new DashPathEffect(new float[]{1, 3}, 1);
            dashedPaint.setPathEffect(dpe);
            
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1.0f);
            dividerPaint.setColor(dividerColor);
            
            viewWidth = width;
            // Room for one date line, two text lines and five paddings. With date ascent -11 and
            // descent 3, text ascent -13 and descent 4, and padding 5, this gives 14 + 34 + 25 =
            // 73.
            viewHeight = (int)(datePaint.descent() - datePaint.ascent() + 2 * (textPaint.descent() - textPaint.ascent()) + 5 * paddingTop);
            // Keeps the row at least as tall as the unread icon plus one padding.
            if (viewHeight < negativeIcon.getMinimumHeight() + paddingTop) {
            	viewHeight = negativeIcon.getMinimumHeight() + paddingTop;
            }
            // Both icons are drawn at positiveIcon's minimum size.
            iconWidth = positiveIcon.getMinimumWidth();
            iconHeight = positiveIcon.getMinimumHeight();
        	measured = true;
        }
        // Later passes reuse the first width and height and ignore any new measure specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
