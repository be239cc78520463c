/*
 * Straight-line annotation through two anchors, treated as value = a*index + b. getStart and
 * getEnd turn the anchors into screen points, moving any anchor outside the visible index range
 * back onto the line at a visible index. distanceTo and isWithin build on those points. draw
 * strokes across the whole visible range, or across the full value axis when both anchors share an
 * index.
 */
package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.Iterator;

public class TrendLineAnnotation extends Annotation {

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  public TrendLineAnnotation(PlotContainer pc, int startIndex, int endIndex, double startValue, double endValue, int penColor, int penWidth, int penDash) {
    super(pc, penColor, penWidth, penDash);
    // Anchor 0 is the start and anchor 1 the end; the methods here read them by that position.
    final ChartMarker ms = new ChartMarker(pc, this, startIndex, startValue);
    anchors.add(ms);
    final ChartMarker me = new ChartMarker(pc, this, endIndex, endValue);
    anchors.add(me);
  }

  //---------------------------------------------------------------------------
  // draw
  //---------------------------------------------------------------------------

  @Override
  public double distanceTo(PointF pt) {
    // Perpendicular distance to the infinite line through the clipped start and end, so points
    // beyond either end still measure against the extended line.
    final PointF ps = getStart();
    final PointF pe = getEnd();
    final double x1 = ps.x;
    final double y1 = ps.y;
    final double x2 = pe.x;
    final double y2 = pe.y;
    final double x0 = pt.x;
    final double y0 = pt.y;

    // ax+by+c=0 with a=y2-y1, b=x1-x2, c=x2y1-x1y2
    return NativeMath.abs((x0*(y1-y2) + y0*(x2-x1) + (x1*y2-x2*y1))/NativeMath.sqrt((y2-y1)*(y2-y1)+(x2-x1)*(x2-x1)));
  }

  protected final PointF getStart() {
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);

    // compute x and y points
    double x0 = ms.getScreenX();
    double y0 = ms.getScreenY();
    // Slope and intercept in index/value space pass through both anchors, e.g. (2, 10) and (6, 18)
    // give a = 2, b = 6. With equal indices both are non-finite doubles.
    final double a = (me.getPointValue() - ms.getPointValue()) / (me.getPointIndex() - ms.getPointIndex());
    final double b = (ms.getPointValue()*me.getPointIndex() - me.getPointValue()*ms.getPointIndex()) / (me.getPointIndex() - ms.getPointIndex());

    final FinanceChart fc = chart.getChart();
    final int first = fc.getFirstIndex();
    // last is one past the final visible index.
    final int last = first + fc.getVisibleCount();

    // check/correct horizontal bounds
    if(ms.getPointIndex() < first) {
      x0 = fc.getAxis().indexToX(first);
      // An anchor left of the view moves to the first visible index along the line; with the
      // example above and first = 4, the start becomes index 4, value 14.
      y0 = chart.getVerticalAxis().valueToY(a*first + b);
    }
    if(ms.getPointIndex() >= last) {
      x0 = fc.getAxis().indexToX(last - 1);
      y0 = chart.getVerticalAxis().valueToY(a*(last - 1) + b);
    }

