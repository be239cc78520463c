/*
 * Adapts the alert history from the TradeClient's news source to a list. The ArrayAdapter's own
 * entries are empty strings that only set the row count. The Alert objects are kept in the items
 * vector, which getView and itemAt read by position. newestItem marks the first alert already
 * shown, so loadNewer inserts only the alerts that come before it in the source vector.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Alert;

import java.util.Iterator;
import java.util.Vector;

public final class HistoryAdapter extends ArrayAdapter
{
    private TradeClient dataSource;
    private boolean filtering = false;
    private Alert newestItem;
    private Vector items;
    
    /**
     * Adds one placeholder per alert so that getCount matches the number of items. The first alert
     * becomes newestItem, or null when there are no alerts.
     */
    public HistoryAdapter(Context context, TradeClient source)
    {
        super(context, -1);
        dataSource = source;
        items = dataSource.getNews().getItems();
        newestItem = items.isEmpty() ? null : (Alert)items.firstElement();
        Iterator it = items.iterator();
        while (it.hasNext()) {
            add("");
            it.next();
        }
    }
    
    /**
     * filtering is set before applyFilter runs, so the newestItem stop is skipped and every alert
     * is tested. loadNewer also returns at once for an adapter built this way.
     */
    public HistoryAdapter(Context context, TradeClient source, String filter)
    {
        super(context, -1);
        dataSource = source;
        filtering = true;
        clear();
        items = dataSource.getNews().getItems();
        newestItem = items.isEmpty() ? null : (Alert)items.firstElement();
        Iterator it = items.iterator();
        applyFilter(filter);
    }

    private void applyFilter(String filter)
    {
        Vector itemVector = dataSource.getNews().getItems();
        int insertIndex = 0;
        Iterator it = itemVector.iterator();
        
        while (it.hasNext()) {
    		Alert alertItem = (Alert)it.next();
    		if (alertItem == newestItem && !filtering) {
    			break;
    		}
    		// Matching ignores case and checks both message and title. For example, filter "eur"
    		// matches the title "EUR rate". Each match goes in at the next index, so the matches
    		// keep their source order.
    		if (alertItem.message.toLowerCase().contains(filter.toLowerCase()) ||
    				alertItem.title.toLowerCase().contains(filter.toLowerCase())) {
    			items.insertElementAt(alertItem, insertIndex);
    			insert("", insertIndex);
    			insertIndex++;
    		}
    	}
    	if (!itemVector.isEmpty()) {
    		newestItem = (Alert)itemVector.firstElement();
    	}
    }
    
    public Alert itemAt(int i)
    {
    	return (Alert)items.get(i);
    }
    
    /**
     * Walks the source from the top and inserts each alert that comes before newestItem at the
     * next index. New alerts therefore appear at the head of the list in source order. If
     * newestItem is not found, every alert is inserted.
     */
    public void loadNewer()
    {
        if (filtering) 
        	return;
        
        Vector itemVector = dataSource.getNews().getItems();
        int insertIndex = 0;
        
        Iterator it = itemVector.iterator();
        while (it.hasNext()) {
        	Alert alertItem = (Alert)it.next();
        	if (alertItem == newestItem) {
        		break;
        	}
        	items.insertElementAt(alertItem, insertIndex);
        	insert("", insertIndex);
        	insertIndex++;
        	
        	// Each insertion that pushes the count past 20 is followed by removing one
        	// empty-string entry, which brings getCount back to 20.
        	if (getCount() > 20) {
        		remove((String)getItem((getCount() - 1)));
        	}
        }
        
        if (!itemVector.isEmpty()) {
        	newestItem = (Alert)itemVector.firstElement();
        }
    }
    
    /**
     * A non-null convertView is cast and reused. The alert is taken from items at the same
     * position, not from the placeholder entry.
     */
    public View getView (int position, View convertView, ViewGroup parent)
    { 
        HistoryRowView row = convertView == null ? new HistoryRowView(getContext()) :
                                                   (HistoryRowView)convertView;
        Alert currentItem = (Alert)items.get(position);
        row.setItem(currentItem);
        return row;
    }
}
