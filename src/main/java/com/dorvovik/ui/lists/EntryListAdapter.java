/*
 * Builds a list of mail messages from the client's notifications, either the whole current list or
 * only the messages that match a text filter. The base adapter holds one empty-string placeholder
 * per row, while entries holds the messages that getEntry and getView read by position. firstEntry
 * keeps the head of the notification list from the last refresh, so prependNewEntries can walk the
 * new list from its head and insert only the messages that come before that marker.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.format.Base64Codec;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.MailMessage;

import java.util.Iterator;
import java.util.Vector;

/**
 * The ArrayAdapter list holds only empty-string placeholders that set the row count. The mail
 * objects live in entries, which getView reads by position, so every position below getCount must
 * exist in entries.
 */
public final class EntryListAdapter
extends ArrayAdapter {
	private TradeClient currencies;
	private Vector entries;
	private MailMessage firstEntry;
	private boolean filtering = false;

	public EntryListAdapter(final Context context, final TradeClient currencies) {
		super(context, -1);
		this.currencies = currencies;
		entries = this.currencies.getNotifications().getItems();
		firstEntry = entries.isEmpty() ? null : (MailMessage) entries.firstElement();
		// Adds one placeholder per message so that getCount equals entries.size().
		for (final Iterator it = entries.iterator(); it.hasNext();) {
			add("");
			it.next();
		}
	}

	public EntryListAdapter(final Context context,
			final TradeClient marketData, final String filter) {
		super(context, -1);
		currencies = marketData;
		filtering = true;
		filter(filter);
	}

	private void filter(final String filterText) {
		final Iterator it = currencies.getNotifications().getItems().iterator();
		int index = 0;
		entries = new Vector();
		while (it.hasNext()) {
			final MailMessage message = (MailMessage) it.next();
			// In the filtering constructor, filtering is already true and firstEntry is null, so
			// this break never fires and every message is tested.
			if (message == firstEntry && !filtering) break;

			final String comment = new String(Base64Codec
					.decodeBase64(message.comment));
			// Case-insensitive substring match on type, decoded comment or account. An empty
			// filter matches every message, and a null filter throws.
			if (message.type.toLowerCase().contains(filterText.toLowerCase())
					|| comment.toLowerCase().contains(filterText.toLowerCase())
					|| message.account.toLowerCase().contains(
							filterText.toLowerCase())) {
				// index grows only on a match, so the matches keep their source order from
				// position 0.
				entries.insertElementAt(message, index);
				insert("", index);
				index++;
			}
		}
	}

	public final MailMessage getEntry(final int position) {
		if (position < entries.size()) {
			return (MailMessage) entries.get(position);
		} else
			return null;
	}

	public final void prependNewEntries() {
		// Only the unfiltered adapter takes new messages. Those ahead of firstEntry are inserted
		// at positions 0, 1, 2 and so on, which keeps them in the same order as the latest list.
		if (!filtering) {
			final Vector latest = currencies.getNotifications().getItems();
			int count = 0;
			final Iterator iterator = latest.iterator();
			while (iterator.hasNext()) {
				final MailMessage entry = (MailMessage) iterator.next();
				if (entry == firstEntry) break;

				entries.insertElementAt(entry, count);
				insert("", count);
				count++;

				// Holds the row count at 20. The placeholders are all equal strings, so remove
				// drops one of them. entries is not trimmed, so every position below getCount
				// still has a message.
				if (getCount() > 20) {
					final String item = (String) getItem(getCount() - 1);
					remove(item);
				}
			}
			// An empty latest list leaves the old marker in place.
			if (!latest.isEmpty()) firstEntry = (MailMessage) latest.firstElement();
		}
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View v = convertView;
		// A recycled row is reused, and only a missing view gets a new EntryRowView.
		if (v == null) v = new EntryRowView(getContext());

		// Set value for the row
		final MailMessage entry = (MailMessage) entries.get(position);
		((EntryRowView) v).setEntry(entry);
		return v;
	}
}
