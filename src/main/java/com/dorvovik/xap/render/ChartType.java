package com.dorvovik.xap.render;

/**
 * Enum ChartType provides a list all available chart types.
 * 
 */
public enum ChartType {
    /**
     * Candle chart type.
     */
    CHART_TYPE_CANDLES,
    /**
     * Bars chart type.
     */
    CHART_TYPE_BARS,
    /**
     * Line chart type.
     */
    CHART_TYPE_LINE,
    /**
     * Area chart type.
     */
    CHART_TYPE_AREA
}
