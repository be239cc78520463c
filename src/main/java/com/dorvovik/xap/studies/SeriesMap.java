/*
 * Stores Series by string key in a HashMap and remembers the key last given to putSeries, whose
 * series length drives indicator updates; with nothing stored yet that length reads as 0.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.math.Series;
import java.util.HashMap;

public class SeriesMap extends HashMap {
    private String lastKey = null;

    public final Series getSeries(String key) {
        return (Series) get(key);
    }

    public final void putSeries(Series data, String key) {
        lastKey = key;
        put(key, data);
    }

    // Length of the series that was stored last.
    public final int getLastSeriesLength() {
        Series s = (Series) get(lastKey);
        return s != null ? s.size() : 0;
    }
}
