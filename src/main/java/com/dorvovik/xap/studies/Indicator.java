package com.dorvovik.xap.studies;

/**
 * Reads its input from source and keeps its outputs in itself. update() extends the outputs to the
 * source's length.
 */
public abstract class Indicator extends SeriesMap {

    protected SeriesMap source;

    public Indicator(SeriesMap s) {
        this(s, (byte) 0);
    }

    public Indicator(SeriesMap s, byte b) {
        source = s;
    }

    public abstract void update();
}
