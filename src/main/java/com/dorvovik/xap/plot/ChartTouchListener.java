/*
 * Routes a chart view's touch events. Each event goes first to a GestureDetector, and only events
 * it does not consume are handled here. With no chart mode set, touchState and pointerCount switch
 * between dragging, which forwards moves to the chart, and pinch zooming, which feeds span ratios
 * to setZoom. In crosshair, draw, resize, delete and splitter modes, events go to the loupe, the
 * main panel's drawing manager or the splitter, followed by a redraw.
 */
package com.dorvovik.xap.plot;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.ChartUtils;

/**
 * Listener for finance chart touch events.
 * 
 * <p>
 * In the default mode a single finger drags the chart and two fingers zoom it.
 * In the other chart modes touches go to the crosshair, the drawing tools or the splitter.
 */
public final class ChartTouchListener implements View.OnTouchListener {
    protected GestureDetector gestureDetector;
    protected TouchState touchState;
    /**
     * Finger distance at the last applied zoom step; each new ratio is measured against it.
     */
    protected float previousSpan;
    /**
     * Last ratio passed to setZoom; an identical ratio is not sent again.
     */
    protected float zoomScale;
    
    /**
     * Fingers beyond the first: raised on pointer down, lowered on pointer up, and reset on the
     * final up.
     */
    private int pointerCount;
    private FinanceChart chart;

    public ChartTouchListener(FinanceChart chart) {
        super();
        this.touchState = TouchState.NONE;
        this.previousSpan = 1;
        this.zoomScale = 0;
        this.pointerCount = 0;
        this.gestureDetector = new GestureDetector(new ChartGestureListener(this));
        this.chart = chart;
    }