    return new PointF((float) x0, (float) y0);
  }

  protected final PointF getEnd() {
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);

    // compute x and y points
    double x1 = me.getScreenX();
    double y1 = me.getScreenY();
    final double a = (me.getPointValue() - ms.getPointValue()) / (me.getPointIndex() - ms.getPointIndex());
    final double b = (ms.getPointValue()*me.getPointIndex() - me.getPointValue()*ms.getPointIndex()) / (me.getPointIndex() - ms.getPointIndex());

    final FinanceChart fc = chart.getChart();
    final int first = fc.getFirstIndex();
    final int last = first + fc.getVisibleCount();

    // check/correct horizontal bounds
    if(me.getPointIndex() < first) {
      // The end clips one index further inward than getStart, so two anchors off the same edge
      // still give distinct points, e.g. first = 4 puts the start at 4 and the end at 5.
      x1 = fc.getAxis().indexToX(first + 1);
      y1 = chart.getVerticalAxis().valueToY(a*(first + 1) + b);
    }
    if(me.getPointIndex() >= last) {
      x1 = fc.getAxis().indexToX(last - 2);
      y1 = chart.getVerticalAxis().valueToY(a*(last - 2) + b);
    }

    return new PointF((float) x1, (float) y1);
  }

  @Override
  public void draw(ChartCanvas canvas, FloatRect rect, double scale, ChartMode mode) {
    // read anchors
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);

    // line slope and offset
    final double a = (me.getPointValue() - ms.getPointValue()) / (me.getPointIndex() - ms.getPointIndex());
    final double b = (ms.getPointValue()*me.getPointIndex() - me.getPointValue()*ms.getPointIndex()) / (me.getPointIndex() - ms.getPointIndex());

    // visible index range
    final int first = chart.getFirstIndex();
    // Unlike getStart, last here is the final visible index itself.
    final int last = chart.getFirstIndex() + chart.getChart().getVisibleCount() - 1;

    // compute point values for display
    double x0 = chart.getChart().getAxis().indexToX(first);
    double x1 = chart.getChart().getAxis().indexToX(last);
    double y0 = chart.getVerticalAxis().valueToY(a*first + b);
    double y1 = chart.getVerticalAxis().valueToY(a*last + b);

    // vertical line across the whole value range
    if(me.getPointIndex() == ms.getPointIndex()) {
      // a and b are non-finite in this case, so every coordinate computed from them is replaced.
      x0 = chart.getChart().getAxis().indexToX(ms.getPointIndex());
      x1 = x0;

      y0 = chart.getVerticalAxis().valueToY(chart.getVerticalAxis().getMin());
      y1 = chart.getVerticalAxis().valueToY(chart.getVerticalAxis().getMax());
    }

    // set line color
    paint.applyColor(color);

    // set stroke width
    paint.setLineWidth((float) (strokeWidth*scale));

    // set dash effect
    paint.setDashEffect(ChartConfig.createDashEffect(dashStyle));

    // draw the line
    paint.setSmoothing(true);
    canvas.line((float) x0, (float) y0, (float) x1, (float) y1, paint);
    paint.setSmoothing(false);

    // draw anchors
    final Iterator iter = anchors.iterator();
    while (iter.hasNext())
      ((ChartMarker) iter.next()).draw(canvas, mode);
  }

  @Override
  public boolean isWithin(int left, int right) {
    // for anchor case
    final PointF start = getStart();
    final PointF end   = getEnd();
    // Equal screen x covers vertical lines and anchors clipped to the same column, and such lines
    // count as within.
    if(start.x == end.x)
      return true;

    // read anchors
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);

    // line slope and offset
    final double a = (me.getPointValue() - ms.getPointValue()) / (me.getPointIndex() - ms.getPointIndex());
    final double b = (ms.getPointValue()*me.getPointIndex() - me.getPointValue()*ms.getPointIndex()) / (me.getPointIndex() - ms.getPointIndex());

    // compute pixel range
    final double y0 = chart.getVerticalAxis().valueToY(a*left + b);
    final double y1 = chart.getVerticalAxis().valueToY(a*right + b);

    // check
    final double offs = chart.getGridRenderer().getArea().top;
    final double h = chart.getGridRenderer().getArea().height();
    final double min = NativeMath.min(y0, y1);
    final double max = NativeMath.max(y0, y1) - offs;
    // The smaller y must be non-negative, and the larger y, measured from the grid area's top,
    // must be below the area height. E.g. top 20, height 300 and y values 50 and 310 give 50 >= 0
    // and 290 < 300, so the result is true.
    return min >= 0 && max < h;
  }
}
