/*
 * Lists the saved accounts from AppSettings.getEntries. On a tap it returns that account's login,
 * password, server and row index to the calling activity as the result, then closes. If loading
 * the list fails, it opens MainActivity instead and finishes.
 */
package com.dorvovik.ui.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dorvovik.format.ItemAdapter;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.AccountEntry;

import java.util.List;

public class AccountListActivity extends ListActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// super.onCreate is inside the try, so even its failure leads to MainActivity.
			super.onCreate(savedInstanceState);
			// Any failure while loading the accounts returns to MainActivity.
			List<AccountEntry> items = TradeClient.initAndGetInstance(this)
			        .getSettings().getEntries();
			ItemAdapter adapter = new ItemAdapter(this, items);
			setListAdapter(adapter);
		} catch (Exception e) {
			// initAndGetInstance returns null when init has not run; getSettings then throws
			// NullPointerException and control lands here.
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The list is fetched again here, so position must still index the same entries as when
		// the adapter was built.
		List<AccountEntry> accounts = TradeClient.initAndGetInstance(this)
		        .getSettings().getEntries();
		AccountEntry item = accounts.get(position);
		Intent refIntent = new Intent();
		refIntent.setClass(this, LoginActivity.class);
		refIntent.putExtra("rowIndex", position);
		refIntent.putExtra("account", item.getLogin());
		refIntent.putExtra("password", item.getPassword());
		refIntent.putExtra("server", item.getServer());
		// Hands the picked account, password, server and row index back to the caller with
		// RESULT_OK.
		setResult(RESULT_OK, refIntent);
		finish();
	}
}
