/*
 * Computes the average directional index from the high, low and close series of a source map. It
 * builds a per-bar range series, up and down moves, plus and minus DI lines smoothed with factor 2
 * / (1 + interval), and an ADX line smoothed the same way. calculate builds all three outputs over
 * the full history and stores them under diPlusData, diMinusData and adxData, in that order.
 * update must follow calculate: it extends those stored series and recomputes a bar by rerunning
 * the same chain over every bar up to it.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.indicators.settings.JsonSettings;
import com.dorvovik.xap.math.Series;

public final class AdxIndicator extends Indicator {
    /**
     * Smoothing length read from the adx.interval setting under the given path. All three
     * smoothings use 2 / (1 + interval); for example, 14 gives 2/15, about 0.133.
     */
    private int interval = 0;

    public AdxIndicator(SeriesMap source, JsonSettings jsonSettings, String... xpath) {
        super(source);
        String[] p;
        p = JsonSettings.concatArrays(xpath, "adx", "interval");
        interval = jsonSettings.getInt(p);
    }

    /**
     * Turns the high-minus-low series into the per-bar maximum of that range, |high - previous
     * close| and |previous close - low|. Example: high 10, low 9 and previous close 11 give 1, 1
     * and 2, so 2 is stored. Bars where the range or previous close is NaN keep their
     * high-minus-low value. The returned series is the one built by subtract, filled in place.
     */
    private static Series directionalMovement(Series closeSeries, Series highSeries, Series lowSeries) {
        Series tr = highSeries.subtract(lowSeries);
        Series prevClose = closeSeries.lag(1);
        int rSize = closeSeries.size();
        double currRange = 0.0;
        double currPClose = 0.0;
        double currMove = 0.0;
        double highHCDelta = 0.0;
        double lowHCDelta = 0.0;

        for (int i = 0; i < rSize; ++i) {
            currRange = tr.get(i);
            currPClose = prevClose.get(i);

            if (Double.isNaN(currRange) ||
                    Double.isNaN(currPClose))
                continue;

            highHCDelta = NativeMath.abs(highSeries.get(i) - currPClose);
            lowHCDelta = NativeMath.abs(currPClose - lowSeries.get(i));
            currMove = NativeMath.max(currRange, highHCDelta);
            currMove = NativeMath.max(currMove, lowHCDelta);
            tr.set(i, currMove);
        }

        return tr;
    }

    public final void calculate() {
        Series closeSeries = source.getSeries("closeData");
        Series highSeries = source.getSeries("highData");
        Series lowSeries = source.getSeries("lowData");
        Series dmMax = directionalMovement(closeSeries, highSeries, lowSeries);
        // The up move is the positive part of the bar-to-bar high change. The down move negates
        // the low change first, so a falling low counts as positive. Each DI keeps its move
        // through keepIfGreater against the other move, scales it to percent and divides it by the
        // range series.
        Series diffHigh = highSeries.diff().positivePart();
        Series diffLow = lowSeries.diff().scale(-1.0D).positivePart();
        Series plusDIs = diffHigh.keepIfGreater(diffLow).scale(100.0D).safeDivide(dmMax, 0.0D);
        plusDIs = plusDIs.smooth(2.0 / (1 + interval));
        Series minusDIs = diffLow.keepIfGreater(diffHigh).scale(100.0D).safeDivide(dmMax, 0.0D);
        minusDIs = minusDIs.smooth(2.0 / (1 + interval));
        // The ADX input is |+DI - -DI| / (+DI + -DI) * 100, with 0.0 passed to safeDivide. For
        // example, +DI 30 and -DI 10 give 20 / 40 * 100 = 50 before smoothing.
        Series dxIndices = plusDIs.plus(minusDIs);
        Series adxLine = plusDIs.subtract(minusDIs).abs();
        adxLine = adxLine.safeDivide(dxIndices, 0.0D).scale(100.0D);
        adxLine = adxLine.smooth(2.0 / (1 + interval));
        // adxData is stored last, so getLastSeriesLength and the loop in update follow its length.
        putSeries(plusDIs, "diPlusData");
        putSeries(minusDIs, "diMinusData");
        putSeries(adxLine, "adxData");
    }

    @Override
    public final void update() {
        Series closeSeries = source.getSeries("closeData");
        Series diPlusSeries = getSeries("diPlusData");
        Series diMinusSeries = getSeries("diMinusData");
        Series adxSeries = getSeries("adxData");
        int lengthCheck = closeSeries.size();

        // Each pass appends NaN to all three outputs, growing adxData until it matches the close
        // length. Each pass fills index nextIndex - 1 and leaves the new slot NaN. With 50 stored
        // values and 52 closes, the passes fill 49 and 50, and 51 waits for a later update.
        if (lengthCheck > getLastSeriesLength()) {
            while (lengthCheck > getLastSeriesLength()) {
                int nextIndex = getLastSeriesLength();
                diPlusSeries.add(Double.NaN);
                diMinusSeries.add(Double.NaN);
                adxSeries.add(Double.NaN);
                // The window is the whole history, as in calculate, since the three smoothings
                // start at the first bar. Only its last value, index nextIndex - 1, is kept.
                int subS = 0;
                Series subsetHigh = source.getSeries("highData").slice(subS, nextIndex);
                Series subsetLow = source.getSeries("lowData").slice(subS, nextIndex);
                Series subsetClose = source.getSeries("closeData").slice(subS, nextIndex);
                Series dmMax = directionalMovement(subsetClose, subsetHigh, subsetLow);
                Series diffHigh = subsetHigh.diff().positivePart();
                Series diffLow = subsetLow.diff().scale(-1.0D).positivePart();
                Series plusDIs = diffHigh.keepIfGreater(diffLow).scale(100.0D).safeDivide(dmMax, 0.0D);
                plusDIs = plusDIs.smooth(2.0 / (1 + interval));
                Series minusDIs = diffLow.keepIfGreater(diffHigh).scale(100.0D).safeDivide(dmMax, 0.0D);
                minusDIs = minusDIs.smooth(2.0 / (1 + interval));
                Series dxIndices = plusDIs.plus(minusDIs);
                Series adxLine = plusDIs.subtract(minusDIs).abs();
                adxLine = adxLine.safeDivide(dxIndices, 0.0D).scale(100.0D);
                adxLine = adxLine.smooth(2.0 / (1 + interval));
                diPlusSeries.set(nextIndex - 1, plusDIs.get(nextIndex - 1));
                diMinusSeries.set(nextIndex - 1, minusDIs.get(nextIndex - 1));
                adxSeries.set(nextIndex - 1, adxLine.get(nextIndex - 1));
            }
        } else {
            int nextIndex = lengthCheck;
            int subS = 0;
            Series subsetHigh = source.getSeries("highData").slice(subS, nextIndex);
            Series subsetLow = source.getSeries("lowData").slice(subS, nextIndex);
            Series subsetClose = source.getSeries("closeData").slice(subS, nextIndex);
            Series dmMax = directionalMovement(subsetClose, subsetHigh, subsetLow);
            Series diffHigh = subsetHigh.diff().positivePart();
            Series diffLow = subsetLow.diff().scale(-1.0D).positivePart();
            Series plusDIs = diffHigh.keepIfGreater(diffLow).scale(100.0D).safeDivide(dmMax, 0.0D);
            plusDIs = plusDIs.smooth(2.0 / (1 + interval));
            Series minusDIs = diffLow.keepIfGreater(diffHigh).scale(100.0D).safeDivide(dmMax, 0.0D);
            minusDIs = minusDIs.smooth(2.0 / (1 + interval));
            Series dxIndices = plusDIs.plus(minusDIs);
            Series adxLine = plusDIs.subtract(minusDIs).abs();
            adxLine = adxLine.safeDivide(dxIndices, 0.0D).scale(100.0D);
            adxLine = adxLine.smooth(2.0 / (1 + interval));
            diPlusSeries.set(nextIndex - 1, plusDIs.get(nextIndex - 1));
            diMinusSeries.set(nextIndex - 1, minusDIs.get(nextIndex - 1));
            adxSeries.set(nextIndex - 1, adxLine.get(nextIndex - 1));
        }

    }

    public final int getInterval() {
        return interval;
    }

}
