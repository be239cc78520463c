/*
 * Shows the news list either as a tab inside MainActivity or, when the intent carries
 * ACTION_SEARCH, as a filtered result for the search query, built on a HistoryAdapter. searchMode
 * controls tab registration and the Back behaviour, and the refresh handler is registered under
 * this.toString() and removed in onPause. showLoadedNews delivers the text of a news item only
 * while loadingDialog is showing; it then opens an HtmlActivity and marks the item read.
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
import com.dorvovik.model.data.Alert;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.lists.HistoryAdapter;

public class NewsActivity extends ListActivity {

	TradeClient session;
	/**
	 * Read by showLoadedNews; set outside this class.
	 */
	Alert newsItem;
	String url;
	private boolean searchMode;
	HistoryAdapter newsAdapter;
	ConfirmDialog loadingDialog;
	private MainActivity mainActivity;
	ChoiceDialog backDialog;
	
	private DialogInterface.OnClickListener backClickListener = new NewsDialogListener(this);
	private Handler refreshHandler = new NewsActivityHandler(this);
	private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

	// Shows the loaded news text while the loading dialog is still open and marks the item as read.
	static void showLoadedNews(NewsActivity activity, String text) {
		// Text that arrives after the dialog is gone is dropped, and clearing loadingDialog below
		// means each dialog opens at most one HtmlActivity.
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			// Request code 7 matches the finishActivity(7) in onDestroy.
			HtmlActivity.startHtmlActivity(activity, 7, activity.url, text);
			try {
				activity.loadingDialog.dismiss();
			} catch (Exception e) {
			}
			activity.loadingDialog = null;
			if (activity.newsItem != null) {
				// The read flag changes in place, so the adapter is told to redraw rather than
				// being rebuilt.
				activity.newsItem.read = true;
				activity.newsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same setup as loadNews, except that the query term goes to the adapter.
	 */
	private void showSearchResults(String term) {
		session = TradeClient.initAndGetInstance(this);
		session.addHandler(this.toString(), refreshHandler);
		newsAdapter = new HistoryAdapter(this, session, term);
		setListAdapter(newsAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}

	/**
	 * Called from MainActivity.setNewsTab when the session state is 2.
	 */
	public final void loadNews() {
		session = TradeClient.initAndGetInstance(this);
		session.addHandler(this.toString(), refreshHandler);
		newsAdapter = new HistoryAdapter(this, session);
		setListAdapter(newsAdapter);
		getListView().setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onBackPressed() {
		// A search result closes normally; the tab asks for confirmation through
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
			
			setContentView(com.dorvovik.res.LayoutIds2.searchList);
			
			((TextView)findViewById(android.R.id.empty)).setText(this.getString(StringIds.noNews));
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
			
			// Only the non-search instance registers as the news tab.
			mainActivity = (MainActivity)getParent();
			if (searchMode == false) {
				mainActivity.setNewsTab(this);
			}
		} catch (Exception e) {
			Intent mc = new Intent(this, MainActivity.class);
			startActivity(mc);
			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes an HtmlActivity started under request code 7.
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
		if (backDialog != null) {
			// Failures while dismissing are ignored, so the handler below is still removed.
			try {
				backDialog.dismiss();
			} catch (Exception e) {
			}
		}
		if (session != null) session.removeHandler(this.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (session != null) {
				session.addHandler(this.toString(), refreshHandler);
				// Unlike MailActivity, the existing adapter is kept and asked for newer items, and
				// this applies in search mode as well.
				newsAdapter.loadNewer();
			}
		} catch (Exception e) {
			Intent mc = new Intent(this, MainActivity.class);
			startActivity(mc);
			this.finish();
		}
	}

}
