/*
 * Builds time bars from ticks: open, high, low, close, tick-count volume, timestamps in seconds,
 * and the hl2, hlc3 and hlcc4 averages, all under fixed keys. addTick decides from the last
 * timestamp whether a tick opens a bar or updates the last one, and it also records the latest
 * price and ask. These series must already be stored in the map before addTick runs, since it
 * reads and appends to them.
 */
package com.dorvovik.xap.studies;

import com.dorvovik.xap.NativeMath;
import com.dorvovik.xap.math.Series;
import java.util.Calendar;
import java.util.Date;

public final class TickSeries extends SeriesMap {
    /**
     * Bar length in minutes. timeframeLabel names only the nine listed lengths and returns an
     * empty string for any other.
     */
    private int periodMinutes = 0;
    private int digits = 0;
    private double price = 0.0;
    private double ask = 0.0;

    public TickSeries(int timeframe, int priceDigits) {
        periodMinutes = timeframe;
        digits = priceDigits;
    }

    public final String timeframeLabel() {
        String label;
        label = "";
        switch (periodMinutes) {
            case 1:
                label = "M1";
                break;
            case 5:
                label = "M5";
                break;
            case 15:
                label = "M15";
                break;
            case 30:
                label = "M30";
                break;
            case 60:
                label = "H1";
                break;
            case 240:
                label = "H4";
                break;
            case 1440:
                label = "D1";
                break;
            case 10080:
                label = "W1";
                break;
            case 43200:
                label = "MN1";
                break;
        }

        return label;
    }

    public final void setPrice(double priceLevel) {
        price = priceLevel;
    }

    /**
     * Stores the tick's price and ask, then either opens a bar or folds the tick into the last
     * bar. Returns true only when a bar was opened.
     */
    public final boolean addTick(double lastPrice, double latestAsk, Date tickTime) {
        ask = latestAsk;
        price = lastPrice;
        Series tsSeries = getSeries("timeStamps");
        int tsLen = tsSeries.size();
        long lastUnixTime = 0L;

        // With no bars yet, lastUnixTime stays 0, so any tick at least one period past the epoch
        // opens the first bar.
        if (tsLen > 0)
            lastUnixTime = (long) tsSeries.get(tsLen - 1).doubleValue();

        // A new bar starts once the tick lies a full period past the last bar's time.
        boolean startNewStamp = (tickTime.getTime() / 1000) >= lastUnixTime + (periodMinutes * 60);

        Series oSeries = getSeries("openData");
        Series hSeries = getSeries("highData");
        Series lSeries = getSeries("lowData");
        Series cSeries = getSeries("closeData");
        Series vSeries = getSeries("volData");
        Series h2Series = getSeries("hl2Data");
        Series h3Series = getSeries("hlc3Data");
        Series h4Series = getSeries("hlcc4Data");

        if (startNewStamp) {
            // A new bar takes the tick price for open, high, low, close and all three averages,
            // with volume 1.
            oSeries.add(price);
            hSeries.add(price);
            lSeries.add(price);
            cSeries.add(price);
            vSeries.add(1.0);
            long unixStampLen = (periodMinutes * 60);
            // Floors the tick time to a multiple of the period in seconds, then converts back to
            // milliseconds. For example, 5 minutes is 300 s, and a tick at 1199 s gives 900 s. The
            // next bar then opens only from 1200 s, one full period past 900.
            long unixStampTime = tickTime.getTime() / 1000 / unixStampLen * unixStampLen * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(unixStampTime);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Stored as seconds in a double, the form addTick reads back as lastUnixTime.
            tsSeries.add(cal.getTime().getTime() / 1000.0);
            h2Series.add(price);
            h3Series.add(price);
            h4Series.add(price);
        } else {
            // Update the last bar with the new tick.
            int lastElemIndex = tsLen - 1;
            double lastHighPrice = hSeries.get(lastElemIndex);
            double lastVolume = vSeries.get(lastElemIndex);
            double lastLowPrice = lSeries.get(lastElemIndex);
            double currHigh = NativeMath.max(lastHighPrice, price);
            double currLow = NativeMath.min(lastLowPrice, price);
            cSeries.set(lastElemIndex, price);
            hSeries.set(lastElemIndex, currHigh);
            lSeries.set(lastElemIndex, currLow);
            // The bar's volume counts ticks: each tick adds 1 whatever latestAsk holds.
            vSeries.set(lastElemIndex, 1.0 + lastVolume);
            // The averages use the updated high and low with the tick as close. For example, high
            // 12, low 8 and price 11 give 10, about 10.33, and 10.5. Open stays at the bar's first
            // price.
            h2Series.set(lastElemIndex, (currHigh + currLow) / 2);
            h3Series.set(lastElemIndex, (currHigh + currLow + price) / 3);
            h4Series.set(lastElemIndex, (currHigh + currLow + 2 * price) / 4);
        }

        return startNewStamp;
    }

    public final double getAsk() {
        return ask;
    }

    public final void setAsk(double newAsk) {
        ask = newAsk;
    }

    public final double getPrice() {
        return price;
    }

    public final int getDigits() {
        return digits;
    }
}
