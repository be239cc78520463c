/*
 * Line annotation limited to the stretch between its two clipped anchor points, unlike the parent,
 * which spans the visible range. distanceTo measures to the nearest point of that stretch, and
 * draw strokes between the same points that getStart and getEnd return. isWithin requires both
 * anchor indices to lie inside the given range.
 */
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

public class SegmentAnnotation extends TrendLineAnnotation {

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  public SegmentAnnotation(PlotContainer pc, int startIndex, int endIndex, double startValue, double endValue, int penColor, int penWidth, int penDash) {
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
    // Offset of the point from the start. With v = end - start, a negative dot product means the
    // point lies before the start, so the distance is to the start itself.
    double x0 = pt.x - x1;
    double y0 = pt.y - y1;
    final double vx = x2 - x1;
    final double vy = y2 - y1;

    // check case v<->s
    double dot = vx*x0 + vy*y0;
    double d   = 0.0;

    // process
    if(dot < 0)
      d = NativeMath.sqrt(x0*x0 + y0*y0);
    else {
      // check case v<->e
      x0 = pt.x - x2;
      y0 = pt.y - y2;
      // Dot product of -v with the offset from the end; a negative value means the point lies past
      // the end. E.g. start (0,0), end (10,0), point (15,3): the first dot is 150 and this one is
      // -50, so d = sqrt(25+9) ≈ 5.83.
      dot = -vx*x0 + (-vy*y0);
      if(dot < 0)
        d = NativeMath.sqrt(x0*x0 + y0*y0);
      else {
        // compute distance
        x0 = pt.x;
        y0 = pt.y;
        // Between the ends the perpendicular distance to the line applies; for point (5,3) on the
        // same segment this gives |3*10|/10 = 3.
        d = NativeMath.abs((x0*(y1-y2) + y0*(x2-x1) + (x1*y2-x2*y1))/NativeMath.sqrt((y2-y1)*(y2-y1)+(x2-x1)*(x2-x1)));
      }
    }

    return d;
  }

  @Override
  public final void draw(ChartCanvas canvas, FloatRect rect, double scale, ChartMode mode) {
    // read anchors points
    final PointF ps = getStart();
    final PointF pe = getEnd();

    // set line color
    paint.applyColor(color);

    // set stroke width
    paint.setLineWidth((float) (strokeWidth*scale));

    // set dash effect
    paint.setDashEffect(ChartConfig.createDashEffect(dashStyle));

    // draw the segment
    paint.setSmoothing(true);
    canvas.line(ps.x, ps.y, pe.x, pe.y, paint);
    paint.setSmoothing(false);

    // draw anchors
    final Iterator iter = anchors.iterator();
    while (iter.hasNext())
      ((ChartMarker) iter.next()).draw(canvas, mode);
  }

  @Override
  public final boolean isWithin(int left, int right) {
    final ChartMarker ms = anchors.get(0);
    final ChartMarker me = anchors.get(1);
    // Both anchor indices must lie in [left, right]; e.g. indices 7 and 3 pass for left=3,
    // right=10.
    return NativeMath.min(ms.getPointIndex(), me.getPointIndex()) >= left && NativeMath.max(ms.getPointIndex(), me.getPointIndex()) <= right;
  }
}
