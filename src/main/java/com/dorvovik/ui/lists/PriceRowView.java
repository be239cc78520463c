package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

/**
 * User interface widget to draw the row element for items of the first section. Measures
 * and positions all labels and values itself.
 */
public final class PriceRowView extends View {
  /**
   * Large font used to draw the stock symbol text.
   */
  private int titleTextSize;
  /**
   * Label signs drawing custom font size.
   */
  private int labelTextSize;
  /**
   * Numeric values drawing custom font size.
   */
  private int valueTextSize;
  /**
   * Change values drawing custom font size.
   */
  private int changeTextSize;
  /**
   * Left border margin for the content.
   */
  private final int marginStart;
  /**
   * Right border margin for the content and paddings.
   */
  private final int marginEnd;
  /**
   * Drawing paint attributes for stock common text.
   */
  private final int textColor;
  /**
   * Drawing paint attributes for stock common text for the labels.
   */
  private final int labelColor;
  /**
   * Drawing paint attributes for the values.
   */
  private final int valueColor;
  /**
   * Drawing paint attributes for upwards trading movements.
   */
  private final int upColor;
  /**
   * Drawing paint attributes for downward trading movements.
   */
  private final int downColor;
  /**
   * Drawing paint attributes for unchanged trades values.
   */
  private final int flatColor;
  /**
   * Drawing color for minor low contrast visual help lines.
   */
  private final int mutedColor;
  /**
   * Drawing color for the bottom divider line.
   */
  private final int lineColor;
  /**
   * Distance between lines that is device dependant.
   */
  private int lineHeight;
  /**
   * Data item to represent in the content of the row.
   */
  private Statement item;
  /**
   * Number of digits after the decimal point for the values.
   */
  private int decimalPlaces;
  /**
   * Paint instance to paint the symbol text.
   */
  private Paint titlePaint;
  /**
   * Paint instance to paint the small labels in the quote.
   */
  private Paint labelPaint;
  /**
   * Paint instance to paint the values in the quote.
   */
  private Paint valuePaint;
  /**
   * Paint instance to paint the positive values in the quote.
   */
  private Paint positivePaint;
  /**
   * Paint instance to paint the negative values in the quote.
   */
  private Paint negativePaint;
  /**
   * Paint instance to paint the unchanged values in the quote.
   */
  private Paint neutralPaint;
  /**
   * Paint instance to paint the divider lines and other usages.
   */
  private Paint dividerPaint;
  /**
   * Arrow images loaded from internal resource storage.
   */
  private Drawable upIcon, downIcon;
  /**
   * Width and height for arrow icons.
   */
  private int iconWidth, iconHeight;
  /**
   * Overall view dimensions for the one price view.
   */
  private int viewWidth, viewHeight;
  /**
   * End horizontal coordinates to draw columns for left and right.
   */
  private int col1X, col2X, col3X;
  /**
   * Indicates if this view is the last one of its section.
   */
  private boolean isLast;
  /**
   * Indicates that sizes and paints have been set up.
   */
  private boolean measured = false;
  /**
   * Display density used to adjust font sizes across devices.
   */
  private float density = 0.0f;

