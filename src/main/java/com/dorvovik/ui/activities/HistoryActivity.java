/*
 * Shows trade history in a list, either as search results from an ACTION_SEARCH intent or as
 * recent items once loadHistory runs. Both loaders fetch the history model from TradeClient,
 * register updateHandler under the toString key and install a QuoteListAdapter. In non-search
 * mode, pressing the options menu opens the period picker. A returned period is passed to
 * requestHistory and a progress dialog appears, whose reference stopLoading later drops. The
 * handler is removed on pause and added back on resume.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.TextView;

import java.util.Date;

import com.dorvovik.model.HistoryModel;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.lists.QuoteListAdapter;

/**
 * @class HistoryActivity Top level history details activity
 */
public class HistoryActivity extends ListActivity
{
    ChoiceDialog confirmDialog;
    private MainActivity parentActivity;
    QuoteListAdapter adapter;
    /**
     * Set only by loadSearch and loadHistory, and onActivityResult calls requestHistory on it, so
     * one of those loaders has to run before a period comes back.
     */
    HistoryModel historyQuery;
    ConfirmDialog progressDialog;
    /**
     * The selected period; both dates start as the same instant, so the first picker opens on a
     * range of zero length.
     */
    private Date fromDate;
    private Date toDate;
    private boolean isSearch;
    /* Data dataManager instance */
    private TradeClient dataManager;
    private DialogInterface.OnClickListener backDialogListener = new HistoryClickListener(this);
    private Handler updateHandler = new HistoryHandler(this);
    
    /**
     * Load items from search
     */
    private void loadSearch(String query)
    {
        dataManager = TradeClient.initAndGetInstance(this);
        dataManager.addHandler(this.toString(), updateHandler);
        // Both loaders repeat the same setup and differ only in whether the adapter receives the
        // search query.
        historyQuery = dataManager.getTrades().getHistory();
        // Init Dates
        toDate = new Date();
        fromDate = new Date(toDate.getTime());
        adapter = new QuoteListAdapter(this, dataManager, query);
        this.setListAdapter(adapter);
    }
    
    /**
     * Forget the history request dialog
     */
    final void stopLoading()
    {
        // Only drops the reference; the dialog itself is not dismissed here.
        progressDialog = null;
    }
    
    /**
     * Load recent history items
     */
    public final void loadHistory()
    {
        dataManager = TradeClient.initAndGetInstance(this);
        dataManager.addHandler(this.toString(), updateHandler);
        historyQuery = dataManager.getTrades().getHistory();
        // Init Dates
        toDate = new Date();
        fromDate = new Date(toDate.getTime());
        adapter = new QuoteListAdapter(this, dataManager);
        this.setListAdapter(adapter);
    }
    
    /**
     * Edit history request parameters
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Any RESULT_OK is treated as a period choice: the new range is stored and requested
            // at once, whatever the request code.
            fromDate = HistorySelectPeriodActivity.getDateFrom(data);
            toDate = HistorySelectPeriodActivity.getDateTo(data);
            /* Request history for the selected period */
            historyQuery.requestHistory(fromDate, toDate);
            // Show dialog
            progressDialog = new ConfirmDialog(this);
            progressDialog.setTitle(ResourceStrings.getString(StringIds.historyTitle));
            progressDialog.setMessage(ResourceStrings.getString(StringIds.historyLoading));
            // Confirm and cancel each get their own listener bound to this activity.
            progressDialog.setConfirmListener(new HistoryDismissListener(this));
            progressDialog.setOnCancelListener(new HistoryCancelListener(this));
            progressDialog.show();
        }
    }
    
    /**
     * Handle back button click
     */
    @Override
    public void onBackPressed()
    {
        if (isSearch)
        {
            // Search results close like a normal screen, while the history tab asks for exit
            // confirmation first.
            super.onBackPressed();
        }
        else
        {
            confirmDialog = new ChoiceDialog(this);
            confirmDialog.setTitle(ResourceStrings.getString(StringIds.exitDialogTitle));
            confirmDialog.setMessage(ResourceStrings.getString(StringIds.exitDialogMessage));
            confirmDialog.setChoiceListener(backDialogListener);
            confirmDialog.show();
        }
    }
    
    /**
     * Create activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // Set content
            setContentView(LayoutIds2.history);
            // ---- Initialize Intent ----
            isSearch = false;
            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction()))
            {
                String query = intent.getStringExtra(SearchManager.QUERY);
                isSearch = true;
                ((TextView) findViewById(android.R.id.empty)).setText(StringIds.noHistoryFound);
                // Load search items
                this.loadSearch(query);
            }
            else
            {
                isSearch = false;
            }
            // Fade scrollbars
            getListView().setScrollbarFadingEnabled(true);
            // Get parent activity
            parentActivity = (MainActivity) getParent();
            // Add to registry
            if (!isSearch)
            {
                // Only the non-search instance registers itself with MainActivity as the history
                // tab.
                parentActivity.setHistoryTab(this);
            }
            // Init dates
            toDate = new Date();
            fromDate = new Date(toDate.getTime());
        }
        catch (Exception e)
        {
            // Global exception handling
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
    
    /**
     * Create options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is ever shown, since both branches return false; outside search each press
        // launches the period picker instead, seeded with the stored range.
        if (!isSearch)
        {
            // Init Dates
            if ((fromDate == null) || (toDate == null))
            {
                // Guards against the dates being unset, falling back to a zero-length range ending
                // now.
                toDate = new Date();
                fromDate = new Date(toDate.getTime());
            }
            HistorySelectPeriodActivity.startForDateRange(this, fromDate, toDate);
            return false;
        }
        return false;
    }
    
    @Override
    protected void onDestroy()
    {
        // Finishes any child started with request code 7 before this screen goes away.
        this.finishActivity(7);
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        isSearch = false;
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            String query = intent.getStringExtra(SearchManager.QUERY);
            isSearch = true;
            // Load search items
            this.loadSearch(query);
        }
        else
        {
            isSearch = false;
        }
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Errors from dismissing are swallowed, so the handler removal below still runs.
        if (confirmDialog != null)
        {
            try
            {
                confirmDialog.dismiss();
            }
            catch (Exception e)
            {
                // Ignore confirm exception
            }
        }
        // Remove handler
        if (dataManager != null)
        {
            dataManager.removeHandler(this.toString());
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            if (dataManager != null)
            {
                // Re-registers under the same key that onPause removed, but only once a loader has
                // set dataManager.
                dataManager.addHandler(this.toString(), updateHandler);
            }
        }
        catch (Exception e)
        {
            // Global exception handling
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
