package com.dorvovik.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Position;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

    /**
     * Row layout: a header for open positions if there are any, one row per symbol, then a
     * header for pending positions if there are any, then their rows. The strings added to the
     * adapter only set the count; getView reads firstRows and secondRows.
     */
    public final class TradesAdapter extends ArrayAdapter {

		// ======================================================================
		// Fields
		// ======================================================================

		// Resource tags

		private final Integer tagItem = 1;
		private final Integer tagOther = 2;
		private final Integer tagSummary = 3;
		private final Integer tagHeaderFirst = 4;
		private final Integer tagHeaderSecond = 5;
		
		// Data storage
		
		private TradeClient data;
		
		// Gui view
		
		private Map firstRows;
		private Map secondRows;
		
		private List firstKeys;
		private List secondKeys;

		// ==========================================================================
		// Constructor
		// ==========================================================================
	
		public TradesAdapter(Context context, TradeClient client) {
			super(context, -1);
			
	        // Set the data object
	        
			data = client;
			rebuild();
		}
		
		public final void rebuild() {

			int i, length1 = 0, length2 = 0;;

			// Clear the current rows
			
			clear();
			
			// Get the active trades length
			
			length1 = data.getTrades().getOpenCount();
			length2 = data.getTrades().getPendingCount();

			// Create the rows map
			
			firstRows = new HashMap();
			secondRows = new HashMap();

			// Create the keys array
			
			firstKeys = new ArrayList();
			secondKeys = new ArrayList();

			Position p;
			
			// Add a header row if there
			// are some positions
			
			if (length1 > 0)
				this.add("");
			
			for (i = 0; i < length1; i++) {
				
				Statement s = data.getTrades().getOpenPosition(i);
				
				// Add the position object to the
				// stack
				
				if (!firstRows.containsKey(s.symbol)) {
					
					p = new Position();
					
					p.symbol = s.symbol;
					p.lotCount = Position.LONG_SIDE;

					// Add the key
					
					firstKeys.add(s.symbol);

					Asset a = data.getCache().getItem(s.symbol);
					
					p.leftLeg = (a == null) ? null : a.primaryRate;
					p.rightLeg = (a == null) ? null : a.secondaryRate;
					p.scale = (a == null) ? 5 : a.digits;
					p.profitMode = (a == null) ? 0 : a.profitMode;
					
					// Notify the adapter
					
					this.add(String.valueOf(s.symbol));
				
				} else {
				
					p = (Position)firstRows.get(s.symbol); 
				
				}

				// Increase the values
				
				p.marketValue += s.interest;
				p.costBasis += s.fees;

				// Update the quantity and order count
				
				if (s.orderType % 2 == 0) {
					p.openLong++;
					p.longQty += s.volume;
					p.addShortPrice(s.openPrice, s.volume);
				}
				else {
					p.openShort++;
					p.shortQty += s.volume;
					p.addLongPrice(s.openPrice, s.volume);
				}
										
				// Update the values on the object
				// being monitored
			
				firstRows.put(p.symbol, p);
				
			}

			// Calculate the average
			
			Iterator j = firstRows.keySet().iterator();

			// Averages and profit are computed only after every statement of a symbol has been
			// added.
			while (j.hasNext()) {

				String k = (String)j.next();

				p = (Position)firstRows.get(k);
				
				p.updateAverages();

				firstRows.put(k, p);

				p.updateProfit();
			}
			
			if (length2 > 0)
				this.add("");

			// Pending statements update counts and quantities only. No prices, averages or profit
			// are computed for them.
			for (i = 0; i < length2; i++) {
				
				Statement s = data.getTrades().getPendingPosition(i);
				
				// Add the position object to the
				// stack
				
				if (!secondRows.containsKey(s.symbol)) {
					
					p = new Position();
					
					p.symbol = s.symbol;
					p.lotCount = Position.LONG_SIDE;

					// Add the key
					
					secondKeys.add(s.symbol);

					Asset a = data.getCache().getItem(s.symbol);
					
					p.leftLeg = (a == null) ? null : a.primaryRate;
					p.rightLeg = (a == null) ? null : a.secondaryRate;
					p.scale = (a == null) ? 5 : a.digits;
					p.profitMode = (a == null) ? 0 : a.profitMode;
					
					// Notify the adapter
					
					this.add(String.valueOf(s.symbol));
				
				} else {
				
					p = (Position)secondRows.get(s.symbol); 				
				
				}

				// Increase the values
				
				p.marketValue += s.interest;
				p.costBasis += s.fees;

				// Update the quantity and order count
				
				if (s.orderType % 2 == 0) {
					p.openLong++;
					p.longQty += s.volume;
				}
				else {
					p.openShort++;
					p.shortQty += s.volume;
				}
										
				// Update the values on the object
				// being monitored
			
				secondRows.put(p.symbol, p);
		
			}
			
	        // Hand the positions back to the trades model

			data.getTrades().setSnapshots(firstRows);
			data.getTrades().setInstruments(secondRows);
			data.getTrades().refreshAll();

		}
		
		@Override
		public final View getView(int position,
				View convertView,
				ViewGroup viewGroup) {

			View v = null;

			int offset = 0;
			int length1 = 0;

			length1 = firstRows.size();

			// With three open currencies, position 0 is the first header, 1 to 3 are rows, and 4
			// is the second header. With none, position 0 is the pending header.
			if ((position == 0) ||
				((position - 1) == length1 && length1 > 0)){
				
				boolean active = position == 0;

				// Check the data set
				
				if (firstRows.size() > 0 && position == 0) {
					if (convertView == null || (!convertView.getTag().equals(tagHeaderFirst))) {
						v = new GroupHeaderView(getContext(), active);
						v.setTag(tagHeaderFirst);
					} else {
						v = convertView;
					}
					
					String title = ResourceStrings.getString(StringIds.headerFirstTitle);
					((GroupHeaderView)v).bind(title, active);
					
				} else {
				
					if (secondRows.size() > 0) {
						if (convertView == null || (!convertView.getTag().equals(tagHeaderSecond))) {
							v = new GroupHeaderView(getContext(), active);
							v.setTag(tagHeaderSecond);
						} else {
							v = convertView;
						}
						String title = ResourceStrings.getString(StringIds.headerSecondTitle);
						((GroupHeaderView)v).bind(title, active);
					} else {
						v = convertView;
					}
				
				}

			} else {
			
				if ((position - 1) < length1 && length1 > 0) {

					// offset is the position minus one, skipping the first header.
					offset = (position - 0 ) - 1;

					if (convertView == null || (!convertView.getTag().equals(tagItem))) {
						v = new QuoteView(getContext());
						v.setTag(tagItem);
					} else {
						v = convertView;
					}
					
					// Create the position object
					
					Position p = (Position)firstRows.get(firstKeys.get(offset));
					
					((QuoteView)v).setQuote(p);
				
				} else {
				
					// This skips the headers before the pending rows. With length1 3, position 5
					// gives 0; with length1 0, position 1 gives 0.
					offset = (position - length1) - ((length1 > 0) ? 2 : 1);

					if (convertView == null || (!convertView.getTag().equals(tagSummary))) {
						v = new RateChartView(getContext());
						v.setTag(tagSummary);
					} else {
						v = convertView;
					}
										
					// Create the position object
					
					Position p = (Position)secondRows.get(secondKeys.get(offset));
					
					((RateChartView)v).setQuote(p);

				}
			
			}	
			
			return v;
		}

}
