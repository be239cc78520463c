package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.StringIds;

/**
 * User interface widget to draw the row element for items of the second section.
 * This includes the current price information as additional elements.
 */
public final class DetailRowView extends View {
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
   * Drawing color for minor low contrast visual help lines.
   */
  private final int dividerColor;
  /**
   * Drawing color for the bottom separator line.
   */
  private final int lineColor;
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
   * Paint instance to paint the divider lines and other usages.
   */
  private Paint dividerPaint;
  /**
   * Paint instance to draw bottom paint separator line.
   */
  private Paint separatorPaint;
  /**
   * Icons drawn before the symbol.
   */
  private Drawable iconUp, iconDown;
  /**
   * End horizontal coordinate of the third column and of the dashed divider.
   */
  private int col3X;
  /**
   * White color common for drawing the bright separator line.
   */
  private final int whiteColor;
  /**
   * Distance between lines that is device dependant.
   */
  private int lineHeight;
  /**
   * Dimensions for the arrow icon in pixels.
   */
  private int iconWidth, iconHeight;
  /**
   * Overall view dimensions for the one price view.
   */
  private int viewWidth, viewHeight;
  /**
   * End horizontal coordinates to draw columns for left and right.
   */
  private int col1X, col2X;
  /**
   * Indicates that sizes and paints have been set up.
   */
  private boolean measured = false;

  /**
   * Initializes the view instance with appropiate default configurations.
   *
   * @param context Application context instance for loading resources.
   */
  public DetailRowView(Context context) {
    // Sizes are scaled by density once in onMeasure.
    super(context);
    marginStart = 5;
    marginEnd = 5;
    titleTextSize = 16;
    labelTextSize = 12;
    valueTextSize = 12;
    textColor = 0xFF444444;
    labelColor = 0xFF999999;
    valueColor = 0xFF444444;
    dividerColor = 0xFF999999;
    lineColor = 0xFFBFBFBD;
    whiteColor = 0xFFFFFFFF;
  }

  /**
   * Invoked from the adapter to reuse the view with a new item.
   *
   * @param item New data item to be represented by this content view.
   * @param decimalPlaces Number of digits after the decimal point.
   */
  public void bind(Statement item, int decimalPlaces) {
    this.item = item;
    this.decimalPlaces = decimalPlaces;
    invalidate();
  }