    public final TouchState getTouchState() {
        return this.touchState;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        FinanceChart cChart = this.chart;

        // Events the detector consumes (double taps, via ChartGestureListener) skip all handling
        // below and return true.
        boolean handledByGesture = this.gestureDetector.onTouchEvent(event);
        if (!handledByGesture) {

            if (cChart.getChartMode() == ChartMode.CHART_MODE_NONE) {
                float curSpan;

                // getAction() includes the pointer index, so only the plain and second-pointer
                // constants match. Events from other pointer indexes fall through every case.
                switch (event.getAction()) {

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    ++this.pointerCount;

                    this.previousSpan = ChartUtils.pinchDistance(event);
                    
                    // Zoom starts only when the fingers are more than 10 px apart, which keeps the
                    // divisor of the ratio below away from zero.
                    if (previousSpan > 10f) {
                        this.touchState = TouchState.ZOOM;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    --this.pointerCount;
                    // Once the extra fingers are lifted, the remaining finger resumes dragging.
                    if (this.pointerCount == 0) {
                        this.touchState = TouchState.DRAG;
                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    this.touchState = TouchState.DRAG;
                    break;

                case MotionEvent.ACTION_UP:
                    // Lifting the last finger resets the state, including any count left over from
                    // unmatched pointer events.
                    this.pointerCount = 0;
                    this.touchState = TouchState.NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (this.touchState == TouchState.DRAG) {
                        // Dragging is handled by the chart's own touch handling, and its result is
                        // returned.
                        handled = cChart.onTouchEvent(event);
                    }
                    else {
                        if (this.touchState == TouchState.ZOOM) {

                            int D_thresh = 10;
                            curSpan = ChartUtils.pinchDistance(event);
                            if (curSpan > ((float)D_thresh)) {
                                // The ratio is taken against the previous span, so zoom steps
                                // compound. Example: spans 200 then 220 send 1.1, and 220 becomes
                                // the new base.
                                float tmpZoomScale = curSpan / this.previousSpan;
                                if (tmpZoomScale != this.zoomScale) {
                                    this.zoomScale = tmpZoomScale;
                                    cChart.setZoom(this.zoomScale);
                                    this.previousSpan = curSpan;
                                }
                            }
                            // Zoom moves are reported as handled even when the span is too small
                            // to apply.
                            handled = true;
                        }
                    }
                    break;
                }
            }
            else {

                switch (event.getAction()) {

                case MotionEvent.ACTION_POINTER_3_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                case MotionEvent.ACTION_DOWN: {
                    ChartMode cmode = cChart.getChartMode();
                    if (cmode == ChartMode.CHART_MODE_CROSSHAIR) {

                        // Adds the scroll offset, so X is in chart content coordinates rather than
                        // view coordinates.
                        float fX = (float)(cChart.getScrollX()) + event.getX(0);
                        Point curPt = new Point(((int)fX), ((int)event.getY(0)));
                        cChart.refreshPanels();
                        // Bar offset from the first visible bar, clamped to [0, visibleCount - 1].
                        // Example: firstIndex 100, visibleCount 50 and a hit at index 160 give 60,
                        // which is clamped to 49.
                        int panelIndex = NativeMath.min(NativeMath.max(cChart.getAxis().xToIndex(((double)curPt.x)) - cChart.getFirstIndex(), 0), cChart.getVisibleCount() - 1);
                        cChart.clearLoupe();
                        cChart.updateLoupe(panelIndex, curPt);

                    } else if (cmode == ChartMode.CHART_MODE_DRAW ||
                    		   cmode == ChartMode.CHART_MODE_RESIZE||
                    		   cmode == ChartMode.CHART_MODE_DELETE) {
                        		this.chart.getMainPanel().getDrawingManager().onPointerDown(event);
                    } else if (cmode == ChartMode.CHART_MODE_SPLITTER) {
                        // Splitter events are passed on only while indicators are shown.
                        if (cChart.isShowIndicators()) {
                            cChart.getSplitter().onTouchDown(event);
                        }
                    }

                    // Every press in these modes triggers a redraw.
                    cChart.invalidate();
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_2_UP:
                case MotionEvent.ACTION_POINTER_3_UP:
                case MotionEvent.ACTION_UP: {
                    ChartMode cmode = cChart.getChartMode();
                    if (cmode == ChartMode.CHART_MODE_CROSSHAIR) {
                        cChart.refreshPanels();
                    } else if (cmode == ChartMode.CHART_MODE_DRAW  ||
                    		   cmode == ChartMode.CHART_MODE_RESIZE ||
                    		   cmode == ChartMode.CHART_MODE_DELETE) {
                        this.chart.getMainPanel().getDrawingManager().onPointerUp(event);
                    } else if (cmode == ChartMode.CHART_MODE_SPLITTER) {
                        if (cChart.isShowIndicators()) {
                            cChart.getSplitter().onTouchUp(event);
                        }
                    }

                    cChart.invalidate();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    ChartMode cmode = cChart.getChartMode();

                    if (cmode == ChartMode.CHART_MODE_CROSSHAIR) {

                        float fX = (float)(cChart.getScrollX()) + event.getX(0);
                        Point curPt = new Point(((int)fX), ((int)event.getY(0)));

                        int ptIndex = NativeMath.min(NativeMath.max(cChart.getAxis().xToIndex((double)curPt.x) - cChart.getFirstIndex(), 0), cChart.getVisibleCount() - 1);
                        cChart.clearLoupe();
                        cChart.updateLoupe(ptIndex, curPt);
                    }
                    else if (cmode == ChartMode.CHART_MODE_DRAW ||
                    		 cmode == ChartMode.CHART_MODE_RESIZE||
                    		 cmode == ChartMode.CHART_MODE_DELETE) {
                        this.chart.getMainPanel().getDrawingManager().onPointerMove(event);
                    }
                    else if (cmode == ChartMode.CHART_MODE_SPLITTER) {
                        if (cChart.isShowIndicators()) {
                            cChart.getSplitter().onTouchMove(event);
                        }
                    }

                    cChart.invalidate();
                    break;
                }

                default:
                    break;
                }

                // In non-default modes, every event the detector did not consume is reported as
                // handled, including unmatched actions.
                handled = true;
            }
        }
        else {
            handled = handledByGesture;
        }
        return handled;
    }
}
