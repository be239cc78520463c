/*
 * Base for chart annotations: it holds pen color, width and dash style, a list of ChartMarker
 * anchors and a selection flag. hitTest checks every anchor's screen position against a radius
 * that grows with the marker size. Only when no anchor is hit does it fall back to distanceTo,
 * which subclasses override to measure the distance to their shape. Here draw does nothing and
 * isWithin accepts every range.
 */
package com.dorvovik.xap.annotation;

import android.graphics.PointF;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.chart.ChartMarker;
import com.dorvovik.xap.chart.HitInfo;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.HitTestType;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.ArrayList;
import java.util.Iterator;

public class Annotation {

  //---------------------------------------------------------------------------
  // members
  //---------------------------------------------------------------------------

  // annotation constructor params
  protected PlotContainer chart = null;
  protected int color = 0;
  protected int strokeWidth = 0;
  protected int dashStyle = 0;

  // objects
  protected ChartPaint paint = null;
  /**
   * Anchors are kept in insertion order, and subclasses read them by position, so the order they
   * are added sets their role.
   */
  protected ArrayList<ChartMarker> anchors = null;

  // state
  protected boolean selected = false;

  //---------------------------------------------------------------------------
  // constructor
  //---------------------------------------------------------------------------

  public Annotation(PlotContainer pc, int penColor, int penWidth, int penDash) {
    chart = pc;
    color = penColor;
    strokeWidth = penWidth;
    dashStyle = penDash;
    anchors = new ArrayList<ChartMarker>();
    selected = false;
    paint = new ChartPaint();
  }

  //---------------------------------------------------------------------------
  // artist
  //---------------------------------------------------------------------------

  public double distanceTo(PointF pt) {
    // Infinity means the base shape is never hit as an object, so hitTest reports only anchor
    // hits.
    return Double.POSITIVE_INFINITY;
  }

  public void draw(ChartCanvas canvas, FloatRect rect, double scale, ChartMode mode) {
  }

  public final void setSelected(boolean s) {
    selected = s;
    // Deselecting hides every anchor; selecting leaves their visibility unchanged.
    if(!selected) {
      final Iterator iter = anchors.iterator();
      while (iter.hasNext()) {
        final ChartMarker m = (ChartMarker) iter.next();
        m.setVisible(false);
      }
    }
  }

  public boolean isWithin(int left, int right) {
    // Every range is accepted unless a subclass narrows it.
    return true;
  }

  public final HitInfo hitTest(PointF pt) {
    final HitInfo info = new HitInfo(HitTestType.CHART_HT_NONE);
    // Closest accepted distance so far. Starting at infinity lets the first anchor within its
    // radius win, and a later anchor replaces it only if strictly closer.
    double hitdist = Double.POSITIVE_INFINITY;

    // process frame anchor
    final Iterator iter = anchors.iterator();
    while (iter.hasNext()) {
      final ChartMarker m = (ChartMarker) iter.next();
      final double mx = m.getScreenX();
      final double my = m.getScreenY();
      // Euclidean screen distance from the touch point to the marker position.
      final double d2 = NativeMath.sqrt((mx - pt.x)*(mx - pt.x) + (my - pt.y)*(my - pt.y));

      // hit radius: half the marker diagonal plus a fixed margin
      if(d2 <= NativeMath.scale(0.707*m.getSize() + 14.0))
        if(d2 < hitdist) {
          info.setHitType(HitTestType.CHART_HT_ANCHOR);
          info.setElement(m);
          info.setDistance((float) d2);
          hitdist = d2;
        }
    }

    // process frame
    if(info.getHitType() != HitTestType.CHART_HT_ANCHOR) {
      // Anchors take priority, so the shape is tested only when no anchor was hit. The 10.0
      // threshold is compared as is, while the anchor radius passes through NativeMath.scale.
      final double d = distanceTo(pt);
      if(d <= 10.0 && d < hitdist) {
        info.setHitType(HitTestType.CHART_HT_OBJECT);
        info.setSeries(this);
        info.setDistance((float) d);
      }
    }

    // The type stays CHART_HT_NONE when nothing is within range.
    return info;
  }

  //---------------------------------------------------------------------------
  // accessor
  //---------------------------------------------------------------------------

  public final boolean isSelected() {
    return selected;
  }

  public final ArrayList<ChartMarker> getAnchors() {
    return anchors;
  }

  public final int getStrokeWidth() {
    return strokeWidth;
  }

  public final int getDashStyle() {
    return dashStyle;
  }

  public final int getColor() {
    return color;
  }
}
