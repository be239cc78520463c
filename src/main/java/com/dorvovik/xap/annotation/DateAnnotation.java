/*
 * Draws a vertical line at one index with that index's date and time written vertically beside it.
 * offsetPoint supplies a second point at the same index, and draw passes both to a temporary
 * TrendLineAnnotation. Because the two indices are equal, that line takes its full-height vertical
 * branch.
 */
package com.dorvovik.xap.annotation;

import android.text.format.DateFormat;

import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.Date;

public class DateAnnotation extends PriceLabelLine {

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  public DateAnnotation(PlotContainer pc, int index, double value, int penColor, int penWidth, int penDash) {
    super(pc, index, value, penColor, penWidth, penDash);
  }

  //---------------------------------------------------------------------------
  // draw
  //---------------------------------------------------------------------------

  @Override
  protected final ChartMarker offsetPoint() {
    final ChartMarker m = anchors.get(0);
    double y = 0.0;

    // An anchor above the visible maximum yields the maximum; any other value, even one inside the
    // range, yields the minimum.
    if(m.getPointValue() > chart.getVerticalAxis().getMax())
      y = chart.getVerticalAxis().getMax();
    else
      y = chart.getVerticalAxis().getMin();

    return new ChartMarker(chart, this, m.getPointIndex(), y);
  }

  @Override
  public final void draw(ChartCanvas canvas, FloatRect rect, double scale, ChartMode mode) {
    final ChartMarker m = anchors.get(0);
    final ChartMarker n = offsetPoint();

    // draw the vertical line
    final TrendLineAnnotation tl = new TrendLineAnnotation(chart, m.getPointIndex(), n.getPointIndex(), m.getPointValue(), n.getPointValue(), color, strokeWidth, dashStyle);
    // Drawn with CHART_MODE_NONE; only the real anchor below is drawn in the caller's mode.
    tl.draw(canvas, rect, scale, ChartMode.CHART_MODE_NONE);

    // draw
    paint.applyColor(color);
    paint.setTextScale(ChartConfig.textSizeLarge);
    paint.setSmoothing(true);

    // The stored timestamp is treated as seconds and scaled to milliseconds for Date.
    final long ms = ((long) chart.getTimeStamp(m.getPointIndex()))*1000L;
    final String label = DateFormat.format("dd.MM.yyyy kk:mm", new Date(ms + (0*60*60*1000L))).toString();
    canvas.pushState();

    final float lx = (float) (chart.getChart().getAxis().indexToX(m.getPointIndex()) - (2.0*scale));
    final float ly = (float) (chart.getVerticalAxis().valueToY(chart.getVerticalAxis().getMax()) - (2.0*scale));
    // Rotating by -90 degrees about the label origin runs the text along the line. pushState and
    // popState keep the rotation from affecting later drawing.
    canvas.turn(-90.0f, lx, ly);
    canvas.label(label, lx, ly, paint);
    canvas.popState();

    // draw anchor
    m.draw(canvas, mode);
  }
}
