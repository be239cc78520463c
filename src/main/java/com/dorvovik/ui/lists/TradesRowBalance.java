/*
 * Draws a fixed-height account summary panel with two columns of four rows: gray labels start at
 * the left of each column, and values are right-aligned against each column's right edge.
 * setValues stores six values and requests a redraw. onDraw then derives a mode-dependent profit
 * amount, a sum, a close difference and a percentage, formats them with zero or two decimals
 * depending on the cached currency, and shows N/A for several of them in points mode. The first
 * onMeasure creates every paint and layout metric that onDraw reads, so a measure pass has to come
 * before the first draw. The nine-patch backgrounds loaded by the constructors are given new
 * bounds and drawn at the top of each draw.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.StringIds;

    public class TradesRowBalance extends View {

        // ========================================================================
        // Non-configurable
        // ========================================================================

    	private final int margin = 5;
    	/**
    	 * 9dp rounded to pixels; with density 1.5 it is 14 (13.5 rounds up). It adds to lineHeight
    	 * and viewHeight in onMeasure.
    	 */
    	private final int topOffset;
    	/**
    	 * 5dp in pixels; every label and value baseline is baselineOffset plus one to four
    	 * lineHeights.
    	 */
    	private final int baselineOffset;
    	
    	/**
    	 * These sizes start in dp and are scaled to pixels in place by the first onMeasure, so 14
    	 * at density 2 becomes 28.
    	 */
    	private int titleTextSize = 12;
    	private int valueTextSize = 14;
    	private int labelTextSize = 12;
    	
    	/**
    	 * Colours are ARGB ints with full alpha.
    	 */
    	private final int colorGray = 0xff999999;
    	private final int colorDarkGray = 0xff444444;
    	private final int colorGreen = 0xff00cc00;
    	private final int colorRed = 0xffcc0000;
    	private final int colorGrid = 0xff999999;
    	private final int colorWhite = 0xffffffff;
 
        // ========================================================================
        // Fields
        // ========================================================================
    	
    	// View state
    	
        private boolean measured = false;
        
        /**
         * All paints stay null until the first onMeasure creates them.
         */
        private Paint labelPaint;
        private Paint valuePaint;
        private Paint rightPaint;
        private Paint positivePaint;
        private Paint negativePaint;
        private Paint neutralPaint;
        private Paint gridPaint;
        private Paint dividerPaint;
        
        /**
         * These metrics are set once in onMeasure and reused by every later draw.
         */
        private int viewWidth;
        private int viewHeight;
        private int lineHeight;
        private int column1X;
        private int column2X;
        
        
        // Account
        
        private String title;
        /**
         * Chooses how change feeds the profit amount in onDraw: 0 ignores it, 1 takes it whole, 2
         * keeps only a gain, 3 keeps only a loss, and any other value leaves the amount at 0.
         */
        private int mode;
        private double opening;
        private double change;
        private double adjustment;
        /**
         * Holds the close argument of setValues. It is subtracted for onClose and is the divisor
         * for the percentage.
         */
        private double total;
        
        // Images
        
        private Bitmap topBitmap;
        /**
         * The bitmaps are read only for their heights when the nine-patches are bounded.
         */
        private Bitmap bottomBitmap;
        
        private NinePatchDrawable topPatch;
        private NinePatchDrawable bottomPatch;
    	 
    	// ========================================================================
        // Constructor
        // ========================================================================

        public TradesRowBalance(Context context) {
                super(context);
                
                // Set view offset
                
            	topOffset = Math.round(9 * getContext().getResources().getDisplayMetrics().density);
            	baselineOffset = Math.round(5 * getContext().getResources().getDisplayMetrics().density);
            	
        		// The same resource ids are decoded as bitmaps here and loaded again below as
        		// nine-patch drawables.
        		topBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceTop);
        		bottomBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceBottom);

        		topPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceTop);
        		
        		// The width here comes from getWidth() before the view is laid out; onDraw sets
        		// these bounds again on each draw with the current width.
        		if (topPatch != null)
        			topPatch.setBounds(0, Math.round(-6 * getResources().getDisplayMetrics().density), getWidth(), topBitmap.getHeight());

        		bottomPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceBottom);

        		if (bottomPatch != null)
        			bottomPatch.setBounds(0, Math.round(-16 * getResources().getDisplayMetrics().density), getWidth(), topBitmap.getHeight());
        }

        /**
         * The inflation constructors skip the initial patch bounds, since onDraw sets them before
         * drawing.
         */
        public TradesRowBalance(Context context, AttributeSet attrs) {
                super(context, attrs);
                measured = false;

        		// Set view offset
                
            	topOffset = Math.round(9 * getContext().getResources().getDisplayMetrics().density);
            	baselineOffset = Math.round(5 * getContext().getResources().getDisplayMetrics().density);

                topBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceTop);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceBottom);
                topPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceTop);
                bottomPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceBottom);
        }

        public TradesRowBalance(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                measured = false;

        		// Set view offset
                
            	topOffset = Math.round(9 * getContext().getResources().getDisplayMetrics().density);
            	baselineOffset = Math.round(5 * getContext().getResources().getDisplayMetrics().density);

                topBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceTop);
                bottomBitmap = BitmapFactory.decodeResource(getResources(), com.dorvovik.res.DrawableIds.balanceBottom);
                topPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceTop);
                bottomPatch = (NinePatchDrawable)getResources().getDrawable(com.dorvovik.res.DrawableIds.balanceBottom);
        }

        // ========================================================================
        // Interface
        // ========================================================================

        public final void setValues(final String title,
        						 final double opening,
        						 final double change,
        						 final double adjustment,
        						 final double close,
        						 final int mode) {
        	        
            // The values are drawn only while title is non-null; with a null title, onDraw paints
            // just the background, the grid and the labels.
            this.title = title;
            this.opening = opening;
            this.change = change;
            this.adjustment = adjustment;
            this.total = close;
            this.mode = mode;
            
        	// invalidate schedules onDraw, which recomputes every derived value from these fields.
        	this.invalidate();
        }
        
        // ========================================================================
        // Inherited
        // ========================================================================

        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);

            // Draw the background
            
        	canvas.drawColor(0xffe7e3de);

    		if (topPatch != null) {
        		// The top patch is moved up 6dp, so with density 2 it spans from -12 to the bitmap
        		// height minus 12.
        		int offset = Math.round(-6 * getResources().getDisplayMetrics().density);
        		topPatch.setBounds(0, offset, getWidth(), topBitmap.getHeight() + offset);
        		topPatch.draw(canvas);
    		}

    		if (bottomPatch != null) {
        		// The bottom patch is drawn from 16dp above the view top and is as tall as
        		// bottomBitmap.
        		int offset = Math.round(-16 * getResources().getDisplayMetrics().density);

        		bottomPatch.setBounds(0, offset, getWidth(), bottomBitmap.getHeight() + offset);
        		bottomPatch.draw(canvas);
    		}

            int x = margin;
        	// The grid starts at the same 9dp that topOffset holds.
        	int y = Math.round(9 * getContext().getResources().getDisplayMetrics().density);

        	/**
        	 * Create the vertical line
        	 * 
        	 */

        	gridPaint.setColor(colorGrid);
        	// gridPaint, like every paint used here, comes from onMeasure. Each grid line is
        	// dotted gray with a white twin one pixel further right or down.
        	canvas.drawLine(column1X, y, column1X, viewHeight, gridPaint);
        	gridPaint.setColor(colorWhite);
        	canvas.drawLine(column1X + 1, y, column1X + 1, viewHeight, gridPaint);
        	
        	/**
        	 * Draw the horizontal line
        	 * 
        	 */

        	y += lineHeight;
        	gridPaint.setColor(colorGrid);
        	// The three horizontal lines run across both columns, from the left margin to column2X
        	// minus margin, and separate the four rows.
        	canvas.drawLine(x, y, column2X - margin, y, gridPaint);
        	gridPaint.setColor(colorWhite);
        	canvas.drawLine(x, y + 1, column2X - margin, y + 1, gridPaint);

        	/**
        	 * Draw the horizontal line
        	 * 
        	 */

        	y += lineHeight;
        	gridPaint.setColor(colorGrid);
        	canvas.drawLine(x, y, column2X - margin, y, gridPaint);
        	gridPaint.setColor(colorWhite);
        	canvas.drawLine(x, y + 1, column2X - margin, y + 1, gridPaint);
        	
        	/**
        	 * Draw the horizontal line
        	 * 
        	 */

        	y += lineHeight;
        	gridPaint.setColor(colorGrid);
        	canvas.drawLine(x, y, column2X - margin, y, gridPaint);
        	gridPaint.setColor(colorWhite);
        	canvas.drawLine(x, y + 1, column2X - margin, y + 1, gridPaint);
        	
        	/**
        	 * Draw the labels
        	 * 
        	 */
        	
        	y = baselineOffset + lineHeight;
        	// Left labels start at x = margin on rows one to four.
        	canvas.drawText(ResourceStrings.getString(StringIds.labelProfit), x, y, labelPaint);
        	
        	y += lineHeight;
        	canvas.drawText(ResourceStrings.getString(StringIds.labelBalance), x, y, labelPaint);

        	y += lineHeight;
        	canvas.drawText(ResourceStrings.getString(StringIds.labelEquity), x, y, labelPaint);

        	y += lineHeight;
        	canvas.drawText(ResourceStrings.getString(StringIds.labelCurrency), x, y, labelPaint);

        	
        	// Right-column labels start one margin past the vertical line.
        	x = column1X + margin;
        	y = baselineOffset + lineHeight;
        	
        	canvas.drawText(ResourceStrings.getString(StringIds.labelMargin), x, y, labelPaint);

        	y += lineHeight;
        	
        	canvas.drawText(ResourceStrings.getString(StringIds.labelFreeMargin), x, y, labelPaint);
        	y += lineHeight;

        	canvas.drawText(ResourceStrings.getString(StringIds.labelMarginLevel), x, y, labelPaint);
        	y += lineHeight;

        	canvas.drawText(ResourceStrings.getString(StringIds.labelCredit), x, y, labelPaint);

        	
        	if (title != null) {

            	/**
            	 * Get the values to paint
            	 * 
            	 */

            	double profitAmount = 0.0;

            	// Example with change = -12.5: mode 1 gives -12.5, mode 2 gives 0.0 and mode 3
            	// gives -12.5.
            	switch (mode) {
            	
            	case 0:
            		profitAmount = 0.0;
            		break;
            	
            	case 1:
            		profitAmount = change;
            		break;
                	
            	case 2:
            		profitAmount = Math.max(0.0, change);
            		break;
            	
            	case 3:
            		profitAmount = Math.min(0.0, change);
            		break;
            	}

        		// sumOfProfit for opening 1000, change 50 and adjustment -5 is 1045. onClose adds
        		// profitAmount, opening and adjustment and subtracts total, so mode 1 with total
        		// 1000 gives 50 + 1000 - 5 - 1000 = 45.
        		double sumOfProfit = (opening + change + adjustment);

            	/**
            	 * Get the profit on close
            	 * 
            	 */
            	
        		double onClose = profitAmount + opening + adjustment - total;
        		
        		/**
        		 * Get the percentage of the balance
        		 *
        		 */
        		
        		double percentage = (total == 0.0) ? 0.0 : (opening + change + adjustment) / total * 100;
        		/**
        		 * Update the strings
        		 *
        		 */
        		boolean active = TradeClient.getInstance().isPointsMode();
        		
        		// The strings start empty and are filled in by one of the two branches below.
        		String sp = "";
        		String so = "";
        		String sh = "";
        		String sj = "";
        		String sf = "";
        		String sm = "";

        		// A cached currency equal to JPY, ignoring case, gets zero decimals; any other
        		// currency gets two.
        		if (!TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY")) {
            		// In points mode the change, the sum and onClose show N/A, while opening,
            		// adjustment and total are still formatted.
            		sp = (active) ? "N/A" : NumberFormatter.format(change, 2, true);
            		so = NumberFormatter.format(opening, 2, true);
            		sh = (active) ? "N/A" : NumberFormatter.format(sumOfProfit, 2, true );
                	sj = NumberFormatter.format(adjustment, 2, true );
                	sf = NumberFormatter.format(total, 2, true);
            		sm = (active) ? "N/A" : NumberFormatter.format(onClose, 2, true);
        		} else {
        			sp = (active) ? "N/A" : NumberFormatter.format(change, 0, true);
            		so = NumberFormatter.format(opening, 0, true);
            		sh = (active) ? "N/A" : NumberFormatter.format(sumOfProfit, 0, true );
                	sj = NumberFormatter.format(adjustment, 0, true );
                	sf = NumberFormatter.format(total, 0, true);
            		sm = (active) ? "N/A" : NumberFormatter.format(onClose, 0, true);
        		}

        		// The percentage is 0 when total is 0; otherwise opening 1000, change 50,
        		// adjustment 0 and total 1000 give 105, shown with two decimals and a % sign.
        		String sk = (active) ? "N/A" : NumberFormatter.format(percentage, 2, false) + "%";
            	
            	/**
            	 * Get the colour of the profit value
            	 * 
            	 */
            	
            	Paint p = (active) ? neutralPaint : (change < 0) ? negativePaint : positivePaint;

            	 /**
            	  * Move the cursor to the first line
            	  * 
            	  */
            	
            	int pw = (int)p.measureText(sp);
            	// Left values end one margin before the vertical line: column1X 240 with a text
            	// width of 60 gives x = 175.
            	x = column1X - margin - pw;
            	y = baselineOffset + lineHeight;
            	
            	/**
            	 * Draw the profit value
            	 * 
            	 */
            	
            	canvas.drawText(sp, x, y, p);
            	
            	// Each value drops one lineHeight, matching the label order profit, balance and
            	// equity.
            	pw = (int)valuePaint.measureText(so);
            	x = column1X - margin - pw;
            	y = y + lineHeight;

            	/**
            	 * Draw the opening value
            	 * 
            	 */
            	
            	canvas.drawText(so, x, y, valuePaint);

            	pw = (int)valuePaint.measureText(sh);
            	x = column1X - margin - pw;
            	y = y + lineHeight;

            	/**
            	 * Draw the sum of opening, profit and adjustment
            	 * 
            	 */
            	
            	canvas.drawText(sh, x, y, valuePaint);
            	
            	// The title is drawn as a value on the fourth row, the one labelled with
            	// labelCurrency.
            	pw = (int)valuePaint.measureText(title);
            	x = column1X - margin - pw;
            	y = y + lineHeight;
            
            	/**
            	 * Draw the title
            	 * 
            	 */
            	
            	canvas.drawText(title, x, y, valuePaint);

            	// Right values end one margin before column2X, on rows labelled margin, free
            	// margin, margin level and credit.
            	pw = (int)rightPaint.measureText(sf);
            	x = column2X - margin - pw;
            	y = baselineOffset + lineHeight;

            	/**
            	 * Draw the total
            	 * 
            	 */
            	
            	canvas.drawText(sf, x, y, rightPaint);

            	pw = (int)rightPaint.measureText(sm);
            	x = column2X - margin - pw;
            	y = y + lineHeight;

            	/**
            	 * Draw the profit on close
            	 * 
            	 */
            	
            	canvas.drawText(sm, x, y, rightPaint);

            	pw = (int)rightPaint.measureText(sk);
            	x = column2X - margin - pw;
            	y = y + lineHeight;
            	
            	/**
            	 * Draw the balance percentage
            	 * 
            	 */
            	
            	canvas.drawText(sk, x, y, rightPaint);

            	pw = (int)rightPaint.measureText(sj);
            	x = column2X - margin - pw;
            	y = y + lineHeight;

            	// The adjustment goes on the fourth right row. The divider below is drawn only
            	// inside this title check.
            	canvas.drawText(sj, x, y, rightPaint);
            	
            	// Draw the divider
            	
        		canvas.drawLine(
        				0,
        				viewHeight - 1,
        				viewWidth,
        				viewHeight - 1,
        				dividerPaint
        				);

        	}
        }
        
    	@Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    		// Later passes skip this block. That keeps the in-place density scaling of the text
    		// sizes from repeating, but it also keeps the first width even if the parent width
    		// changes.
    		if (!measured) {
                // Get the parent size
                
	        	int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
	        	
	            // Set up the metrics
	            
	            float metrics = getContext().getResources().getDisplayMetrics().density;
	            
	            // labelPaint takes titleTextSize and rightPaint takes labelTextSize; the label and
	            // title sizes are both 12dp.
	            titleTextSize = (int)(((float)titleTextSize) * metrics);
	            valueTextSize = (int)(((float)valueTextSize) * metrics);
	            labelTextSize = (int)(((float)labelTextSize) * metrics);
	
	        	// Set up the paints
	        	// Label paint
	        	
	        	labelPaint = new Paint();
	        	labelPaint.setAntiAlias(true);
	        	labelPaint.setColor(colorGray);
	        	labelPaint.setTextSize(titleTextSize);
	        	
	        	// Value paint
	        	
	        	valuePaint = new Paint(labelPaint);
	        	valuePaint.setColor(colorDarkGray);
	        	valuePaint.setTextSize(valueTextSize);
	
	        	// Right column paint
	
	        	rightPaint = new Paint(valuePaint);
	        	rightPaint.setTextSize(labelTextSize);
	        	
	        	// Positive paint
	        	
	        	positivePaint = new Paint(valuePaint);
	        	positivePaint.setColor(colorGreen);
	        	
	        	// Negative paint
	        	
	        	negativePaint = new Paint(valuePaint);
	        	negativePaint.setColor(colorRed);
	
	        	// Neutral paint
	        	
	        	neutralPaint = new Paint(valuePaint);
	        	neutralPaint.setColor(colorDarkGray);
	        	
	        	// Grid paint
	
	        	gridPaint = new Paint();
	        	gridPaint.setStrokeWidth(1.0f);
	        	gridPaint.setColor(colorGrid);
	        	// The dash pattern is 1 pixel on and 3 off with a phase of 1, which makes the grid
	        	// lines dotted.
	        	DashPathEffect dp = new DashPathEffect(new float[]{1.0f, 3.0f}, 1.0f);
	        	gridPaint.setPathEffect(dp);
	
	        	// Divider paint
	        	
	        	dividerPaint = new Paint();
	        	dividerPaint.setStrokeWidth(1.0f);
	        	dividerPaint.setColor(0xff888888);
	
	        	/**
	            * Set the view dimensions
	            * 
	            */
	        	
	        	// Set view parameters
	        	
	        	viewWidth = (parentWidth);
	        	// ascent is negative, so with topOffset 18, ascent -26 and descent 7, lineHeight
	        	// is 18 + 26 + 7 = 51 and viewHeight is 4 × 51 + 7 + 18 = 229.
	        	lineHeight = (int)(topOffset - valuePaint.ascent() + valuePaint.descent());
	        	viewHeight = (int)((lineHeight * 4) + valuePaint.descent() + topOffset);
	        	// Each column is half the width: 481 gives column1X 240 and column2X 480.
	        	column1X = (int)(((double)viewWidth) * 0.50);
	        	column2X = column1X + (int)(((double)viewWidth) * 0.50);
	        	
	        	// Every later measure reports the stored viewWidth and viewHeight.
	        	measured = true;
    		}
        	
            // Set up the dimensions
            
            setMeasuredDimension(viewWidth, viewHeight);
        }
        
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The layout metrics are not recomputed here; only the first onMeasure sets them.
                super.onSizeChanged(w, h, oldw, oldh);
                return;
        }
}
