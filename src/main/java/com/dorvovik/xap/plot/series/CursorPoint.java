package com.dorvovik.xap.plot.series;

/**
 * One cursor marker: series name, fill color in index, last screen position, and bar index in
 * marker.
 */
final class CursorPoint {

    public CursorPoint(CursorOverlay overlay, String seriesName, int dataSourceIndex) {
        name = null;
        index = 0;
        pointX = 0.0D;
        pointY = 0.0D;
        marker = 0;
        this.overlay = overlay;
        name = seriesName;
        index = dataSourceIndex;
        pointX = 0.0D;
        pointY = 0.0D;
        marker = 0;
    }

    final CursorOverlay overlay;
    String name;
    int index;
    double pointX;
    double pointY;
    int marker;
}