  /**
   * Custom paint handler for drawing this view with its labels and values.
   *
   * @param canvas Drawing surface with style attributes.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Draw the double separator below the title line.
    int y = ((int) (lineHeight * 1.5)) + 5;
    int position32 = 5;
    //
    dividerPaint.setColor(labelColor);
    canvas.drawLine(position32, y, col3X - 5, y, dividerPaint);
    dividerPaint.setColor(whiteColor);
    canvas.drawLine(position32, y + 1, col3X - 5, y + 1, dividerPaint);
    //
    y = lineHeight * 3;
    canvas.drawText(ResourceStrings.getString(StringIds.labelOpen), 5, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText("#:", 5, y, labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelHigh), 5, y,
            labelPaint);
    //
    int position = col1X + 5;
    y = lineHeight * 3;
    canvas.drawText(ResourceStrings.getString(StringIds.labelPrice), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelLow), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelClose), position, y,
            labelPaint);
    //
    position = col2X + 5;
    y = lineHeight * 3;
    canvas.drawText(ResourceStrings.getString(StringIds.labelPrice), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelAsk), position, y,
            labelPaint);
    y += lineHeight;
    canvas.drawText(ResourceStrings.getString(StringIds.labelBid), position, y,
            labelPaint);
    //
    if (item != null) {
      // Draw the icon chosen by the parity of the order type.
      Drawable icon = (item.orderType % 2 == 0) ? iconUp : iconDown;
      // The icon is centered on the first line's y coordinate.
      int top = lineHeight - iconHeight / 2;
      icon.setBounds(5, top, 5 + iconWidth, top + iconHeight);
      icon.draw(canvas);
      // Display ticker symbol for the stock.
      position = 5 + iconWidth + 5;
      // Centers the text on lineHeight. For example, with ascent -16 and descent 4, y1 =
      // lineHeight + 6.
      int y1 = lineHeight - (int) ((titlePaint.ascent() + titlePaint.descent()) / 2);
      canvas.drawText(item.symbol, position, y1, titlePaint);
      // Format the values.
      String orderTypeName = ResourceStrings.getOrderTypeName(item);
      String ticket = item.ticket + "";
      String volume = NumberFormatter.format(item.volume, 2, false);
      // The volume always uses 2 decimals, while the rest use the bound decimal places.
      String openPrice = NumberFormatter.format(item.openPrice, decimalPlaces, false);
      String stopLoss = NumberFormatter.format(item.stopLoss, decimalPlaces, false);
      String takeProfit = NumberFormatter.format(item.takeProfit, decimalPlaces, false);
      String currentPrice = "";
      // A cached quote supplies its even or odd price text, chosen by the parity of the order type.
      // Without a quote, the formatted current price is used.
      if (TradeClient.getInstance() != null) {
        // Prefer the current price text when a quote is cached.
        Quote sniapshot = TradeClient.getInstance().getCache().getEntry(item.symbol);
        if (sniapshot == null) {
          currentPrice = NumberFormatter.format(item.currentPrice, decimalPlaces, false);
        } else {
          currentPrice = (item.orderType % 2 == 0) ? sniapshot.ask : sniapshot.bid;
        }
      }
      // An empty quote text, or no client, falls back to the formatted current price.
      if (currentPrice.length() == 0) {
        currentPrice = NumberFormatter.format(item.currentPrice, decimalPlaces, false);
      }
      String interest = "";
      String fees = "";
      // For non-JPY currencies, interest and fees use 2 decimals. For JPY they are whole numbers.
      if (TradeClient.getInstance() == null || !(TradeClient.getInstance().getCache().getCurrency().equalsIgnoreCase("JPY"))) {
        interest = NumberFormatter.format(item.interest, 2, true);
        fees = NumberFormatter.format(item.fees, 2, true);
      } else {
        interest = NumberFormatter.format(item.interest, 0, true);
        fees = NumberFormatter.format(item.fees, 0, true);
      }
      //
      position = col1X;
      // Values of the first column end 5 px left of col1X.
      int tWidth = (int) valuePaint.measureText(orderTypeName);
      int tX = position - 5 - tWidth;
      y = lineHeight * 3;
      canvas.drawText(orderTypeName, tX, y, valuePaint);
      //
      tWidth = (int) valuePaint.measureText(ticket);
      tX = position - 5 - tWidth;
      y += lineHeight;
      canvas.drawText(ticket, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(volume);
      tX = position - 5 - tWidth;
      y += lineHeight;
      canvas.drawText(volume, tX, y, valuePaint);
      //
      position = col2X - 5;
      tWidth = (int) valuePaint.measureText(openPrice);
      tX = position - tWidth;
      y = lineHeight * 3;
      canvas.drawText(openPrice, tX, y, valuePaint);
      //
      tWidth = (int) valuePaint.measureText(stopLoss);
      tX = position - tWidth;
      y += lineHeight;
      canvas.drawText(stopLoss, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(takeProfit);
      tX = position - tWidth;
      y += lineHeight;
      canvas.drawText(takeProfit, tX, y, valuePaint);
      //
      position = col3X - 5;
      tWidth = (int) valuePaint.measureText(currentPrice);
      tX = position - tWidth;
      y = lineHeight * 3;
      canvas.drawText(currentPrice, tX, y, valuePaint);
      tWidth = (int) valuePaint.measureText(interest);
      tX = position - tWidth;
      y += lineHeight;
      canvas.drawText(interest, tX, y, valuePaint);
      //
      tWidth = (int) valuePaint.measureText(fees);
      tX = position - tWidth;
      y += lineHeight;
      canvas.drawText(fees, tX, y, valuePaint);
      // Draw a grey line to separate this list items.
      canvas.drawLine(0, viewHeight - 1, viewWidth, viewHeight - 1, separatorPaint);
    }
  }

  /**
   * Measures the view and sets up sizes and paints on the first pass.
   *
   * @param widthMeasureSpec  Width of the related content view.
   * @param heightMeasureSpec Height of the related content view.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Setup paint attributes for drawing from the inside of the view.
    if (!measured) {
      // Measure drawing and paint attributes.
      int actualWidth = MeasureSpec.getSize(widthMeasureSpec);
      // Runs only once: the first width is kept and the text sizes are scaled by density exactly
      // once.
      Context context = getContext();
      float density = context.getResources().getDisplayMetrics().density;
      // Adjust font size with the measured factor on creation.
      titleTextSize *= density;
      labelTextSize *= density;
      valueTextSize *= density;
      // These should be loaded in the context of this view.
      iconUp = context.getResources().
              getDrawable(DrawableIds.UP_ICON);
      iconDown = context.getResources().
              getDrawable(DrawableIds.DOWN_ICON);
      titlePaint = new Paint();
      titlePaint.setAntiAlias(true);
      titlePaint.setColor(textColor);
      titlePaint.setTextSize(titleTextSize);
      labelPaint = new Paint(titlePaint);
      labelPaint.setColor(labelColor);
      labelPaint.setTextSize(labelTextSize);
      valuePaint = new Paint(titlePaint);
      valuePaint.setColor(valueColor);
      valuePaint.setTextSize(valueTextSize);
      dividerPaint = new Paint();
      dividerPaint.setStrokeWidth(1);
      dividerPaint.setColor(labelColor);
      // Dotted pattern for the title separator.
      float[] intervals = new float[2];
      // The pattern is a 1 px dash then a 3 px gap, so it repeats every 4 px. The phase of 1
      // shifts where the pattern starts.
      float DASH_LENGTH = 1;
      float SPACE_LENGTH = 3;
      intervals[0] = DASH_LENGTH;
      intervals[1] = SPACE_LENGTH;
      DashPathEffect effect = new DashPathEffect(intervals, 1);
      dividerPaint.setPathEffect(effect);
      // Prepare a paint instance to draw the bottom separator.
      separatorPaint = new Paint();
      separatorPaint.setStrokeWidth(1);
      separatorPaint.setColor(lineColor);
      // Measure fonts to find correct sizes and vertical spacing.
      viewWidth = actualWidth;
      iconWidth = iconUp.getMinimumWidth();
      iconHeight = iconUp.getMinimumHeight();
      //
      lineHeight = (int) (marginStart - valuePaint.ascent() + valuePaint.descent());
      viewHeight = (int) (lineHeight * 5 + valuePaint.descent() + marginStart);
      //
      col1X = (int) (0.31 * viewWidth);
      col2X = col1X + (int) (0.33 * viewWidth);
      col3X = col2X + (int) (0.36 * viewWidth);
      //
      measured = true;
    }
    setMeasuredDimension(viewWidth, viewHeight);
  }
}
