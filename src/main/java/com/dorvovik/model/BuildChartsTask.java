/*
 * Rebuilds the chart for the owner's current timeframe from a flat array of reply fields. update
 * drops any stored series for that timeframe and reads the fields in groups of six, starting at
 * index 2, into open, high, low, close, volume and time series, plus three averages. It stores
 * these under fixed names in a new TickSeries and sets that series' price and ask from the last
 * close. It then puts the series into owner.charts and sends a type-2 SymbolRangeMessage to
 * owner.replyHandler.
 */
package com.dorvovik.model;

import com.dorvovik.format.UnixTime;
import com.dorvovik.model.message.SymbolRangeMessage;
import com.dorvovik.xap.math.Series;
import com.dorvovik.xap.studies.TickSeries;

final class BuildChartsTask extends Updater {
    private final String[] fields;
    final ChartModel owner;

    BuildChartsTask(ChartModel chartModel, String[] fields) {
        super();
        this.owner = chartModel;
        this.fields = fields;
    }

    @Override
    public final void update() {
	if (this.owner.charts.containsKey(this.owner.timeframe)) {
	   	this.owner.charts.remove(this.owner.timeframe);
	}
	
        TickSeries s = new TickSeries(this.owner.timeframe, this.owner.precision);
        // Prices arrive as integers scaled by 10^precision: with precision 5, div is 100000 and a
        // field "123450" becomes 1.2345.
        double div = Math.pow(10.0d, this.owner.precision);
        
        // This is the initial size of each Series: the number of whole six-field groups after the
        // first three fields, and at least 1. With 15 fields it is (15-3)/6 = 2, and the loop
        // below also runs twice, for i = 2 and i = 8.
        int len = Math.max((this.fields.length - 3) / 6, 1);
        Series open = new Series(len);
        Series close = new Series(len);
        Series high = new Series(len);
        Series low = new Series(len);
        Series vol = new Series(len);
        Series time = new Series(len);
        Series hl2 = new Series(len);
        Series hlc3 = new Series(len);
        Series hlcc4 = new Series(len);
        int index = 0;
        // each bar takes six fields: time, open, high, low and close as offsets from open, then volume
        for (int i = 2; i < this.fields.length - 1; i += 6) {
        	// If a field fails to parse, the bar keeps its earlier values, and it keeps zero for
        	// that field and every later field. This also covers a group cut short at the end of
        	// the array, whose index error is caught below.
        	int date = 0;
	        double o = 0.0f;
	        double h = 0.0f;
	        double l = 0.0f;
	        double v = 0.0f;
	        double c = 0.0f;
        	try {
		        date = Integer.parseInt(this.fields[i]);
		        o = Integer.parseInt(this.fields[i + 1]) / div;
		        // High, low and close are offsets from open. With open 1.2345, precision 5 and a
		        // high field of 20, high becomes 1.2347.
		        h = o + (Integer.parseInt(this.fields[i + 2]) / div);
		        l = o + (Integer.parseInt(this.fields[i + 3]) / div);
		        c = o + (Integer.parseInt(this.fields[i + 4]) / div);
		        v = Integer.parseInt(this.fields[i + 5]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        
            // The stored time is the value from getTime divided by 1000.
            double t = UnixTime.fromUnixSeconds(date).getTime() / 1000L;
            
            open.add(index, o);
            close.add(index, c);
            high.add(index, h);
            low.add(index, l);
            vol.add(index, v);
            time.add(index, t);
            // hl2 averages high and low, and hlc3 adds the close. hlcc4 counts the close twice:
            // with h=4, l=2 and c=3 it is (4+2+6)/4 = 3.
            hl2.add(index, (h + l) / 2.0);
            hlc3.add(index, (h + l + c) / 3.0);
            hlcc4.add(index, (h + l + (c * 2.0)) / 4.0);
            index++;
        }
        // With exactly three fields the loop never runs, since 2 < 2 is false. A single all-zero
        // bar is added so that close.get(close.size() - 1) below has an element.
        if (this.fields.length == 3) {
            open.add(index, 0.0d);
            close.add(index, 0.0d);
            high.add(index, 0.0d);
            low.add(index, 0.0d);
            vol.add(index, 0.0d);
            time.add(index, 0.0d);
            hl2.add(index, 0.0d);
            hlc3.add(index, 0.0d);
            hlcc4.add(index, 0.0d);
        }
        
        s.putSeries(high, "highData");
        s.putSeries(low, "lowData");
        s.putSeries(open, "openData");
        s.putSeries(close, "closeData");
        s.putSeries(vol, "volData");
        s.putSeries(time, "timeStamps");
        s.putSeries(hl2, "hl2Data");
        s.putSeries(hlc3, "hlc3Data");
        s.putSeries(hlcc4, "hlcc4Data");
        
        double price = close.get(close.size() - 1).doubleValue();
        s.setPrice(price);
        s.setAsk(price); 
        
        // This replaces the entry removed at the start of update.
        this.owner.charts.put(this.owner.timeframe, s);
        
        // Type 2 tells the reply handler which symbol and timeframe were rebuilt.
        SymbolRangeMessage msg = new SymbolRangeMessage(2);
        msg.setSymbol(this.owner.symbol);
        msg.setRangeType(this.owner.timeframe);
		msg.send(this.owner.replyHandler);
    }
}
