/*
 * Tracks the crosshair for one chart panel and a popup magnifier ("loupe") over it. Series
 * register named points with addPoint and move them with updatePoint, while setCursorX and
 * setCursorY store the touch position. drawCursor does nothing until setEnabled(true). Called with
 * drawLoupe false, it draws the vertical and horizontal lines, the axis ticks and a marker for
 * each point. Called with drawLoupe true, it copies a region of a supplied chart bitmap into the
 * loupe. showLoupe and hideLoupe place or dismiss the popup that displays that copy.
 */
package com.dorvovik.xap.plot.series;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.ChartAxis;
import com.dorvovik.xap.plot.FinanceChart;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;

import java.util.ArrayList;
import java.util.Iterator;

public final class CursorOverlay {
    private PlotContainer chart = null;
    private ArrayList cursorPoints = null;
    private PopupWindow loupePopup = null;
    private boolean enabled = false;
    private double cursorX = 0;
    private double cursorY = 0;
    private Bitmap loupeBitmap = null;
    private Context context = null;
    private FinanceChart financeChart = null;
    private int loupeOffsetX = 0;
    private int loupeOffsetY = 0;
    private int loupeWidth = 0;
    private int loupeHeight = 0;
    private WindowManager windowManager;
    private ChartPaint loupePaint;
    private FloatRect loupeRect;

    public CursorOverlay(PlotContainer chart) {
        this.chart = chart;
        this.cursorPoints = new ArrayList();
        this.enabled = false;
        this.financeChart = chart.getChart();
        this.context = financeChart.getContext();
        // The frame image is looked up by the drawable name "loupe" in the app's own package.
        int loupeId = context.getResources().getIdentifier("loupe", "drawable", context.getPackageName());
        loupeBitmap = BitmapFactory.decodeResource(context.getResources(), loupeId);
        LoupeView loupeView = new LoupeView(this, context, loupeBitmap);
        loupePopup = new PopupWindow(loupeView);
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The offsets are a quarter of the frame and the capture size is half. For example, a 200
        // by 200 frame gives offsets of 50 and a 100 by 100 capture.
        loupeOffsetX = loupeBitmap.getWidth() / 4;
        loupeOffsetY = loupeBitmap.getHeight() / 4;
        loupeWidth = loupeBitmap.getWidth() / 2;
        loupeHeight = loupeBitmap.getHeight() / 2;

        loupePaint = new ChartPaint();
        loupeRect = new FloatRect();
    }

    public final void showLoupe() {
        Point size = new Point();
        // The popup's left edge sits loupeWidth to the left of the touch x, minus the chart's
        // scroll, so cursorX 300, loupeWidth 100 and no scroll give 200. Its top is a full frame
        // height above the touch y, shifted by the chart's screen y less its top.
        size.x = (int) (cursorX - loupeWidth) - financeChart.getScrollX();
        int[] location = new int[2];
        financeChart.getLocationOnScreen(location);
        int loupeY = (int) (cursorY - loupeBitmap.getHeight());
        size.y = location[1] - financeChart.getTop() + loupeY;
        // The popup is shown only while cursorY falls inside the grid area's vertical span.
        // Calling update with -1 sizes keeps the current size.
        if (chart.getGridRenderer().getArea().contains(chart.getGridRenderer().getArea().left + 2, (float) cursorY)) {
            if (loupePopup.isShowing())
                loupePopup.update(size.x, size.y, -1, -1);
            else
                loupePopup.showAtLocation(financeChart, Gravity.NO_GRAVITY, size.x, size.y);
        } else
            loupePopup.dismiss();
    }

    public final void setCursorY(double y) {
        cursorY = y;
    }

    public final void setCursorX(int x) {
        cursorX = x;
    }

