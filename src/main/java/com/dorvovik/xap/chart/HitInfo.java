/*
 * Holds the result of a chart hit test: what kind of element was hit, the annotation and marker
 * involved, and how far the touch was from it. A new instance starts with infinite distance, so
 * any measured hit compares as closer.
 */
package com.dorvovik.xap.chart;

import com.dorvovik.xap.annotation.Annotation;
import com.dorvovik.xap.render.HitTestType;

public final class HitInfo {
   private Annotation series;
   private ChartMarker element;
   private HitTestType hitType;
   private float distance;
   
   public HitInfo() {
      this(HitTestType.CHART_HT_NONE);
   }
   
   public HitInfo(HitTestType type) {
      hitType = type;
      // Casting positive infinity to float keeps it infinite.
      distance = (float)Double.POSITIVE_INFINITY;
   }
   
   /**
    * The stored float is widened to double on return.
    */
   public final double getDistance() {
      return distance;
   }

   public final void setDistance(float newDistance) {
      distance = newDistance;
   }

   public final void setSeries(Annotation newSeries) {
      series = newSeries;
   }

   public final void setElement(ChartMarker newElement) {
      element = newElement;
   }

   public final void setHitType(HitTestType newHitType) {
      hitType = newHitType;
   }

   public final HitTestType getHitType() {
      return hitType;
   }

   public final ChartMarker getElement() {
      return element;
   }

   public final Annotation getSeries() {
      return series;
   }
}
