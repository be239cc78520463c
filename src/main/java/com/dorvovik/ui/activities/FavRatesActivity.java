/*
 * Shows a list of rates in one of two modes: search results built from the query of an
 * ACTION_SEARCH intent, or the favorites list that loadFavorites sets up. Both loaders get the
 * shared TradeClient, register updateHandler under this activity's toString key, install a new
 * RatesAdapter and attach itemClickListener. onPause removes that handler, and onResume adds it
 * back and reloads the adapter's symbols. Order and chart windows are started with request code 7
 * for the current symbol. A returned "action" extra can chain into a new order window, and
 * onDestroy finishes any such child.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.AdapterView;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.lists.RatesAdapter;
import com.dorvovik.ui.rates.PopupItem;
import com.dorvovik.ui.rates.TooltipPopup;

/**
 * Favorite rates list, also used for symbol search
 */
public class FavRatesActivity extends ListActivity
{
    /**
     * Taken from getParent() and cast to MainActivity, so this screen has to run inside that host;
     * a wrong or missing parent fails inside onCreate and lands in its catch block.
     */
    private MainActivity parentActivity;
    TradeClient dataManager;
    RatesAdapter adapter;
    private DialogInterface.OnClickListener backDialogListener = new FavRatesClickListener(this);
    private Handler updateHandler = new FavRatesHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new FavRatesItemClickListener(this);
    /**
     * Quick menu entries are built once in onCreate, each getting its text from ResourceStrings
     * and its icon from DrawableIds.
     */
    PopupItem instantOrderItem;
    PopupItem marketOrderItem;
    PopupItem pendingOrderItem;
    PopupItem chartItem;
    PopupItem moveDownItem;
    PopupItem moveUpItem;
    PopupItem removeItem;
    TooltipPopup ratePopup;
    ChoiceDialog dialog;
    /**
     * Passed as the "symbol" extra to every order and chart window; the open methods read it as it
     * stands, so it has to hold the chosen symbol before any of them run.
     */
    String symbol;
    /**
     * True only while the current intent is ACTION_SEARCH; it turns off the exit dialog and keeps
     * this instance from registering as the favorites tab.
     */
    private boolean isSearch;
    
    /**
     * Load search items
     */
    private void loadSearch(String query)
    {
        // Both loaders run the same steps and differ only in the adapter arguments: 3 plus the
        // query here, and 1 with no query in loadFavorites.
        dataManager = TradeClient.initAndGetInstance(this);
        dataManager.addHandler(this.toString(), updateHandler);
        adapter = new RatesAdapter(this, dataManager, 3, query);
        this.setListAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Open Instant order window
     */
    final void openInstantOrder()
    {
        Intent i = new Intent(this, InstantOrderActivity.class);
        i.putExtra("symbol", symbol);
        // Request code 7 is shared by every child window, so the single finishActivity(7) call in
        // onDestroy closes whichever one is open.
        startActivityForResult(i, 7);
    }
    
    /**
     * Open pending order window
     */
    final void openPendingOrder()
    {
        Intent i = new Intent(this, PendingOrderActivity.class);
        i.putExtra("symbol", symbol);
        startActivityForResult(i, 7);
    }
    
    /**
     * Open chart window
     */
    static void openChart(FavRatesActivity activity)
    {
        Intent i = new Intent(activity, ChartActivity.class);
        i.putExtra("symbol", activity.symbol);
        activity.startActivityForResult(i, 7);
    }
    
    /**
     * Load favorite items
     */
    public final void loadFavorites()
    {
        dataManager = TradeClient.initAndGetInstance(this);
        dataManager.addHandler(this.toString(), updateHandler);
        adapter = new RatesAdapter(this, dataManager, 1);
        this.setListAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Any request code reaches this point. Values other than "instant" and "pending" are
            // ignored, and an OK result with no "action" extra throws, because compareTo is then
            // called on null.
            String action = data.getStringExtra("action");
            if (action.compareTo("instant") == 0)
            {
                this.openInstantOrder();
            }
            else
            {
                if (action.compareTo("pending") == 0)
                {
                    this.openPendingOrder();
                }
            }
        }
    }
    
