/*
 * Builds the rows of a rates list from the TradeClient's cache and draws each row as either a
 * group header or a quote row. The ArrayAdapter's entries only supply the count; the rows vector
 * holds the real keys, which are symbol names and, in grouped lists, prefixed group markers. mode
 * picks what is listed: 0 lists every group with its symbols, 1 lists the selected server's
 * favourites through loadSymbols, and the filtering constructor builds mode 2 (matching symbols
 * from all groups) and mode 3 (matching favourites). getView reads rows by position and looks up
 * each symbol's quote and asset at draw time.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.model.FavoritesStore;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Level;
import com.dorvovik.model.data.Quote;

import java.util.Iterator;
import java.util.Vector;

public final class RatesAdapter extends ArrayAdapter
{
    private int mode;
    private Vector rows;
    private TradeClient store;
    /**
     * These tags are set on the views getView returns, so a recycled view is reused only for a row
     * of the same kind.
     */
    private final Integer symbolTag = 1;    
    private final Integer groupTag = 2;
    
    public RatesAdapter(Context context, TradeClient store, int typeFlag)
    {
        super(context, -1);
        this.store = store;
        mode = typeFlag;
        // Each group adds its header marker and then its symbols, so every header comes directly
        // before its group's rows.
        if (mode == 0) {
        	FavoritesStore st = this.store.getCache();
        	 if (st != null) {
        		 Vector groups = st.getGroupIds();
                 if (groups != null) {
                     Iterator git = groups.iterator();
                     rows = new Vector();
                     
                     while (git.hasNext()) {
                    	 int groupInd = (Integer)git.next();
                    	 // Header rows carry this prefix followed by the group index; getView parses
                    	 // the index from what follows the prefix.
                    	 rows.addElement("dorvovik_324_group" + groupInd);
                    	 // This entry only adds to the count; getView reads rows instead.
                    	 add("group" + groupInd);
                    	 Vector symbols = st.getNamesByType(groupInd);
                    	 if (symbols != null) {
                    		 Iterator sit = symbols.iterator();
                    		 while (sit.hasNext()) {
                    			 String sym = (String)sit.next();
                    			 rows.add(sym);
                    			 add(sym);
                    		 }
                    	 } else {
                    		 Log.w("RatesAdapter: ", "symbols is null");
                    	 }
                     }
                 } else {
                	 Log.w("RatesAdapter: ", "groups is null");
                 }
        	 } else {
        		 Log.w("RatesAdapter: ", "symbolsBox is null");
        	 }
        } else loadSymbols();
    }
    
    /**
     * No header markers are added here, so filtered lists contain only symbol rows. Matching
     * ignores case and uses contains: filter "usd" matches "EURUSD".
     */
    public RatesAdapter(Context context, TradeClient store, int typeFlag, String filter)
    {
        super(context, -1);
        this.store = store;
        mode = typeFlag;
        
        FavoritesStore st = this.store.getCache();
        if (mode == 2) {
        	// add only matching 
       	 	Vector groups = st.getGroupIds();
       	 	if (groups != null) {
       	 		Iterator git = groups.iterator();
                rows = new Vector();
                
                while (git.hasNext()) {
                	int groupInd = (Integer)git.next();
                    Vector symbols = st.getNamesByType(groupInd);
                    if (symbols != null) {
                    	Iterator sit = symbols.iterator();
                    	while (sit.hasNext()) {
                    		String sym = (String)sit.next();
                    		if (sym.toLowerCase().contains(filter.toLowerCase())) {
                    			rows.add(sym);
                    			add(sym);
                    		}
                    	}
                    } else {
                    	Log.w("RatesAdapter: ", "symbols is null");
                    }
                }
       	 	} else {
       	 		Log.w("RatesAdapter: ", "groups is null");
       	 	}
        } else if (mode == 3) {
        	rows = new Vector();
        	// Favourites belong to the server entry at the selected index.
        	String groupName = (this.store.getSettings().getServers())[this.store.getSettings().getSelectedIndex()].label;
        	Vector items = st.getFavorites(groupName);
            if (items != null) {
            	Iterator itemsIt = items.iterator();
                while (itemsIt.hasNext()) {
                	String sym = (String)itemsIt.next();
                	if (sym.toLowerCase().contains(filter.toLowerCase())) {
                		add(sym);
                        rows.add(sym);
                	}
                }
            } else {
            	Log.w("RatesAdapter: ", "items is null");
            }
        }
    }
    
    /**
     * Does nothing unless mode is 1. Otherwise it rebuilds from scratch: clear empties the adapter
     * entries and rows is replaced, so calling it again refreshes the list.
     */
    public void loadSymbols()
    {
        if (mode == 1) {
        	clear();
            // The favourites key is the label of the currently selected server entry, the same key
            // mode 3 uses.
            String groupName = (store.getSettings().getServers())[store.getSettings().getSelectedIndex()].label;
            rows = new Vector();
            
            
    		Iterator itemsIt = store.getCache().getFavorites(groupName).iterator();
    		while (itemsIt.hasNext()) {
    			String sym = (String)itemsIt.next();
    			Asset symbolProperties = store.getCache().getItem(sym);
    			// Symbols without an asset entry are left out of the list.
    			if (symbolProperties != null) {
    				add(sym);
    				rows.add(sym);
    			}
    		}        
        }
    }
    
    /**
     * hasUrgentSignal is true when the next row is a group header, so it marks the last symbol of
     * a group. It reaches RatesRowView as firstRow, which then skips drawing the bottom divider.
     * The final row has no next row and gets false.
     */
    public View getView (int position, View convertView, ViewGroup parent)
    {        
        String symbolName = (String)rows.get(position);
        String nextSymbolName = rows.size() > position + 1 ? (String)rows.get(position + 1) : null;
        boolean hasUrgentSignal = nextSymbolName != null ? nextSymbolName.startsWith("dorvovik_324_group") : false;
        
        if (symbolName != null) {
	        if (symbolName.startsWith("dorvovik_324_group")) {
	        	int groupIndex = 0;
	        	try {
					// If parsing fails, groupIndex stays 0 and the lookup below uses group 0.
					groupIndex = Integer.parseInt(symbolName.substring("dorvovik_324_group".length()));
	        	} catch(NumberFormatException nfe) {
	        		System.out.println(nfe.getMessage());
	        	}
	        	// Only position 0 gets the first-group backgrounds. In a mode-0 list, that
	        	// position holds the first header.
	        	boolean firstGroup = (position == 0);
	        	
	        	// A convertView is reused only when its tag equals groupTag; otherwise a new
	        	// header is created.
	        	GroupHeaderView view = convertView != null && convertView.getTag().equals(groupTag) ? (GroupHeaderView)convertView :
					  									 new GroupHeaderView(getContext(), firstGroup);
	        	view.setTag(groupTag);
	        	String groupString = "";
	        	Level group = store.getCache().getGroupById(groupIndex);
	        	if (group != null)
	        	{
	        		// The title is used when it is not empty; otherwise the description is used.
	        		// An unknown group leaves the header blank.
	        		groupString = (group.title.length() > 0) ? group.title : group.description;
	        	}
	        	view.bind(groupString, firstGroup);
	        	convertView = view;
	        } else {
		        // The flag passed to a new view is overwritten by setRow below, so reused and new
		        // views end up in the same state.
		        RatesRowView view = convertView != null && convertView.getTag().equals(symbolTag) ? (RatesRowView)convertView :
		        									  							 new RatesRowView(getContext(), hasUrgentSignal);
		        view.setTag(symbolTag);
		        // Either lookup may return null. RatesRowView skips the whole price block when the
		        // quote is null.
		        Quote currentQuote = store.getCache().getEntry(symbolName);
		        Asset symbolProperties = store.getCache().getItem(symbolName);
		        view.setRow(symbolName, currentQuote, hasUrgentSignal, symbolProperties);
		        convertView = view;
		    }
        }
        // A null entry in rows returns convertView as it was passed in.
        return convertView;
    }
}
