/*
 * Maps between chart data and screen pixels for one panel axis, and paints that axis. A vertical
 * axis keeps a min/max value range, which updateRange refreshes from the PlotContainer unless
 * auto-scaling is turned off, and converts values to Y and back. A horizontal axis converts bar
 * indexes to X and back using the chart's first visible index and visible count. draw copies the
 * given area into bounds. It then paints either price labels with order and ask/bid tags, or time
 * labels, and records tick positions in labelPositions. Every conversion reads the bounds stored
 * by the latest draw.
 */
package com.dorvovik.xap.plot;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.format.DateFormat;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.OrderLine;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.render.AxisType;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.TickSeries;

import java.util.ArrayList;
import java.util.Date;

/**
 * Axis of a chart panel: either the horizontal (time) axis or the vertical (value) axis.
 */
public final class ChartAxis {
    /**
     * Cached maxValue - minValue. Each place that writes min or max recomputes it, and the
     * vertical conversions divide by it.
     */
    private double valueRange;
    /**
     * When true, updateRange copies the data model's minimum into minValue. Only the constructor
     * sets it to true.
     */
    private boolean autoMinEnabled;
    /**
     * When true, updateRange copies the data model's maximum into maxValue. enableAutoScale is the
     * only method that turns it back on.
     */
    private boolean autoMaxEnabled;
    /**
     * Set by enableExtraLine. It makes the vertical axis draw a dedicated label at value 0 and
     * skip grid labels near that row.
     */
    private boolean extraLineEnabled;
    private double maxValue;
    private double minValue;
    /**
     * Date pattern from the last drawTimeAxis or drawDateTick. The next drawTimeAxis compares
     * against it to detect a change.
     */
    private CharSequence labelFormat;
    /**
     * Copy of the area from the latest draw; all coordinate conversions read it.
     */
    private FloatRect bounds;
    /**
     * Scratch rectangle reused for every highlighted tag box.
     */
    private FloatRect highlightRect;
    /**
     * Tick positions as Double from the latest draw: Y values on the vertical axis, X values on
     * the horizontal one. The list is cleared at the start of each draw and returned live by
     * getLabelPositions.
     */
    private ArrayList labelPositions = new ArrayList();
    private FinanceChart chart;
    private PlotContainer dataModel;
    private AxisType orientation;
    /**
     * One paint shared by all drawing methods. Each method sets the color, text scale and line
     * width it needs, so settings left by one call carry into the next.
     */
    private ChartPaint paint;

    public ChartAxis(AxisType orientation, PlotContainer dataModel, FinanceChart chart) {
        super();
        this.dataModel = dataModel;
        this.chart = chart;
        // Auto-scaling starts on for both ends, and the range stays empty at 0..0 until
        // updateRange runs.
        autoMinEnabled = autoMaxEnabled = true;
        this.orientation = orientation;
        bounds = new FloatRect();
        minValue = maxValue = 0;
        valueRange = maxValue - minValue;
        extraLineEnabled = false;
        labelFormat = "";
        paint = new ChartPaint();
        highlightRect = new FloatRect();
    }