    /**
     * Display Confirmation dialog on Back pressed
     */
    @Override
    public void onBackPressed()
    {
        if (isSearch)
        {
            // Search results close like a normal screen, while the favorites tab asks first and
            // leaves the choice to backDialogListener.
            super.onBackPressed();
        }
        else
        {
            // Show confirmation dialog
            dialog = new ChoiceDialog(this);
            dialog.setTitle(ResourceStrings.getString(StringIds.exitDialogTitle));
            dialog.setMessage(ResourceStrings.getString(StringIds.exitDialogMessage));
            dialog.setChoiceListener(backDialogListener);
            dialog.show();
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
            setContentView(LayoutIds2.allRates);
            // On the favorites path this is the only place dataManager gets set during creation,
            // which onResume and onPause need in order to register and remove the handler.
            if (dataManager == null)
            {
                dataManager = TradeClient.initAndGetInstance(this);
            }
            // ---- Initialize Intent ----
            isSearch = false;
            Intent intent = getIntent();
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
            // Fade scrollbars
            getListView().setScrollbarFadingEnabled(true);
            // Initialize quick menu items
            instantOrderItem = new PopupItem();
            instantOrderItem.setText(ResourceStrings.getString(StringIds.rateInstantOrder));
            instantOrderItem.setDrawable(getResources().getDrawable(DrawableIds.popupTrade));
            marketOrderItem = new PopupItem();
            marketOrderItem.setText(ResourceStrings.getString(StringIds.marketOrder));
            marketOrderItem.setDrawable(getResources().getDrawable(DrawableIds.popupTrade));
            pendingOrderItem = new PopupItem();
            pendingOrderItem.setText(ResourceStrings.getString(StringIds.ratePendingOrder));
            pendingOrderItem.setDrawable(getResources().getDrawable(DrawableIds.popupPending));
            chartItem = new PopupItem();
            chartItem.setText(ResourceStrings.getString(StringIds.rateChart));
            chartItem.setDrawable(getResources().getDrawable(DrawableIds.popupChart));
            removeItem = new PopupItem();
            removeItem.setText(ResourceStrings.getString(StringIds.favRemove));
            removeItem.setDrawable(getResources().getDrawable(DrawableIds.popupRemove));
            moveUpItem = new PopupItem();
            moveUpItem.setText(ResourceStrings.getString(StringIds.favMoveUp));
            moveUpItem.setDrawable(getResources().getDrawable(DrawableIds.popupMoveUp));
            moveDownItem = new PopupItem();
            moveDownItem.setText(ResourceStrings.getString(StringIds.favMoveDown));
            moveDownItem.setDrawable(getResources().getDrawable(DrawableIds.popupMoveDown));
            // Get parent activity
            parentActivity = (MainActivity) getParent();
            // Add to window registry
            if (!isSearch)
            {
                // Only the favorites instance registers with MainActivity, so a search instance
                // never replaces the tab's reference.
                parentActivity.setFavRatesTab(this);
            }
        }
        catch (Exception e)
        {
            // Global exception handling
            startActivity(new Intent(this, MainActivity.class));
            // Any failure during setup, such as a missing parent, restarts MainActivity and closes
            // this screen.
            finish();
        }
    }
    
    /**
     * Closing this list also finishes any order or chart window it opened with request code 7.
     */
    @Override
    protected void onDestroy()
    {
        // Finish child activity
        this.finishActivity(7);
        super.onDestroy();
    }
    
    /**
     * Handle new intent
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // A new search intent reloads the list in place with the new query, and any other intent
        // only clears the flag, leaving the current adapter as it is.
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
        // Open dialogs and popups are dismissed on pause, so none outlives the visible screen.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        // Dismiss the rate popup
        if (ratePopup != null)
        {
            ratePopup.dismiss();
        }
        // Remove handler
        if (dataManager != null)
        {
            // Removed by the same toString key that addHandler used, so updates stop while the
            // screen is paused.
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
                dataManager.addHandler(this.toString(), updateHandler);
                // The adapter has to exist already, from loadSearch or loadFavorites; its symbols
                // are reloaded on each resume, and any exception here sends the user to
                // MainActivity.
                adapter.loadSymbols();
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
