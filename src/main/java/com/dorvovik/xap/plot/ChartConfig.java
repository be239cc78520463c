/*
 * Holds a chart's mutable state as public fields with defaults and no methods. Any holder reads
 * and writes the fields directly, and nothing checks their values. The reference fields axis,
 * overlay, buffer, indicatorRegistry, settings and styleSettings start null and must be assigned
 * before anything dereferences them.
 */
package com.dorvovik.xap.plot;

import android.graphics.Bitmap;

import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.plot.series.PanelResizer;
import com.dorvovik.xap.render.ChartMode;
import com.dorvovik.xap.render.ChartType;
import com.dorvovik.xap.render.DrawType;

import java.util.ArrayList;

/**
 * Mutable per-chart state held in public fields. It is a different class from
 * com.dorvovik.xap.render.ChartConfig, whose constants ChartAxis reads.
 */
public final class ChartConfig {
    public int offset = 0;
    public int zoomLevel = 1;

    /** which type of chart **/
    public ChartType chartType = ChartType.CHART_TYPE_CANDLES;
    public ChartMode chartMode = ChartMode.CHART_MODE_NONE;
    public boolean autoScroll = true;
    public int candleSpacing = 1;
    public int candleWidth = 1;
    public DrawType drawTool = DrawType.CHART_DRAW_LINE;
    public boolean showCrosshair = true;

    public double barSpacingPx = 20.0;

    public ChartAxis axis = null;
    public PanelResizer overlay = null;
    public Bitmap buffer = null;

    /**
     * Raw list whose element type is not enforced.
     */
    public ArrayList indicators = new ArrayList();

    public IndicatorRegistry indicatorRegistry = null;
    public JsonSettings settings = null;
    public JsonSettings styleSettings = null;

    public boolean needsRedraw = false;

}