    /**
     * Paints the background and date/time labels of the horizontal axis, and returns true when the
     * chosen date pattern differs from the previous one. Labels are placed from the last visible
     * bar leftwards, each centered on its bar. A label is drawn only when it clears the previously
     * drawn label and stays right of the left edge.
     */
    private boolean drawTimeAxis(ChartCanvas canvas, FloatRect area, double lineWeight) {
        JsonSettings conf = chart.getSettings();
        long bgColor = conf.getLong("style", "chart_general", "chart_margin_color");

        paint.applyColor((int)bgColor);
        canvas.floatBox(area, paint);

        // Twice the rounded half of the text size; it offsets each label's baseline below the tick
        // mark.
        float fontSize = NativeMath.round((float)paint.readTextSize() / 2f) * 2f;

        // ChartConfig in this file is the imported com.dorvovik.xap.render.ChartConfig; a single-type
        // import shadows the class of the same name in this package.
        double lineSize = ChartConfig.tickSize;

        new Date();
        // Timestamps are in seconds (they are multiplied by 1000 for Date below), which is why the
        // thresholds below use 60*60*24.
        double leftTimestamp = chart.getMainPanel().getVisibleEndTime();
        double rightTimestamp = chart.getMainPanel().getLastTimeStamp();

        // Starts at the last visible bar, so labels are laid out right to left.
        int curIndex = chart.getFirstIndex() + chart.getVisibleCount() - 1;
        int prevIndex = -1;
        double curLabelPos = indexToXChecked(curIndex, true);
        // Right limit for the first label: the axis right edge plus the label margin, so the
        // rightmost label may extend into that margin.
        double prevRight = bounds.left + bounds.width() + ChartConfig.axisLabelWidth;

        String prevLabelFormat = labelFormat.toString();
        // determine format for time
        if (leftTimestamp-rightTimestamp > 60*60*24*10) {
            labelFormat = "dd.MM.yyyy";
        }
        else
        if ( (int)leftTimestamp / (60*60*24) != ((int)rightTimestamp / (60*60*24))) {
            labelFormat = "dd/MM kk:mm";
        }
        else {
            labelFormat = "kk:mm";
        }
        
        // True whenever this draw picked a different pattern than the previous draw. The new
        // pattern stays in labelFormat for the next comparison.
        boolean showDate = labelFormat.toString().compareTo(prevLabelFormat) != 0;
            
            
        long fontColor = conf.getLong("style", "chart_general", "chart_font_color");

        paint.applyColor((int)fontColor);
        paint.setTextScale(ChartConfig.textSizeLarge);
        paint.setLineWidth((float)lineWeight);
        
        // If the last bar's X is NaN (for example, no visible bars), the comparison is false and
        // nothing is drawn.
        while (curLabelPos > bounds.left) {
            curIndex = xToIndex(curLabelPos);

            if (prevIndex != curIndex) {
                // Seconds are converted to the milliseconds that Date expects.
                long utc_epoc = (long)(chart.getMainPanel().getTimeStamp(curIndex)) * 1000;
                Date curTime = new Date(utc_epoc);

                String labelText = DateFormat.format(labelFormat, curTime).toString();
                // Snaps the position back to the bar's own X, so the label centers on the bar
                // rather than on where the step landed.
                curLabelPos = indexToXChecked(curIndex, true);
                // Every visited bar is recorded, including bars whose label is skipped for overlap
                // below.
                labelPositions.add(Double.valueOf(curLabelPos));

                // The width includes padding, so consecutive labels keep at least that gap.
                double labelWidth = paint.measureText(labelText) + ChartConfig.textPadding;

                // Left edge of the label text centered on the bar. The padding is removed first,
                // so only the text width is halved.
                double prevLabelPos = curLabelPos - (labelWidth - ChartConfig.textPadding) / 2.0;

                // add offset
                float yTime = (float)(bounds.top + lineSize + fontSize);

                // check for overlap between prev label and this one.
                if (prevLabelPos + labelWidth < prevRight && prevLabelPos > bounds.left) {
                    paint.setSmoothing(true);
                    canvas.label(labelText, (float)prevLabelPos, yTime, paint);
                    paint.setSmoothing(false);
                    // Tick mark at the bar's X, from the axis top down by the tick length.
                    canvas.line((float)curLabelPos, bounds.top, (float)curLabelPos, (float)(bounds.top + lineSize), paint);

                    // the label that was just drawn becomes the "previous" in the next iteration
                    prevRight = prevLabelPos;
                }
                // Steps left by one label width, so the next candidate bar is far enough away for
                // its label to fit.
                curLabelPos -= labelWidth;
                prevIndex = curIndex;
            } else {
                // the position stays on the same bar, so nothing would change in later iterations
                break;
            }
        }
        
        return showDate;
    }

