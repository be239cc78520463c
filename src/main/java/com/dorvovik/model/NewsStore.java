/*
 * Keeps the 20 latest Alert items, newest first: addItem inserts at the front and trims the tail,
 * and getItems hands out a copy.
 */
package com.dorvovik.model;

import com.dorvovik.model.data.Alert;

import java.util.Enumeration;
import java.util.Vector;

public final class NewsStore {

    private Vector items = new Vector();

    /**
     * Returns a new Vector, so changes to it leave the store unchanged. The items themselves are
     * shared.
     */
    public final Vector getItems() {

        Vector sheet = new Vector();

        // The copy keeps the stored order, so it is newest first as well.
        for (Enumeration e = this.items.elements(); e.hasMoreElements(); ) {
            sheet.addElement(e.nextElement());
        }

        return sheet;
    }

    /**
     * Adds the item at the front and keeps at most 20 items.
     */
    public final void addItem(Alert item) {
        // Newest item first. Adding a 21st item drops the oldest, so at most 20 are kept.
        this.items.insertElementAt(item, 0);
        if (this.items.size() > 20) {
            // Drops index 20, the oldest item, which leaves indexes 0 to 19.
            this.items.remove(20);
        }
    }

}
