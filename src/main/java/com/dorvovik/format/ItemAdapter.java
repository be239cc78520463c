/*
 * Binds a list of AccountEntry objects to rows showing each entry's login and server. Every row
 * has a remove button, and all buttons share this adapter as their click listener. A click removes
 * the tagged entry from the list and from the TradeClient settings, then refreshes the view.
 */
package com.dorvovik.format;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.AccountEntry;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.ViewIds;

import java.util.List;

public final class ItemAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List items;

	public ItemAdapter(Context context, List accounts) {
		this.context = context;
		this.items = accounts;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Uses the position as the id, so an entry's id shifts when an earlier entry is removed.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View v;

		AccountEntry pair = (AccountEntry) items.get(position);

		// A recycled row is reused. It is rebound below, so values from its previous entry are
		// overwritten.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(LayoutIds2.accountRow, null);
		} else {
			v = convertView;
		}

		TextView name = (TextView) v.findViewById(ViewIds.nameView);
		TextView value = (TextView) v.findViewById(ViewIds.valueView);
		name.setText(pair.getLogin());
		value.setText(pair.getServer());

		// assign a listener and a tag to a remove button
		Button removeButton = (Button) v.findViewById(ViewIds.removeButton);
		removeButton.setOnClickListener(this);
		// The tag tells the shared onClick which entry the button belongs to.
		removeButton.setTag(pair);

		return v;
	}
	
	@Override
	public final void onClick(View v) {
		AccountEntry pair = (AccountEntry) v.getTag();
		// Removes by equality from the adapter's list, which is the list the caller passed in.
		items.remove(pair);
		TradeClient.getInstance().getSettings().removeEntry(pair);
		// Makes the list view redraw without the removed row.
		notifyDataSetChanged();
	}
}