    /**
     * @return the number of pixels per a unit of the vertical axis, zero for the horizontal axis.
     */
    public final double getPixelsPerUnit() {
        // Height divided by value range. Example: 200 px for a range of 10 gives 20 px per unit.
        if (orientation == AxisType.CHART_AXIS_VERTICAL) {
            return this.bounds.height() / this.valueRange;
        }
        else
            return 0;
    }

    public final double indexToX(int i) {
        return this.indexToXChecked(i, true);
    }

    public final double indexToXChecked(int i, boolean inBounds) {
        // With inBounds false, any index is mapped. With inBounds true, only indexes in
        // [firstIndex, firstIndex + visibleCount) are mapped; all others, and every call on a
        // vertical axis, give NaN.
        if ((this.orientation == AxisType.CHART_AXIS_HORIZONTAL) && ((i >= this.chart.getFirstIndex() && i < this.chart.getFirstIndex() + this.chart.getVisibleCount()) || !inBounds)) {
            // The usable width (axis width minus labelOffset) is shared equally by the visible
            // bars. Example: 400 px over 40 bars is 10 px per bar.
            double barWidth = (this.bounds.width() - ChartConfig.labelOffset) / this.chart.getVisibleCount();
            // Returns the right edge of bar i's slot. Example: with firstIndex 100 and 10-px bars,
            // index 102 gives (2 + 1) * 10 = 30 px right of bounds.left.
            return (i - this.chart.getFirstIndex() + 1.0) * barWidth + this.bounds.left;
        }
        else {
            return Double.NaN;
        }
    }

    public final int xToIndex(double x) {
        int nIndex = 0;

        if (this.orientation == AxisType.CHART_AXIS_HORIZONTAL) {
            double barWidth = (this.bounds.width() - ChartConfig.labelOffset) / this.chart.getVisibleCount();
            double firstIndex = this.chart.getFirstIndex();
            // Inverse of indexToXChecked, truncated toward zero. Example: 35 px right of
            // bounds.left with 10-px bars and firstIndex 100 gives (int)(3.5 + 99) = 102. A
            // vertical axis returns 0.
            nIndex = (int)((x - this.bounds.left) / barWidth + firstIndex - 1.0);
        }
        return nIndex;
    }

    /**
     * Draws a price tag at pixel row position. The value under that row is formatted and shown in
     * a filled box, with a triangular pointer from the axis edge to the box. The paint style is
     * saved before the fill and restored afterwards.
     */
    public final void drawIndexTick(ChartCanvas canvas, int position, int backgroundColor, int textColor) {
        paint.applyColor(textColor);
        paint.setTextScale(ChartConfig.textSizeLarge);
        float fontSize = NativeMath.round((float)paint.readTextSize() / 2f) * 2f;

        double price = this.yToValue(position);
        String sItemCost = this.dataModel.formatPrice(price);

        float left = this.bounds.left + ChartConfig.tickSize;
        float top = (float)(position);

        this.paint.setSmoothing(true);

        this.paint.applyColor(backgroundColor);
        Paint.Style ps = paint.readStyle();
        paint.applyStyle(ChartPaint.FILL_STYLE);
        // The box is fontSize + 4 tall, centered on the row, and starts tickSize right of the axis
        // edge.
        this.highlightRect.setOriginSize(left, (float)(top - fontSize / 2f - 2.0), this.bounds.width(), (float)(fontSize + 4.0));
        canvas.floatBox(this.highlightRect, paint);

        // Triangle tip is on the axis edge at the row; its base runs tickSize above and below the
        // row at the box's left edge.
        Path p = new Path();
        p.moveTo(this.bounds.left, top);
        p.lineTo(left, position - ChartConfig.tickSize);
        p.lineTo(left, ChartConfig.tickSize + position);
        canvas.path(p, paint);
        paint.applyStyle(ps);
        paint.applyColor(textColor);

        // The baseline sits half a font below the row, so the text appears vertically centered.
        canvas.label(sItemCost, left + 3f, fontSize/2f + top - 1f, this.paint);
        this.paint.setSmoothing(false);
    }

