package com.dorvovik.model;

import android.util.Log;

import com.dorvovik.model.data.Order;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps at most 20 orders, newest first, stored in preferences under "mail".
 */
public final class MailBox {
    private Vector items;
    private final String key = "mail";
    private Preferences preferences;

    public MailBox(Preferences preferences2) {
        this.preferences = preferences2;
        load();
    }

    // each item is stored as six consecutive strings
    private void load() {
        this.items = new Vector();
        // Order per item: filled as "1" or "0", symbol, account, type, comment, timestamp in
        // milliseconds. A stored list whose length is not a multiple of six throws here.
        Iterator it = this.preferences.getStringList(this.key).iterator();
        while (it.hasNext()) {
            Order order = new Order();
            order.filled = ((String) it.next()).equals("1");
            order.symbol = (String) it.next();
            order.account = (String) it.next();
            order.type = (String) it.next();
            order.comment = (String) it.next();
            order.timestamp = new Date(Long.parseLong((String) it.next()));
            this.items.addElement(order);
        }
    }

    private void persist() {
        Vector vector = new Vector();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            Order order = (Order) it.next();
            vector.addElement(order.filled ? "1" : "0");
            vector.addElement(order.symbol);
            vector.addElement(order.account);
            vector.addElement(order.type);
            vector.addElement(order.comment);
            // Written as decimal milliseconds so load can read it back with Long.parseLong.
            vector.addElement(new StringBuilder(String.valueOf(order.timestamp.getTime())).toString());
        }
        this.preferences.putStringList(this.key, vector);
    }

    /**
     * A new Vector holding the same Order objects; changing an order changes the stored item.
     */
    public final Vector getItems() {
        Vector vector = new Vector();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            vector.addElement((Order) it.next());
        }
        return vector;
    }

    /**
     * An out-of-range index only logs a warning. Nothing is persisted here; saveItems writes the
     * change.
     */
    public final void removeItem(int i) {
        if (this.items.size() > i) {
            this.items.remove(i);
        } else {
            Log.w("MailBox", "removeItem index grater than size");
        }
    }

    public final void addItem(Order orderItem) {
        // Newest goes first; past 20 the oldest is dropped before saving.
        this.items.insertElementAt(orderItem, 0);
        if (this.items.size() > 20) {
            this.items.remove(20);
        }
        persist();
    }

    /**
     * Nothing is persisted here; saveItems writes the change.
     */
    public final void markRead(int i) {
        ((Order) this.items.get(i)).filled = true;
    }

    public final void saveItems() {
        persist();
    }
}
