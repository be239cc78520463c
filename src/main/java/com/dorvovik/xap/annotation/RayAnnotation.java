package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.Iterator;

/**
 * Half-line that starts at the start anchor, passes through the end anchor, and runs to the edge
 * of the visible range.
 */
public class RayAnnotation extends TrendLineAnnotation {

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  public RayAnnotation(PlotContainer pc, int startIndex, int endIndex, double startValue, double endValue, int penColor, int penWidth, int penDash) {
    super(pc, startIndex, endIndex, startValue, endValue, penColor, penWidth, penDash);
  }

  //---------------------------------------------------------------------------
  // draw
  //---------------------------------------------------------------------------

  @Override
  public final double distanceTo(PointF pt) {
    // prepare
    final PointF ps = getStart();
    final PointF pe = getEnd();
    final double x1 = ps.x;
    final double y1 = ps.y;
    final double x2 = pe.x;
    final double y2 = pe.y;
    double x0 = pt.x - x1;
    double y0 = pt.y - y1;
    final double vx = x2 - x1;
    final double vy = y2 - y1;

    // point lies behind the ray start
    final double dot = vx*x0 + vy*y0;
    // Behind the start, the nearest point of the ray is the start itself, so plain point distance
    // is returned.
    if(dot < 0)
      return NativeMath.sqrt(x0*x0 + y0*y0);
    // Restores absolute coordinates, which the line formula below needs.
    x0 = pt.x;
    y0 = pt.y;

    // compute distance
    return NativeMath.abs((x0*(y1-y2) + y0*(x2-x1) + (x1*y2-x2*y1))/NativeMath.sqrt(vy*vy + vx*vx));
  }

  /**
   * Uses the same visible-range endpoints as TrendLineAnnotation.draw, but only the one on the
   * ray's side.
   */
  @Override
  public final void draw(ChartCanvas canvas, FloatRect rect, double scale, ChartMode mode) {
    // read anchors
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);

    // line slope and offset
    final double a = (me.getPointValue() - ms.getPointValue()) / (me.getPointIndex() - ms.getPointIndex());
    final double b = (ms.getPointValue()*me.getPointIndex() - me.getPointValue()*ms.getPointIndex()) / (me.getPointIndex() - ms.getPointIndex());

    // visible index range
    final int first = chart.getFirstIndex();
    final int last = chart.getFirstIndex() + chart.getChart().getVisibleCount() - 1;

    // compute point values for display
    double x0 = chart.getChart().getAxis().indexToX(first);
    double x1 = chart.getChart().getAxis().indexToX(last);
    double y0 = chart.getVerticalAxis().valueToY(a*first + b);
    double y1 = chart.getVerticalAxis().valueToY(a*last + b);

    // vertical line across the whole value range
    if(me.getPointIndex() == ms.getPointIndex()) {
      x0 = chart.getChart().getAxis().indexToX(ms.getPointIndex());
      x1 = x0;

      y0 = chart.getVerticalAxis().valueToY(chart.getVerticalAxis().getMin());
      y1 = chart.getVerticalAxis().valueToY(chart.getVerticalAxis().getMax());
    }

    // configure paint
    {
      // set line color
      paint.applyColor(color);

      // set stroke width
      paint.setLineWidth((float) (strokeWidth*scale));

      // set dash effect
      paint.setDashEffect(ChartConfig.createDashEffect(dashStyle));
    }

    // read start point
    final PointF ps = getStart();

    // select the end point in the ray direction
    float xe = 0.0f;
    float ye = 0.0f;
    if((ms.getPointValue() <= me.getPointValue())
    || (me.getPointIndex() != ms.getPointIndex())) {
      // When the start index is above the end index the ray runs toward lower indices and ends
      // at the first visible index; otherwise it ends at the last. Equal indices (end not below
      // the start) end at the top of the vertical line.
      xe = (float) (ms.getPointIndex() > me.getPointIndex() ? x0 : x1);
      ye = (float) (ms.getPointIndex() > me.getPointIndex() ? y0 : y1);
    } else {
      xe = (float) (ms.getPointIndex() >= me.getPointIndex() ? x0 : x1);
      ye = (float) (ms.getPointIndex() >= me.getPointIndex() ? y0 : y1);
    }

    // draw the ray
    paint.setSmoothing(true);
    // The ray begins at the clamped start anchor, not at the edge of the visible range.
    canvas.line(ps.x, ps.y, xe, ye, paint);
    paint.setSmoothing(false);

    // draw anchors
    final Iterator iter = anchors.iterator();
    while (iter.hasNext())
      ((ChartMarker) iter.next()).draw(canvas, mode);
  }
}
