package com.dorvovik.model;

import android.util.Log;

import com.dorvovik.model.data.MailMessage;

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

    public MailBox(Preferences preferences) {
        this.preferences = preferences;
        load();
    }

    // each item is stored as six consecutive strings
    private void load() {
        this.items = new Vector();
        // Order per item: read as "1" or "0", symbol, account, type, comment, timestamp in
        // milliseconds. A stored list whose length is not a multiple of six throws here.
        Iterator it = this.preferences.getStringList(this.key).iterator();
        while (it.hasNext()) {
            MailMessage message = new MailMessage();
            message.read = ((String) it.next()).equals("1");
            message.symbol = (String) it.next();
            message.account = (String) it.next();
            message.type = (String) it.next();
            message.comment = (String) it.next();
            message.timestamp = new Date(Long.parseLong((String) it.next()));
            this.items.addElement(message);
        }
    }

    private void persist() {
        Vector vector = new Vector();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            MailMessage message = (MailMessage) it.next();
            vector.addElement(message.read ? "1" : "0");
            vector.addElement(message.symbol);
            vector.addElement(message.account);
            vector.addElement(message.type);
            vector.addElement(message.comment);
            // Written as decimal milliseconds so load can read it back with Long.parseLong.
            vector.addElement(new StringBuilder(String.valueOf(message.timestamp.getTime())).toString());
        }
        this.preferences.putStringList(this.key, vector);
    }

    /**
     * A new Vector holding the same MailMessage objects; changing one changes the stored item.
     */
    public final Vector getItems() {
        Vector vector = new Vector();
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            vector.addElement((MailMessage) it.next());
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

    public final void addItem(MailMessage message) {
        // Newest goes first; past 20 the oldest is dropped before saving.
        this.items.insertElementAt(message, 0);
        if (this.items.size() > 20) {
            this.items.remove(20);
        }
        persist();
    }

    /**
     * Nothing is persisted here; saveItems writes the change.
     */
    public final void markRead(int i) {
        ((MailMessage) this.items.get(i)).read = true;
    }

    public final void saveItems() {
        persist();
    }
}
