package com.dorvovik.xap.plot.series;

/**
 * One cursor marker: series name, fill color, last screen position and bar index.
 */
final class CursorPoint {

    public CursorPoint(CursorOverlay overlay, String seriesName, int pointColor) {
        name = null;
        color = 0;
        pointX = 0.0D;
        pointY = 0.0D;
        barIndex = 0;
        this.overlay = overlay;
        name = seriesName;
        color = pointColor;
        pointX = 0.0D;
        pointY = 0.0D;
        barIndex = 0;
    }

    final CursorOverlay overlay;
    String name;
    int color;
    double pointX;
    double pointY;
    int barIndex;
}
