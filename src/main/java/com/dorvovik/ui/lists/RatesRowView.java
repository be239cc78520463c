/*
 * Draws one quote row: a buy or sell icon, the symbol name with the spread and quote time beneath
 * it, and two right-aligned price columns for bid and ask, each with its low or high value below.
 * The constructor scales the text sizes and the fixed row height by screen density. The first
 * onMeasure creates the paints and icons and computes every coordinate from the width it receives,
 * then caches them. setRow replaces the symbol, quote and asset and asks for a redraw so the
 * adapter can recycle the view, and onDraw only reads the cached layout.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.dorvovik.format.TextWrapper;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

public final class RatesRowView extends View
{
    private Paint labelPaint;
    private Paint basePaint;
    private Paint valuePaint;
    private Paint positiveValuePaint;
    private Paint negativeValuePaint;
    private Paint dividerPaint;
    private Drawable buyIcon;
    private Drawable sellIcon;
    
    private int viewWidth;
    private int viewHeight;
    /**
     * Pixel coordinates for the layout. They are computed once in onMeasure and read by onDraw.
     */
    private int labelX = 0;
    private int labelBaseline = 0;
    private int secondaryBaseline = 0;
    private int changeX = 0;
    private int iconLeft = 0;
    private int iconTop = 0;
    private int iconRight = 0;
    private int iconBottom = 0;
    private int bigTextBaseline = 0;
    private int valueBaseline = 0;
    private int timeBaseline = 0;
    private int iconWidth;
    private int iconHeight;
    private int col1Width;
    private int col2Right;
    private int col3Right;
    private String symbol;
    private Quote quote;
    /**
     * When true, the two bottom divider lines are not drawn.
     */
    private boolean firstRow = false;
    private Asset format;
    
    private final int paddingLeft = 5;
    private final int paddingTop = 5;
    /**
     * Row height in density-independent units: 50 at density 2 gives 100 pixels.
     */
    private final int baseRowHeight = 50;
    private float labelTextSize = 16;
    private float smallTextSize = 10;
    private float mediumTextSize = 16;
    private float largeTextSize = 30;
    private float unitTextSize = 12;
    private final int darkGrayColor = 0xff444444;
    private final int labelColor = 0xff858585;
    private final int neutralColor = 0xff444444;
    private final int positiveColor = 0xff0000cc;
    private final int negativeColor = 0xffcc0000;
    private final int dividerColor = 0xffbfbfbd;
    private final int lightDividerColor = 0xfff2f2f1;
    /**
     * Guards the one-time setup in onMeasure so that paints and coordinates are not rebuilt on
     * every pass.
     */
    private boolean measured = false;
    /**
     * Stays at 1.0 if the display metrics cannot be read, so sizes are then used unscaled.
     */
    private float density = 1.0f;
    /**
     * The large text size minus the top padding. The price and time baselines are derived from it.
     */
    private int largeTextOffset;
    
    public RatesRowView(Context context, boolean hasUrgentSignal)
    {
        super(context);
        firstRow = hasUrgentSignal;
        
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
            Log.e("RatesRowSybol: ", "Can't get pixel density!");
        }
        
        // The height is fixed here, before any measure, so onMeasure never reads the height spec.
        viewHeight = (int)(baseRowHeight * density);
        labelTextSize *= density;
        smallTextSize *= density;
        mediumTextSize *= density;
        largeTextSize *= density;
        unitTextSize *= density;
    }
    
    /**
     * Spread as ask minus bid in points, with format.digits used as the decimal-digit count.
     * Example: ask 1.30125, bid 1.30110, digits 5 gives 0.00015 × 10^5 = 15. A fractional-pip asset
     * divides by 10, giving "1.5".
     */
    private String computeChange()
    {
        String result = "";
        try {
            double p1 = Double.parseDouble(quote.ask);
            double p2 = Double.parseDouble(quote.bid);
            double exponent = format.digits;
            double factor = Math.pow(10, exponent);
            
            double change = p1 - p2;
            // The spread is rounded to whole points before the fractional-pip division, so 15.4
            // points becomes 15 and then 1.5.
            change = ((int)Math.round(change * factor)) / (format.hasFractionalPips() ? 10.0 : 1.0);
            
            // Three- and five-digit assets show one decimal place. For other digit counts the int
            // cast drops any fraction.
            if (exponent == 3 || exponent == 5) {
            	result = String.format("%.1f", change);
            } else {
            	result = String.format("%d", (int)change);
            }
        } catch (Exception e) {
        }
        // A parse failure or a missing quote field or asset leaves the empty string.
        return result;
    }
    
    public void setRow(String symbol, Quote quote, boolean firstRow, Asset format)
    {
        this.symbol = symbol;
        this.quote = quote;
        this.firstRow = firstRow;
        this.format = format;
        invalidate();
    }
    
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (symbol != null) {
        	// draw symbol name
            canvas.drawText(symbol, labelX, labelBaseline, basePaint);
            // Two lines are drawn at the bottom: the darker divider on the second-to-last pixel
            // row and the lighter one on the last.
            if (!firstRow) {
            	
                dividerPaint.setColor(dividerColor);
                canvas.drawLine(0, viewHeight - 2, viewWidth, viewHeight - 2, dividerPaint);
                
                dividerPaint.setColor(lightDividerColor);
                canvas.drawLine(0, viewHeight - 1, viewWidth, viewHeight - 1, dividerPaint);
            }
            
            if (quote != null) {
            	// draw change label
                canvas.drawText(ResourceStrings.getString(StringIds.changeLabel), labelX, secondaryBaseline, labelPaint);
                String changeStr = computeChange();
                // draw change value
                canvas.drawText(changeStr+"", changeX, secondaryBaseline, labelPaint);
                
                // draw direction icon 
                Drawable icon = quote.side == 0 ? sellIcon : buyIcon;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                icon.draw(canvas);
                
                // Side 0 uses the red paint, matching the sell icon; any other side uses the blue
                // paint and the buy icon. The bold typeface is set on this shared paint on every
                // draw.
                Paint valueP = quote.side == 0 ? negativeValuePaint : positiveValuePaint;
                valueP.setTypeface(Typeface.DEFAULT_BOLD);
                
                // draw bid value
                String[] bidValue = TextWrapper.splitPrice(quote.bid, format);
                // splitPrice gives three parts, drawn right to left from the column's right edge:
                // part 2 small and raised, part 1 large, part 0 medium. Each part is placed left
                // of the previous one by its measured width. The text size is set before each
                // measureText so that the width matches the drawn size.
                valueP.setTextSize(unitTextSize);
                int xi = col2Right - paddingLeft - (int)valueP.measureText(bidValue[2]);
                canvas.drawText(bidValue[2], xi, bigTextBaseline, valueP);
                valueP.setTextSize(largeTextSize);
                xi = xi - (int)valueP.measureText(bidValue[1]);
                canvas.drawText(bidValue[1], xi, valueBaseline, valueP);
                valueP.setTextSize(mediumTextSize);
                xi = xi - (int)valueP.measureText(bidValue[0]);
                canvas.drawText(bidValue[0], xi, valueBaseline, valueP);
                
                // draw ask value
                String[] askValue = TextWrapper.splitPrice(quote.ask, format);
                // The ask uses the same three-part layout, right-aligned to the third column.
                valueP.setTextSize(unitTextSize);
                xi = col3Right - paddingLeft - (int)valueP.measureText(askValue[2]);
                canvas.drawText(askValue[2], xi, bigTextBaseline, valueP);
                valueP.setTextSize(largeTextSize);
                xi = xi - (int)valueP.measureText(askValue[1]);
                canvas.drawText(askValue[1], xi, valueBaseline, valueP);
                valueP.setTextSize(mediumTextSize);
                xi = xi - (int)valueP.measureText(askValue[0]);
                canvas.drawText(askValue[0], xi, valueBaseline, valueP);
                
                // draw time value
                CharSequence dateString = DateFormat.format("kk:mm:ss", quote.time);
                // The time shares its baseline with the low and high values.
                canvas.drawText((String)dateString, labelX, timeBaseline, labelPaint);

                // The low value is right-aligned to the bid column, and its label ends one padding
                // to the left of the value.
                int valueWidth = (int)labelPaint.measureText(quote.lowValue);
                int valueLeft = col2Right - paddingLeft - valueWidth;
                canvas.drawText(quote.lowValue, valueLeft, timeBaseline, labelPaint);
                int labelWidth = paddingLeft + (int)labelPaint.measureText(ResourceStrings.getString(StringIds.lowLabel));
                canvas.drawText(ResourceStrings.getString(StringIds.lowLabel), valueLeft - labelWidth, timeBaseline, labelPaint);
                
                // The high value and its label follow the same rule against the ask column.
                valueWidth = (int)labelPaint.measureText(quote.highValue);
                valueLeft = col3Right - paddingLeft - valueWidth;
                canvas.drawText(quote.highValue, valueLeft, timeBaseline, labelPaint);
                labelWidth = paddingLeft + (int)labelPaint.measureText(ResourceStrings.getString(StringIds.highLabel));
                canvas.drawText(ResourceStrings.getString(StringIds.highLabel), valueLeft - labelWidth, timeBaseline, labelPaint);
            }
        }
    }
    
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (!measured) {
            // Only the width spec is read, and only on the first pass.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            
            Context context = getContext();
            Resources resources = context.getResources();
            buyIcon = resources.getDrawable(DrawableIds.buyIcon);
            sellIcon = resources.getDrawable(DrawableIds.sellIcon);
            
            basePaint = new Paint();
            basePaint.setAntiAlias(true);
            basePaint.setColor(neutralColor);
            basePaint.setTextSize(labelTextSize);
            
            // The derived paints copy basePaint's antialiasing, then override color and size.
            labelPaint = new Paint(basePaint);
            labelPaint.setColor(labelColor);
            labelPaint.setTextSize(smallTextSize);
            
            valuePaint = new Paint(basePaint);
            valuePaint.setColor(neutralColor);
            valuePaint.setTextSize(mediumTextSize);
            
            positiveValuePaint = new Paint(valuePaint);
            positiveValuePaint.setColor(positiveColor);
            
            negativeValuePaint = new Paint(valuePaint);
            negativeValuePaint.setColor(negativeColor);
            
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(1.0f);
            dividerPaint.setColor(dividerColor);
            
            viewWidth = width;
            
            iconWidth = buyIcon.getMinimumWidth();
            iconHeight = buyIcon.getMinimumHeight();
            
            largeTextOffset = (int)(largeTextSize - paddingTop);
            
            // Columns take 30, 35 and 35 percent of the width. For 480 pixels: col1Width is 144,
            // col2Right is 144 + 168 = 312, and col3Right is 312 + 168 = 480.
            col1Width = (int)(viewWidth * 0.3);
            col2Right = col1Width + (int)(viewWidth * 0.35);
            col3Right = col2Right + (int)(viewWidth * 0.35);
            
            // The label starts 14 dp past the icon's width; the icon itself starts at paddingLeft.
            labelX = (int)(iconWidth + 14.0f * density);
            // At density 1, with row height 50 and label size 16, the symbol baseline is (50 + 16)
            // / 2 - 3 = 30.
            labelBaseline = (int)((viewHeight + labelTextSize) / 2 - 3 * density);
            // One label height above the symbol: 30 - 16 + 1 = 15 in the same example.
            secondaryBaseline = (int)(labelBaseline - labelTextSize + 1.0f);
            // The change value starts one padding after the measured change label.
            changeX = (int)(labelX + paddingLeft + labelPaint.measureText(ResourceStrings.getString(StringIds.changeLabel))) ;
            
            iconLeft = paddingLeft;
            // The icon is centred vertically and raised by one pixel.
            iconTop = (viewHeight - iconHeight) / 2 - 1;
            iconRight = iconLeft + iconWidth;
            iconBottom = iconTop + iconHeight;
            
            // At density 1, largeTextOffset is 30 - 5 = 25. That gives the raised part's baseline
            // as 25 - 12 + 5 - 1 = 17, the main price baseline as 30, and the time baseline as 25
            // + 5 + 10 + 3 = 43.
            bigTextBaseline = (int)(largeTextOffset - unitTextSize + paddingTop - 1.0f);
            valueBaseline = largeTextOffset + paddingTop;
            timeBaseline = (int)(largeTextOffset + paddingTop + smallTextSize + 3.0f);
            
            measured = true;
        }
        // Later passes reuse the cached width and the constructor's height and ignore any new
        // specs.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