  /**
   * Build view instance with the selected context.
   *
   * @param context Application context and resources reference.
   */
  public PriceRowView(Context context) {
    // Sizes are set in density-independent units here and scaled by density once in onMeasure. The
    // colors are ARGB with full alpha.
    super(context);
    marginStart = 5;
    marginEnd = 5;
    titleTextSize = 16;
    labelTextSize = 12;
    valueTextSize = 12;
    changeTextSize = 16;
    textColor = 0xFF444444;
    labelColor = 0xFF999999;
    valueColor = 0xFF444444;
    upColor = 0xFF00CC00;
    downColor = 0xFFCC0000;
    flatColor = 0xFF0000CC;
    mutedColor = 0xFF999999;
    lineColor = 0xFFBFBFBD;
    // We need to measure density for this to draw correct dimensions.
    density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Invoked from the adapter to reuse the view with a new item.
   *
   * @param item New data item to be represented by this content view.
   * @param decimal Number of digits after the decimal point.
   * @param isLast Indicates if this is the last row of its section.
   */
  public void bind(Statement item, int decimal, boolean isLast) {
    // Only a redraw is requested, because the size is fixed after the first measure.
    this.item = item;
    this.decimalPlaces = decimal;
    this.isLast = isLast;
    invalidate();
  }

  /**
   * Draw all labels, values and elements inside this view itself.
   *
   * @param canvas Target to draw all the details.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // onDraw relies on onMeasure having created the paints and sizes. The title label sits on the
    // third line, under the symbol.
    int y = lineHeight * 3;
    canvas.drawText(ResourceStrings.getString(StringIds.labelTitle), marginStart, y,
            labelPaint);
    // Labels of the middle column start 5 density units right of col1X.
    int position = col1X + marginStart + (int) (density * 5);
    y = lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelOpen), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelHigh), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelLow), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelClose), position, y,
            labelPaint);
    //
    position = col2X + marginStart;
    y = lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelBid), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelAsk), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelSpread), position, y,
            labelPaint);
    //
    if (item != null) {
      // Draw the icon chosen by the parity of the order type.
      Drawable icon = (item.orderType % 2 == 0) ? upIcon : downIcon;
      // Centers the icon on the title text height, below the top margin. For example, with ascent
      // -15, descent 4 and an icon 12 high: 5 + (19 - 12) / 2 = 8.5, which truncates to 8.
      int top = (int) (marginStart + (titlePaint.descent() - titlePaint.ascent() - iconHeight) / 2);
      icon.setBounds(marginStart, top, marginStart + iconWidth, top + iconHeight);
      icon.draw(canvas);
      // Display ticker symbol for the stock.
      position = marginStart + iconWidth + 5;
      y = marginStart;
      // Ascent is negative, so subtracting it puts the baseline one text height below the top
      // margin.
      y -= titlePaint.ascent();
      if (item.symbol.length() > 7) {
        // Shrink long symbols to fit.
        int titleSize = (int) ((7 / ((double) item.symbol.length())) * (density) * 18);
        titlePaint.setTextSize(titleSize);
      } else {
        titlePaint.setTextSize(titleTextSize);
      }
      canvas.drawText(item.symbol, position, y, titlePaint);
      // The density-scaled size is restored, so that later draws start from it.
      titlePaint.setTextSize(titleTextSize);
      position = col2X;
      // Strings to draw.
      String ticket = item.ticket + "";
      String orderTypeName = ResourceStrings.getOrderTypeName(item);
      // The volume always uses 2 decimals, while the other amounts use the bound decimal
      // places.
      String volume = NumberFormatter.format(item.volume, 2, false);
      String stopLoss = NumberFormatter.format(item.stopLoss, decimalPlaces, false);
      String takeProfit = NumberFormatter.format(item.takeProfit, decimalPlaces, false);
      String fees = "";
      String interest = "";
      String profit = "";
      // When the currency is JPY and the client is not active, the amounts are whole numbers;
      // otherwise they use 2 decimals.
      if((TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY")) && !TradeClient.getInstance().isPointsMode()){
        profit = NumberFormatter.format(item.profit, 0, true);
        interest = NumberFormatter.format(item.interest, 0, true);
        fees = NumberFormatter.format(item.fees, 0, true);
      } else {
        profit = NumberFormatter.format(item.profit, 2, true);
        interest = NumberFormatter.format(item.interest, 2, true);
        fees = NumberFormatter.format(item.fees, 2, true);
      }
      Paint changePaint = null;
      // While the client is active, the neutral color is used whatever the sign. Otherwise a
      // negative profit is drawn in the down color, and zero or positive profit in the up color.
      if (TradeClient.getInstance().isPointsMode()) {
        changePaint = neutralPaint;
      } else if (item.profit < 0) {
        changePaint = negativePaint;
      } else {
        changePaint = positivePaint;
      }
      // Right-align the values within their columns.
      y = lineHeight * 4;
      canvas.drawText(ticket, marginStart, y, valuePaint);
      int tWidth = (int) valuePaint.measureText(orderTypeName);
      // Values are right-aligned to the column edge minus the margin. For example, with col2X =
      // 400 and a 60 px wide text, x = 335.
      int tX = position - marginStart - tWidth;
      y = lineHeight;
      canvas.drawText(orderTypeName, tX, y, valuePaint);
      //
      tWidth = (int) valuePaint.measureText(volume);
      tX = position - marginStart - tWidth;
      y += lineHeight;
      canvas.drawText(volume, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(stopLoss);
      tX = position - marginStart - tWidth;
      y += lineHeight;
      canvas.drawText(stopLoss, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(takeProfit);
      tX = position - marginStart - tWidth;
      y += lineHeight;
      canvas.drawText(takeProfit, tX, y, valuePaint);
      //
      tWidth = (int) valuePaint.measureText(fees);
      // Values of the third column end at col3X.
      tX = col3X - marginStart - tWidth;
      y = lineHeight;
      canvas.drawText(fees, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(interest);
      tX = col3X - marginStart - tWidth;
      y += lineHeight;
      canvas.drawText(interest, tX, y, valuePaint);
      // Measured with changePaint, because its text size differs from valuePaint.
      tWidth = (int) changePaint.measureText(profit);
      tX = col3X - marginStart - tWidth;
      y = lineHeight * 4;
      canvas.drawText(profit, tX, y, changePaint);
      //
      if (!isLast) {
        // Sets the color on every draw because dividerPaint is shared. The line lies 1 px above
        // the bottom so it stays inside the view. The last row of a section gets no line.
        dividerPaint.setColor(lineColor);
        canvas.drawLine(0, viewHeight - 1, viewWidth, viewHeight - 1, dividerPaint);
      }
    }
  }

  /**
   * Aggregate measurement for the item drawing. Adjust font size and coordinates for the drawing
   * to look smooth on all devices.
   *
   * @param widthMeasureSpec  View width size specifications.
   * @param heightMeasureSpec View height size specifications, currently discarded.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Setup paint attributes for drawing from the inside of the view.
    if (!measured) {
      // Measure drawing and paint attributes.
      int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
      // Runs only once: the first width is kept for the life of the view. Repeating this would
      // scale the text sizes by density again.
      Context context = getContext();
      // Adjust font size with the measured factor on creation.
      titleTextSize *= density;
      labelTextSize *= density;
      valueTextSize *= density;
      changeTextSize *= density;
      // These should be loaded in the context of this view.
      upIcon = context.getResources().getDrawable(DrawableIds.UP_ICON);
      downIcon = context.getResources().getDrawable(DrawableIds.DOWN_ICON);
      titlePaint = new Paint();
      titlePaint.setAntiAlias(true);
      titlePaint.setColor(textColor);
      titlePaint.setTextSize(titleTextSize);
      // The copy keeps anti-aliasing, color and size, then overrides the color and size.
      labelPaint = new Paint(titlePaint);
      labelPaint.setColor(labelColor);
      labelPaint.setTextSize(labelTextSize);
      valuePaint = new Paint(titlePaint);
      valuePaint.setColor(valueColor);
      valuePaint.setTextSize(valueTextSize);
      positivePaint = new Paint(valuePaint);
      positivePaint.setColor(upColor);
      positivePaint.setTextSize(changeTextSize);
      // These copy positivePaint, so the down and flat paints share changeTextSize.
      negativePaint = new Paint(positivePaint);
      negativePaint.setColor(downColor);
      neutralPaint = new Paint(positivePaint);
      neutralPaint.setColor(flatColor);
      dividerPaint = new Paint();
      dividerPaint.setStrokeWidth(1);
      dividerPaint.setColor(labelColor);
      // Measure fonts to find correct sizes and vertical spacing.
      viewWidth = actualWidth;
      iconWidth = upIcon.getMinimumWidth();
      iconHeight = upIcon.getMinimumHeight();
      //
      lineHeight = (int) (marginStart - valuePaint.ascent() + valuePaint.descent());
      viewHeight = (int) (lineHeight * 4 + valuePaint.descent() + marginStart);
      //
      col1X = (int) (0.31 * viewWidth);
      col2X = col1X + (int)(0.33 * viewWidth);
      col3X = col2X + (int)(0.36 * viewWidth);
      //
      measured = true;
    }
    // After the first pass, the specs are ignored and the stored size is reported.
    setMeasuredDimension(viewWidth, viewHeight);
  }

}