    /**
     * Draws a date tag under the horizontal axis for the bar that is position bars right of the
     * first visible one. The tag has a filled box and an upward pointer at the bar's X.
     */
    public final void drawDateTick(ChartCanvas canvas, int position, int backgroundColor, int textColor, double lineWeight) {
        paint.applyColor(textColor);
        paint.setTextScale(ChartConfig.textSizeLarge);
        float fontSize = NativeMath.round((float)paint.readTextSize() / 2f) * 2f;

        int index = this.chart.getFirstIndex() + position;
        // labelFormat is shared with drawTimeAxis. The next time-axis draw therefore compares
        // against this full pattern and reports a change.
        this.labelFormat = "dd.MM.yyyy kk:mm";

        long date = (long)(this.chart.getMainPanel().getTimeStamp(index)) * 1000;
        Date curTime = new Date(date);
        String labelText = DateFormat.format(this.labelFormat, curTime).toString();

        double curLabelPos = this.indexToXChecked(index, true);
        float labelWidth = this.paint.measureText(labelText);
        // Centers the text on the bar but clamps its left edge to the axis start, so the tag stays
        // inside the axis for the leftmost bars.
        float left = (float)NativeMath.max(this.bounds.left, curLabelPos - labelWidth / 2.0F);
        float top = this.bounds.top + ChartConfig.tickSize;
        this.paint.applyColor(backgroundColor);
        Paint.Style ps = paint.readStyle();
        paint.applyStyle(ChartPaint.FILL_STYLE);
        // The box starts 2*lineWeight left of the text, is 4 px wider than the text, and is
        // fontSize + 5*lineWeight tall.
        this.highlightRect.setOriginSize((float)(((double)left) - 2.0 * lineWeight), top, labelWidth + 4.0f, (float)((double)fontSize + 5.0 * lineWeight));
        canvas.floatBox(this.highlightRect, paint);

        Path p = new Path();
        // Triangle base runs tickSize on either side of the bar at the box top; its tip is at the
        // axis top.
        p.moveTo((float)(curLabelPos - ChartConfig.tickSize), top);
        p.lineTo((float)(curLabelPos), this.bounds.top);
        p.lineTo((float)(curLabelPos + ChartConfig.tickSize), top);
        paint.setSmoothing(true);
        canvas.path(p, paint);
        paint.applyStyle(ps);
        paint.applyColor(textColor);

        canvas.label(labelText, left, fontSize + top + 2f, paint);
        this.paint.setSmoothing(false);
    }
    
    /**
     * Replaces the chart that supplies indexes, settings and data to every later call.
     */
    public final void setChart(FinanceChart c){
        this.chart = c;
    }

