/*
 * Marks one point of an annotation by its bar index and price value, and converts these to screen
 * coordinates through the chart's horizontal axis and the plot's vertical axis. In draw, resize
 * and delete modes it paints the drawing manager's grip bitmap centred on that point. The
 * drag-start fields store the index and value at the start of a drag for callers to read back.
 */
package com.dorvovik.xap.chart;

import android.graphics.Bitmap;

import com.dorvovik.xap.annotation.Annotation;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;

public final class ChartMarker {
   private ChartPaint style;
   private Annotation series;
   private PlotContainer plot;
   private int pointIndex;
   private double pointValue;
   private double dragStartValue;
   private int dragStartIndex;
   private float size;
   private boolean visible;
   
   public ChartMarker(PlotContainer plot, Annotation series, int index, double value) {
      this.plot = plot;
      this.series = series;
      this.pointIndex = index;
      this.pointValue = value;
      // The size is read once at construction, so later changes to the grip width do not reach
      // existing markers.
      this.size = plot.getDrawingManager().getGripWidth();
      this.style = new ChartPaint();
   }
   
   public final double getScreenY() {
      return plot.getVerticalAxis().valueToY(pointValue);
   }

   public final void draw(ChartCanvas canvas, ChartMode mode) {
      if (mode == ChartMode.CHART_MODE_DRAW || mode == ChartMode.CHART_MODE_RESIZE || mode == ChartMode.CHART_MODE_DELETE) {
         // Copies the grip bitmap on each draw. It is centred by subtracting half its size: a
         // 20-pixel-wide grip at screen x 100 is drawn from x 90.
         Bitmap bitmap = Bitmap.createBitmap(plot.getDrawingManager().getGripBitmap());
         canvas.drawImage(bitmap, (float)(this.getScreenX() - bitmap.getWidth() / 2.0), (float)(this.getScreenY() - bitmap.getHeight() / 2.0), style);
      }
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final double getScreenX() {
      return plot.getChart().getAxis()
         .indexToX(pointIndex);
   }

   public final void setDragStartValue(double newDragStartValue) {
      dragStartValue = newDragStartValue;
   }

   public final void setDragStartIndex(int newDragStartIndex) {
      dragStartIndex = newDragStartIndex;
   }

   /**
    * Returns the plot's timestamp for the marker's index rather than a screen position.
    */
   public final double getDataX() {
      return plot.getTimeStamp(pointIndex);
   }

   public final double getSize() {
      return size;
   }

   public final void setPointValue(double newPointValue) {
      pointValue = newPointValue;
   }

   public final double getPointValue() {
      return pointValue;
   }

   public final void setPointIndex(int newPointIndex) {
      pointIndex = newPointIndex;
   }

   public final int getPointIndex() {
      return pointIndex;
   }

   public final double getDragStartValue() {
      return dragStartValue;
   }

   public final int getDragStartIndex() {
      return dragStartIndex;
   }

   public final Annotation getSeries() {
      return series;
   }
}
