package com.dorvovik.ui.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Statement;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Adds one empty placeholder per Statement so the adapter's count matches items. Unfiltered lists
 * get one more placeholder for the totals footer.
 */
public final class QuoteListAdapter extends ArrayAdapter
{

	private TradeClient model;
	private final Integer itemTag = 1;
	private final Integer summaryTag = 2;
	private final Integer footerTag = 3;
	private Vector items;
	private double incomeTotal;
	private double expenseTotal;
	private double transferTotal;
	private double otherTotal;
	private boolean filtered = false;

	public QuoteListAdapter(Context context, TradeClient model)
	{
		// getView is overridden, so this resource id is not used by the code shown.
		super(context, -1);
		this.model = model;
	}

	public QuoteListAdapter(Context context, TradeClient model, String filter)
	{
		super(context, -1);
		this.model = model;
		filtered = true;
		applyFilter(filter);
	}

	/**
	 * Keeps statements whose symbol contains the filter, ignoring case. Totals cover only the
	 * kept statements, and no footer row is added.
	 */
	private void applyFilter(String filter)
	{
		Vector statements;
		
		statements = model.getTrades().getHistory().getItems();
		this.clear();
		items = new Vector();
		incomeTotal = 0;
		expenseTotal = 0;
		transferTotal = 0;
		otherTotal = 0;
		if (statements == null || statements.size() == 0)
		{
			return;
		}
		Statement item;
		for (Enumeration e = statements.elements(); e.hasMoreElements();)
		{
			item = (Statement) e.nextElement();
			if (item.symbol.toLowerCase().contains(filter.toLowerCase()))
			{
				// An order type of 6 is split by the sign of profit, and zero profit adds to neither total.
				// Type 7 adds to transfers. A type below 2 adds profit, fees and interest. Every
				// kept item is listed whatever its type.
				if (item.orderType == 6 && item.profit > 0)
				{
					incomeTotal += item.profit;
				} else if (item.orderType == 6 && item.profit < 0) {
					expenseTotal += item.profit;
				} else if (item.orderType == 7) {
					transferTotal += item.profit;
				} else if (item.orderType < 2) {
					otherTotal += item.profit + item.fees + item.interest;
				}
				items.add(item);
				this.add("");
			}
		}
	}

	/**
	 * Set items for the list adapter.
	 *
	 * @param v Vector with transactions.
	 */
	public void setItems(Vector v)
	{
		Statement item;

		this.clear();
		// The given Vector is stored, not copied.
		items = v;
		incomeTotal = 0;
		expenseTotal = 0;
		transferTotal = 0;
		otherTotal = 0;
		if (items == null || items.size() == 0)
		{
			return;
		}
		for (Enumeration e = items.elements(); e.hasMoreElements();)
		{
			item = (Statement) e.nextElement();
			if (item.orderType == 6 && item.profit > 0)
			{
				incomeTotal += item.profit;
			} else if (item.orderType == 6 && item.profit < 0) {
				expenseTotal += item.profit;
			} else if (item.orderType == 7) {
				transferTotal += item.profit;
			} else if (item.orderType < 2) {
				otherTotal += item.profit + item.fees + item.interest;
			}
			this.add("");//$NON-NLS-1$
		}
		// This extra placeholder is the footer at position items.size().
		this.add("");//$NON-NLS-1$
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		Statement item;

		// Filtered lists have no footer placeholder, so every position maps to an item.
		if (position == items.size() && !filtered)
		{
			// A recycled view is reused only when its tag matches the row type, because each tag
			// belongs to a different view class.
			if (convertView != null && convertView.getTag().equals(footerTag))
			{
				view = convertView;
			}
			else
			{
				view = new TotalsView(this.getContext());
				view.setTag(footerTag);
			}
			((TotalsView) view).setTotals(incomeTotal, expenseTotal, transferTotal, otherTotal);
			return view;
		} else {
			item = (Statement) items.get(position);
		}
		if (item.orderType == 6 || item.orderType == 7)
		{
			if (convertView != null && convertView.getTag().equals(summaryTag))
			{
				view = convertView;
			}
			else
			{
				view = new TransactionSummaryView(this.getContext());
				view.setTag(summaryTag);
			}
			((TransactionSummaryView) view).setEntry(item);
			return view;
		}
		if (convertView != null && convertView.getTag().equals(itemTag))
		{
			view = convertView;
		}
		else
		{
			view = new TransactionDetailView(this.getContext());
			view.setTag(itemTag);
		}
		Asset asset = model.getCache().getItem(item.symbol);
		// Used when the cache has no asset for the statement's symbol.
		int digits = 5;
		if (asset != null)
		{
			digits = asset.digits;
		}
		((TransactionDetailView) view).setEntry(item, digits);
		return view;
	}
}
