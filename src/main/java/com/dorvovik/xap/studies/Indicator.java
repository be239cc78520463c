/*
 * Base for studies reading a source map's series and keeping their own outputs, refreshed by
 * update.
 */
package com.dorvovik.xap.studies;

public abstract class Indicator extends SeriesMap {

    protected SeriesMap source;

    public Indicator(SeriesMap source) {
        this(source, (byte) 0);
    }

    public Indicator(SeriesMap source, byte b) {
        this.source = source;
    }

    public abstract void update();
}