    public final void drawCursor(ChartCanvas canvas, FloatRect viewRect, double scaleFactor, boolean drawLoupe, Bitmap candleChartBuffer) {
        double pointX, pointY;
        if (!enabled)
            return;

        JsonSettings settings = chart.getChart().getSettings();
        int cursorColor = (int)settings.getLong("style", "chart_general", "chart_cursor_color");
        int textTextColor = (int)settings.getLong("style", "chart_general", "chart_cursor_textcolor");

        loupePaint.setLineWidth((float) scaleFactor);
        boolean verticalLineDrawn = false;
        ChartAxis verticalAxis = chart.getVerticalAxis();
        ChartAxis horizontalAxis = financeChart.getAxis();
        double pointXLatest = Double.NaN;
        // pointXLatest ends as the last point's x, or NaN when no point exists, and NaN blocks the
        // loupe capture below.
        Iterator it = cursorPoints.iterator();
        do {
            if (!it.hasNext()) break;
            CursorPoint cp = (CursorPoint) it.next();
            pointX = cp.pointX;
            pointXLatest = pointX;
            // In the loupe pass nothing is drawn for the points; only pointXLatest is recorded.
            if (!drawLoupe) {
                // the cross lines and axis ticks are drawn only for the first point
                if (!verticalLineDrawn) {
                    loupePaint.applyColor(Color.BLACK);
                    canvas.line((float) pointX, viewRect.top, (float) pointX, (float) (viewRect.bottom - scaleFactor), loupePaint);
                    // The date tick appears only on the main panel, at the bar set by updatePoint.
                    if (chart.equals(financeChart.getMainPanel()))
                        horizontalAxis.drawDateTick(canvas, cp.barIndex, cursorColor, textTextColor, scaleFactor);
                    verticalLineDrawn = true;
                    // The horizontal line and price tick appear only while cursorY lies inside the
                    // view vertically.
                    if (viewRect.contains(viewRect.left + 1, (float) cursorY)) {
                        canvas.line((float) (viewRect.left + scaleFactor), (float) cursorY, viewRect.right, (float) cursorY, loupePaint);
                        verticalAxis.drawIndexTick(canvas, (int) cursorY, cursorColor, textTextColor);
                    }
                }

                pointY = cp.pointY;
                if (!Double.isNaN(pointY)) {
                    loupePaint.setSmoothing(true);
                    // The 4 px marker is filled in the point's color. The border uses the cursor
                    // color.
                    loupePaint.applyColor(cp.color);
                    loupePaint.applyStyle(ChartPaint.FILL_STYLE);
                    loupeRect.setOriginSize((float) (cp.pointX - 2.0), (float) (cp.pointY - 2.0), 4.0f, 4.0f);
                    canvas.oval(loupeRect.toRectF(), loupePaint);
                    loupePaint.applyStyle(ChartPaint.STROKE_STYLE);
                    loupePaint.applyColor(cursorColor);
                    canvas.oval(loupeRect.toRectF(), loupePaint);
                    loupePaint.setSmoothing(false);
                }

            }
        } while (true);


        if (drawLoupe) {
            if (loupePopup.isShowing() && !Double.isNaN(pointXLatest) && viewRect.contains(viewRect.left + 1, (float) cursorY)) {
                double scrollX = financeChart.getScrollX();
                // The capture region is in buffer pixels, so screen values are divided by
                // scaleFactor. For example, cursorX 300, no scroll, offset 50 and scale 2 give
                // 125, and loupeWidth 100 gives a width of 50.
                int bitmapX = (int) ((cursorX - scrollX - loupeOffsetX) / scaleFactor);
                int bitmapY = (int) ((cursorY - loupeOffsetY) / scaleFactor);
                int bitmapW = (int) (loupeWidth / scaleFactor);
                int bitmapH = (int) (loupeHeight / scaleFactor);

                if (bitmapH <= 0 || bitmapW <= 0)
                    return;

                // This clips the region to the buffer. A bitmapX of -10 gives dstX 0 and offsetX
                // 10, so the copied part is shifted right inside the loupe bitmap and the
                // uncovered strip stays transparent.
                int dstX = NativeMath.intMax(bitmapX, 0);
                int dstY = NativeMath.intMax(bitmapY, 0);
                int bitmapReqW = NativeMath.intMin(bitmapW, candleChartBuffer.getWidth() - dstX);
                int bitmapReqH = NativeMath.intMin(bitmapH, candleChartBuffer.getHeight() - dstY);

                if (bitmapReqW > 0 && bitmapReqH > 0) {
                    int offsetX = dstX - bitmapX;
                    int offsetY = dstY - bitmapY;
                    Bitmap loupe = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);

                    ChartCanvas loupeCanvas = new ChartCanvas(loupe);
                    Bitmap loupeBuffer = Bitmap.createBitmap(candleChartBuffer, dstX, dstY, bitmapReqW, bitmapReqH);
                    loupeCanvas.drawImage(loupeBuffer, offsetX, offsetY, null);

                    if (loupeBuffer != null) {
                        ((LoupeView) loupePopup.getContentView()).setBitmap(loupe);
                        loupePopup.getContentView().invalidate();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Every point whose name equals the given one is updated, so points sharing a name all move
     * together. A null or unknown name changes nothing.
     */
    public final void updatePoint(String name, double pointX, double pointY, int index) {
        if (name != null) {
            CursorPoint cp;
            for (Iterator it = cursorPoints.iterator(); it.hasNext(); ) {
                cp = (CursorPoint) it.next();
                if (cp.name.compareTo(name) == 0) {
                    cp.pointX = pointX;
                    cp.pointY = pointY;
                    cp.barIndex = index;
                }
            }

            return;
        }
    }

    /**
     * Null or empty names are ignored, duplicates are not checked, and only the low 32 bits of the
     * color are kept.
     */
    public final void addPoint(String name, long color) {
        if (name != null && name.length() > 0) {
            CursorPoint cp = new CursorPoint(this, name, (int) color);
            cursorPoints.add(cp);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void hideLoupe() {
        if (loupePopup != null)
            loupePopup.dismiss();
    }

    public final boolean isEnabled() {
        return enabled;
    }

}
