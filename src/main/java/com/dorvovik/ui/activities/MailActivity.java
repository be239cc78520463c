/*
 * Shows the notification list either as a tab inside MainActivity or, when the intent carries
 * ACTION_SEARCH, as a filtered result for the search query. searchMode, which is set in onCreate
 * and onNewIntent, decides three things: whether the tab registers with its parent, whether Back
 * asks for confirmation, and whether onResume rebuilds the adapter. The refresh handler is
 * registered with the session under this.toString() whenever a list is loaded or the activity
 * resumes, and onPause removes it under the same key.
 */
package com.dorvovik.ui.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;
import android.widget.TextView;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.lists.EntryListAdapter;

public class MailActivity extends ListActivity {

	TradeClient session;
	/**
	 * True only while the current intent is an ACTION_SEARCH; onNewIntent recomputes it for each
	 * new intent.
	 */
	private boolean searchMode;
	EntryListAdapter mailAdapter;
	private MainActivity mainActivity;
	ChoiceDialog backDialog;
	
	private DialogInterface.OnClickListener backClickListener = new MailDialogListener(this);
	private Handler refreshHandler = new MailHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new MailItemClickListener(this);

	/**
	 * Same setup as loadMails, except that the query term goes to the adapter.
	 */
	private void showSearchResults(String term) {
		session = TradeClient.initAndGetInstance(this);
		session.addHandler(this.toString(), refreshHandler);
		mailAdapter = new EntryListAdapter(this, session, term);
		setListAdapter(mailAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Called from MainActivity.setMailTab when the session state is 2.
	 */
	public final void loadMails() {
		session = TradeClient.initAndGetInstance(this);
		session.addHandler(this.toString(), refreshHandler);
		mailAdapter = new EntryListAdapter(this, session);
		setListAdapter(mailAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_FIRST_USER) {
			// A missing "index" extra gives the default -1, which skips the update.
			int notificationIndex = data.getIntExtra("index", -1);
			if (notificationIndex != -1) {
				// The read mark is saved before the list is rebuilt, so the new adapter sees it.
				session.getNotifications().markRead(notificationIndex);
				session.getNotifications().saveItems();
				// A search result keeps its filtered adapter.
				if (!searchMode) mailAdapter = new EntryListAdapter(this, session);
				mailAdapter.prependNewEntries();
				setListAdapter(mailAdapter);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A search result closes normally; the tab instead asks for confirmation through
		// backClickListener.
		if (searchMode == true) {
			super.onBackPressed();
		} else {
			backDialog = new ChoiceDialog(this);
			backDialog.setTitle(ResourceStrings.getString(StringIds.exitDialogTitle));
			backDialog.setMessage(ResourceStrings.getString(StringIds.exitDialogMessage));
			backDialog.setChoiceListener(backClickListener);
			backDialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			if (session == null) {
				session = TradeClient.initAndGetInstance(this);
			}
			setContentView(LayoutIds2.searchList);
			((TextView)findViewById(android.R.id.empty)).setText(getString(StringIds.noMessages));
			searchMode = false;
			Intent intent = getIntent();
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				String query = intent.getStringExtra(SearchManager.QUERY);
				searchMode = true;
				showSearchResults(query);
			} else {
				searchMode = false;
			}

			getListView().setScrollbarFadingEnabled(true);
			// Only the non-search instance registers as the mail tab, so MainActivity keeps its
			// reference to the tab instance rather than to a search result.
			mainActivity = (MainActivity)getParent();
			if (searchMode == false) {
				mainActivity.setMailTab(this);
			}
		} catch (Exception e) {
			// Any setup failure, including a parent that is not a MainActivity, falls back to
			// MainActivity.
			Intent mc = new Intent(this, MainActivity.class);
			startActivity(mc);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes any child started with request code 7.
		finishActivity(7);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reset first so that a non-search intent clears an earlier search state.
		searchMode = false;
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchMode = true;
			showSearchResults(query);
		} else {
			searchMode = false;
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The exit dialog is closed on pause, and the handler is removed under the same key used
		// by addHandler.
		if (backDialog != null) {
			backDialog.dismiss();
		}
		if (session != null) session.removeHandler(this.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Registration is restored on every resume because onPause removes it.
			if (session != null) {
				session.addHandler(this.toString(), refreshHandler);
				// A search result keeps its filtered adapter.
				if (!searchMode) mailAdapter = new EntryListAdapter(this, session);
				mailAdapter.prependNewEntries();
				setListAdapter(mailAdapter);
			}
		} catch (Exception e) {
			Intent mc = new Intent(this, MainActivity.class);
			startActivity(mc);
			this.finish();
		}
	}
}