    /**
     * Draws the axis into the given area.
     * @return true when the time label format of the horizontal axis has changed.
     */
    public final boolean draw(ChartCanvas canvas, FloatRect area, double lineWeight) {
        // Bounds must be copied first, because the conversions called during drawing read them.
        bounds.copyFrom(area);

        // Positions from the previous draw are dropped, so the list holds only this draw's ticks.
        labelPositions.clear();

        if (orientation == AxisType.CHART_AXIS_VERTICAL) {

            JsonSettings conf = this.chart.getSettings();

            int lineSize = ChartConfig.tickSize;

            long fontColor = conf.getLong("style", "chart_general", "chart_font_color");

            paint.applyColor((int)fontColor);
            paint.setTextScale(ChartConfig.textSizeLarge);
            float textSize = paint.readTextSize();
            float fontSize = NativeMath.round(textSize / 2f) * 2f;
            float fontCenter = fontSize / 2f;

            Matrix cCRSMat = new Matrix();
            float[] pts2 = new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 };
            cCRSMat.setValues(pts2);

            // Number of grid steps that fit at the minimum spacing, truncated. Example: a 300-px
            // height with spacing 40 gives 7 steps of about 42.9 px. If the count is 0, the step
            // is infinite or NaN, and only the top label is drawn.
            int numHorzLines = (int)(bounds.height() / ChartConfig.minBarSpacing);
            double deltaData = (double)bounds.height() / numHorzLines;

            double curY = bounds.top;

            double curValue = 0;
            
            paint.setLineWidth((float)lineWeight);

            // The tolerance of two line widths keeps the bottom label when floating-point steps
            // land just past bounds.bottom.
            while (curY <= bounds.bottom + 2.0 * ChartConfig.lineWidth) {

                curValue = this.yToValue(curY);
                // With the extra line on, grid labels closer than one text height to the zero row
                // are skipped, so they do not collide with the zero label drawn after the loop.
                if (this.extraLineEnabled && (NativeMath.abs(this.valueToY(0) - curY) < textSize)) {
                    // point belongs to the extra line,
                }
                else {

                    String sItemCost = this.dataModel.formatPrice(curValue);
                    float textX = this.bounds.left + ChartConfig.tickSize;
                    this.paint.setSmoothing(true);
                    canvas.label(sItemCost, textX + 1, (float)(curY + fontCenter), this.paint);
                    this.paint.setSmoothing(false);

                    canvas.line((float)(this.bounds.left), (float)(curY), (float)(this.bounds.left + lineSize), (float)(curY), this.paint);
                    labelPositions.add(Double.valueOf(curY));
                }
                curY += deltaData;
            }

            // Draws the zero label and tick and records their Y. Nothing checks that 0 lies inside
            // the current range.
            if (this.extraLineEnabled) {
                curY = this.valueToY(0);
                String sItemCost = this.dataModel.formatPrice(0.0);
                float textX = this.bounds.left + ChartConfig.tickSize;
                this.paint.setSmoothing(true);
                canvas.label(sItemCost, textX + 1, (float)(curY + fontCenter), this.paint);
                this.paint.setSmoothing(false);

                canvas.line((float)(area.left), (float)(curY), (float)(area.left + lineSize), (float)(curY), this.paint);
                labelPositions.add(Double.valueOf(curY));
            }

            /* ORDERS */
            if (this.dataModel.equals(this.dataModel.getChart().getMainPanel())) {

                boolean drawOrders = conf.getBoolean("style", "annotations", "show_orders");
                if (drawOrders) {
                    // The loop below iterates the list as OrderLine, so a returned element of any
                    // other type throws ClassCastException.
                    ArrayList curObjs = this.chart.getDrawingsBetween(dataModel.getVerticalAxis().minValue, dataModel.getVerticalAxis().maxValue);

                    if (curObjs.size() > 0) {

                        int nLineColor = (int)conf.getLong("style", "chart_general", "chart_frame_color");
                        int order_text_color = (int)conf.getLong("style", "chart_general", "chart_cursor_textcolor");

                        for (OrderLine cCurObj : (ArrayList<OrderLine>)curObjs) {

                            // The order's price sets both the row and the text.
                            curY = this.dataModel.getVerticalAxis().valueToY(cCurObj.getPrice());
                            
                            paint.applyColor(nLineColor);
                            paint.setLineWidth((float)lineWeight);

                            float left = this.bounds.left + ChartConfig.tickSize;
                            float top = (float)(curY - (((double)fontSize)/2f + 2.0));
                            this.paint.applyStyle(ChartPaint.FILL_STYLE);
                            // Each order box spans the axis width, is fontSize + 4 tall, and is
                            // centered on the order's row.
                            this.highlightRect.setOriginSize(this.bounds.left, top, this.bounds.width(), (float)((double)fontSize + 4.0));
                            canvas.floatBox(this.highlightRect, this.paint);

                            this.paint.setSmoothing(true);
                            this.paint.applyColor(order_text_color);
                            String sItemCost = this.dataModel.formatPrice(cCurObj.getPrice());
                            canvas.label(sItemCost, left + 1, (float)(curY + fontCenter) - 1f, this.paint);
                            this.paint.setSmoothing(false);
                            
                        }

                    }
                }
            }

            // The ask/bid tags are drawn only when the panel's last index equals the last position
            // of the data series.
            if (this.dataModel.equals(this.dataModel.getChart().getMainPanel()) && ((this.dataModel.getLastIndex() == this.dataModel.getData().getLastSeriesLength()-1))) {
                // draw price
                long price_color = conf.getLong("style", "chart_general", "chart_cursor_textcolor");
                TickSeries last_tick = this.chart.getData();

                boolean draw_ask_price = conf.getBoolean("style", "annotations", "show_ask");
                // Ask is drawn before bid, so where their boxes overlap, the bid tag covers the
                // ask tag.
                if (draw_ask_price) {
                    // The ask tag takes getAsk() of the tick series; the bid tag takes
                    // getPrice().
                    double ask_price = last_tick.getAsk();
                    curY = this.dataModel.getVerticalAxis().valueToY(ask_price);
                    long ask_color = conf.getLong("style", "annotations", "chart_ask_color");

                    paint.applyColor((int)ask_color);
                    paint.setLineWidth((float)lineWeight);

                    float left = this.bounds.left + ChartConfig.tickSize;
                    float top = (float)(curY - (((double)fontSize)/2f + 2.0));
                    // The style is saved before the fill and restored after it, so later lines are
                    // not drawn with the fill style.
                    Paint.Style ps = paint.readStyle();
                    paint.applyStyle(ChartPaint.FILL_STYLE);
                    this.highlightRect.setOriginSize(this.bounds.left, top, this.bounds.width(), (float)((double)fontSize + 4.0));
                    canvas.floatBox(this.highlightRect, this.paint);
                    paint.applyStyle(ps);

                    this.paint.setSmoothing(true);
                    this.paint.applyColor((int)price_color);
                    String sItemCost = this.dataModel.formatPrice(ask_price);
                    canvas.label(sItemCost, left + 1, (float)(curY + fontCenter) - 1f, this.paint);
                    this.paint.setSmoothing(false);
                }

                boolean draw_bid_price = conf.getBoolean("style", "annotations", "show_bid");
                if (draw_bid_price) {
                    double bid_price = last_tick.getPrice();
                    curY = this.dataModel.getVerticalAxis().valueToY(bid_price);
                    long bid_color = conf.getLong("style", "annotations", "chart_bid_color");

                    paint.applyColor((int)bid_color);
                    paint.setLineWidth((float)lineWeight);

                    float left = this.bounds.left + ChartConfig.tickSize;
                    float top = (float)(curY - (((double)fontSize)/2f + 2.0));
                    Paint.Style ps = paint.readStyle();
                    paint.applyStyle(Paint.Style.FILL);
                    this.highlightRect.setOriginSize(this.bounds.left, top, this.bounds.width(), (float)((double)fontSize + 4.0));
                    canvas.floatBox(this.highlightRect, this.paint);
                    paint.applyStyle(ps);

                    this.paint.setSmoothing(true);
                    this.paint.applyColor((int)price_color);
                    String sItemCost = this.dataModel.formatPrice(bid_price);
                    canvas.label(sItemCost, left + 1, (float)(curY + fontCenter) - 1f, this.paint);
                    this.paint.setSmoothing(false);
                }
            }

        } else {
            // The horizontal axis returns whether its date pattern changed; the vertical branch
            // always returns false.
            return this.drawTimeAxis(canvas, area, lineWeight);
        }
        return false;
    }

    /**
     * Converts a value to a Y coordinate. On the horizontal axis converts an X offset to a timestamp.
     */
    public final double valueToY(double value) {
        double Y = Double.NaN;
        if (!Double.isNaN(value)) {
            
            if (this.orientation == AxisType.CHART_AXIS_VERTICAL) {
                double x = 0;
                // Linear map with maxValue at bounds.top. Example: max 110, min 100, height 200
                // and top 0 put 105 at (110 - 105) * 200 / 10 = 100.
                x += (maxValue - value) * bounds.height() / valueRange;
                x += bounds.top;
                Y = x;
            }
            else {
                double axisWidth = bounds.width() - ChartConfig.labelOffset;
                double visibleEndTime = dataModel.getVisibleEndTime();
                double lastTimeStamp = dataModel.getLastTimeStamp();
                // On the horizontal axis the argument is a pixel offset. Offset 0 maps to
                // lastTimeStamp, the usable width maps to visibleEndTime, and values in between
                // are interpolated linearly.
                Y = value / axisWidth * (visibleEndTime - lastTimeStamp) + lastTimeStamp;
            }
        }
        return Y;
    }

    /**
     * Refreshes min and max from the data model for each bound still on auto, then recomputes the
     * range. A horizontal axis only recomputes the range. Call it after the data changes and
     * before converting values.
     */
    public final void updateRange() {
        
        if (orientation == AxisType.CHART_AXIS_VERTICAL) {
            if (autoMaxEnabled) {
                maxValue = dataModel.getMaxValue();
            }
            if (autoMinEnabled) {
                minValue = dataModel.getMinValue();
            }
        }
        valueRange = maxValue - minValue;
    }

    /**
     * Calculates number of units per one pixel. Returns zero for the horizontal axis.
     */
    public final double getUnitsPerPixel() {
        if (orientation == AxisType.CHART_AXIS_VERTICAL) {
            // Inverse of getPixelsPerUnit. Example: a range of 10 over 200 px gives 0.05.
            return valueRange / bounds.height();
        }
        else
            return 0;
    }

    public final double yToValue(double Y) {
        double value = Double.NaN;

        if (this.orientation == AxisType.CHART_AXIS_VERTICAL) {
            // Inverse of valueToY. With that method's example, row 100 maps back to 110 - 100 * 10
            // / 200 = 105. A horizontal axis gives NaN.
            value = maxValue - (Y - bounds.top) * valueRange / bounds.height();
        }

        return value;
    }

    /**
     * Turns auto-scaling back on for the maximum only; the minimum keeps its current state. The
     * range is then refreshed.
     */
    public final void enableAutoScale() {
        autoMaxEnabled = true;
        this.updateRange();
    }

    public final void fixMinAtZero() {
        // Disabling auto-min lets the zero survive later updateRange calls.
        minValue = 0;
        autoMinEnabled = false;
        valueRange = maxValue - minValue;
    }

    public final double getMax() {
        return maxValue;
    }

    public final double getMin() {
        return minValue;
    }

    /**
     * Returns the live rectangle, so changing it alters every conversion until the next draw.
     */
    public final FloatRect getBounds() {
        return bounds;
    }

    public final boolean isAutoMaxEnabled() {
        return autoMaxEnabled;
    }

    public final ArrayList getLabelPositions() {
        return labelPositions;
    }

    /**
     * Sets the maximum to 100.
     */
    public final void fixMaxAt100() {
        // Auto-max is not disabled here, so 100 survives a later updateRange only while auto-max
        // is off.
        maxValue = 100;
        valueRange = maxValue - minValue;
    }

    public final void disableAutoMin() {
        autoMinEnabled = false;
    }

    public final void disableAutoMax() {
        autoMaxEnabled = false;
    }

    public final void enableExtraLine() {
        extraLineEnabled = true;
    }
}
