package com.dorvovik.xap.chart;

/**
 * Index range and zoom of the visible chart area. All start at 0, and the setters do not check
 * that first <= last.
 */
public final class Viewport {
   private int firstIndex = 0;
   private int lastIndex = 0;
   private double zoom = 0.0;
   
   public final int getFirstIndex() {
      return this.firstIndex;
   }

   public final void setZoom(double newZoomFactor) {
      zoom = newZoomFactor;
   }

   public final void setFirstIndex(int newFirstIndex) {
      firstIndex = newFirstIndex;
   }

   public final int getLastIndex() {
      return lastIndex;
   }

   public final void setLastIndex(int newLastIndex) {
      lastIndex = newLastIndex;
   }

   public final double getZoom() {
      return zoom;
   }
}
