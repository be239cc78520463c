package com.dorvovik.xap.plot.series;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.plot.PlotContainer;
import com.dorvovik.xap.plot.legend.LegendPainter;
import com.dorvovik.xap.render.ChartConfig;
import com.dorvovik.xap.render.draw.ChartCanvas;
import com.dorvovik.xap.render.draw.ChartPaint;
import com.dorvovik.xap.render.draw.FloatRect;
import com.dorvovik.xap.studies.SeriesMap;

/**
 * Base for one plotted series. Values come from the series stored under dataKey in the data
 * source, and label names this series' cursor point.
 */
public abstract class BaseSeries {
    protected SeriesMap dataSource;
    protected PlotContainer chart;
    protected ChartPaint paint;
    protected FloatRect scratchRect;
    protected int upColor;
    protected int downColor;
    protected String dataKey;
    protected String label;
    protected String seriesName;

    public BaseSeries(SeriesMap dataSource, PlotContainer chart, String dataKey, String label) {
        this.dataSource = dataSource;
        this.chart = chart;
        this.dataKey = dataKey;
        this.label = label;
        this.seriesName = null;
        this.scratchRect = new FloatRect();
        this.paint = new ChartPaint();
    }

    /**
     * Here index counts from the first visible bar and is shifted by getFirstIndex() to read the
     * data. Example: a 500 px plot after the label offset with 50 visible bars gives w1 = 10, so
     * index 0 sits at scratchRect.left + 10.
     */
    public void updateCursor(int index) {
        Series data = getData();
        if (data != null) {
            double plotWidth = chart.getChart().getAxis().getBounds().width() - ChartConfig.labelOffset;
            double w1 = plotWidth / chart.getVisibleCount();
            // scratchRect holds the view rect from the last draw(), so the cursor uses the most
            // recent frame's geometry.
            double pointX = scratchRect.left + w1 * (index + 1);
            double price = data.get(index + chart.getFirstIndex());
            double pointY = chart.getVerticalAxis().valueToY(price);
            chart.getRenderer().updatePoint(label, pointX, pointY, index);
        }
    }

    /**
     * Subclasses call this, or copy viewRect themselves, so that updateCursor has the current view
     * rect.
     */
    public void draw(ChartCanvas canvas, FloatRect viewRect, double scaleFactor) {
        // Base implementation - subclasses override
        scratchRect.copyFrom(viewRect);
    }

    /**
     * -1 means no bar is selected. Here index is an absolute data index. Past the end of the data,
     * NativeMath.intMin of the last index and index is read, and a NaN there is shown as 0.0. A NaN
     * inside the range leaves only the name and ": ".
     */
    public void showValueAt(int index) {
        if (chart.getLegend() == null)
            return;
        if (index == -1)
            return;
        double value = Double.NaN;
        Series data = getData();
        String valueStr = "";
        // Without a series under dataKey, the annotation entry is left unchanged.
        if (data != null) {
            int dataSize = data.size();
            if (index < dataSize)
                value = data.get(index);
            else if (dataSize > 0) {
                value = data.get(NativeMath.intMin(dataSize - 1, index));
                if (Double.isNaN(value))
                    value = 0.0;
            }
            if (!Double.isNaN(value))
                valueStr = chart.formatPrice(value);
            chart.getLegend().setLabel(seriesName + ": " + valueStr, seriesName);
        }
    }

    /**
     * Colors arrive as long and are kept as their low 32 bits. Without an explicit legend
     * object, the chart's own is used. If neither exists, no legend entry is added.
     */
    public final void configure(String seriesName, long upColor, long downColor, LegendPainter legend, boolean fromSettings) {
        this.seriesName = seriesName;
        this.upColor = (int)upColor;
        this.downColor = (int)downColor;
        if(legend == null) legend = chart.getLegend();
        if(legend != null) legend.addItem(seriesName, upColor, downColor, fromSettings);

    }

    public final Series getData() {
        return dataSource.getSeries(dataKey);
    }

    /**
     * Min and max cover the visible window starting at the first index. A series must exist under
     * dataKey, because getData() is dereferenced directly.
     */
    public double getMinValue() {
        return getData().min(chart.getFirstIndex(), chart.getVisibleCount());
    }

    public double getMaxValue() {
        return getData().max(chart.getFirstIndex(), chart.getVisibleCount());
    }


    public final void setUpColor(long upColor2) {
        this.upColor = (int)upColor2;
    }

    public final void setDownColor(long downColor2) {
        this.downColor = (int)downColor2;
    }

    public final SeriesMap getDataSource() {
        return dataSource;
    }

}
