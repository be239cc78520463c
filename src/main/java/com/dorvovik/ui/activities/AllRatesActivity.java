package com.dorvovik.ui.activities;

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
 * Rate list. When the launch intent is a search it shows the search results; otherwise it shows
 * all rates once loadAllRates is called.
 */
public class AllRatesActivity extends ListActivity {

    // UI FIELDS
    // the symbol of the order
    String symbol;
    // popup options for the list
    TooltipPopup ratePopup;
    // popup items for the list
    PopupItem instantOrderItem;
    PopupItem marketOrderItem;
    PopupItem pendingOrderItem;
    PopupItem chartItem;
    PopupItem addFavoriteItem;
    // the dialog on back pressed
    ChoiceDialog exitDialog;
    // CONTROL FIELDS
    // the user search mode flag
    private boolean searchMode;
    // the refresher handler
    private Handler refreshHandler;
    // the click listener for rates list
    private AdapterView.OnItemClickListener itemClickListener;
    // the dialog listener
    private DialogInterface.OnClickListener exitListener;
    // FROM CONTEXT
    // the parent activity
    private MainActivity parentActivity;
    // DATA FIELDS
    // data structures for data
    RatesAdapter rateAdapter;
    TradeClient rateFeed;

    /**
     * The listeners and the handler are created here so that they already exist when onCreate and
     * the search path use them.
     */
    public AllRatesActivity() {
        super();
        // initializing the exit dialog listener
        this.exitListener = new AllRatesDialogListener(this);
        // initializing the refresher handler
        this.refreshHandler = new AllRatesHandler(this);
        // initializing the click listener for the rates list
        this.itemClickListener = new RateItemClickListener(this);
    }

    /**
     * This method shows the rates matching the search query.
     */
    private void showSearchResults(final String query) {
        // initializing the feed
        this.rateFeed = TradeClient.initAndGetInstance(this);
        // The handler is keyed by toString(). onPause removes it and onResume re-adds it under the
        // same key, so all three places must use the same key.
        this.rateFeed.addHandler(toString(), this.refreshHandler);
        // Creating an adapter for the data in search mode
        this.rateAdapter = new RatesAdapter(this, this.rateFeed, 2, query);
        setListAdapter(this.rateAdapter);
        // setting the click listener
        getListView().setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Opening the instant order activity and passing the symbol in the
     * intent.
     */
    final void openInstantOrder() {
        // starting a new activity
        final Intent intent = new Intent(this, InstantOrderActivity.class);
        intent.putExtra("symbol", this.symbol);
        // All three screens share request code 7. onDestroy finishes them by this code, and
        // onActivityResult does not check it.
        startActivityForResult(intent, 7);
    }

    /**
     * Opening the pending order activity and passing the symbol in the intent.
     */
    final void openPendingOrder() {
        // starting a new activity
        final Intent intent = new Intent(this, PendingOrderActivity.class);
        intent.putExtra("symbol", this.symbol);
        startActivityForResult(intent, 7);
    }

    /**
     * Opening the chart activity and passing the symbol in the intent.
     */
    static void openChart(final AllRatesActivity activity) {
        // starting a new activity
        final Intent intent = new Intent(activity, ChartActivity.class);
        intent.putExtra("symbol", activity.symbol);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * This method shows all the rates and is used when the activity starts.
     */
    public final void loadAllRates() {
        // initializing the feed
        this.rateFeed = TradeClient.initAndGetInstance(this);
        this.rateFeed.addHandler(toString(), this.refreshHandler);
        // creating an adapter for all the data
        this.rateAdapter = new RatesAdapter(this, this.rateFeed, 0);
        setListAdapter(this.rateAdapter);
        // setting the click listener
        getListView().setOnItemClickListener(this.itemClickListener);
    }

    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // on success, the returned action tells which order screen to open
        if (resultCode == RESULT_OK) {
            // Precondition: a RESULT_OK result must carry an "action" extra. If data or the extra
            // is null, this line throws NullPointerException.
            final String action = data.getStringExtra("action");
            if (action.compareTo("instant") == 0) {
                // opening the instant order activity
                openInstantOrder();
            } else if (action.compareTo("pending") == 0) {
                // opening the pending order activity
                openPendingOrder();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every press. Its answer goes to exitListener, and onPause
        // dismisses the most recent one.
        if (this.searchMode) {
            // allowing usual navigation
            super.onBackPressed();
        } else {
            // initializing the dialog
            this.exitDialog = new ChoiceDialog(this);
            this.exitDialog
                    .setTitle(ResourceStrings.getString(StringIds.exitDialogTitle));
            this.exitDialog
                    .setMessage(ResourceStrings.getString(StringIds.exitDialogMessage));
            this.exitDialog.setChoiceListener(this.exitListener);
            this.exitDialog.show();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Any exception below sends the user back to MainActivity and finishes this activity. This
        // includes a failed cast of the parent.
        try {
            // The feed is obtained before super.onCreate runs.
            if (this.rateFeed == null) {
                // initializing the rate feed
                this.rateFeed = TradeClient.initAndGetInstance(this);
            }
            super.onCreate(savedInstanceState);
            // inflating the layout
            setContentView(LayoutIds2.allRates);
            // init search
            this.searchMode = false;
            // Get the intent, verify the action and get the query
            final Intent intent = getIntent();
            // Outside search mode no adapter is set here, so the list stays empty until
            // loadAllRates runs.
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                final String query = intent
                        .getStringExtra(SearchManager.QUERY);
                this.searchMode = true;
                this.showSearchResults(query);
            } else {
                this.searchMode = false;
            }
            // setting up the list view
            getListView().setScrollbarFadingEnabled(true);
            // popup
            this.instantOrderItem = new PopupItem();
            this.instantOrderItem.setText(ResourceStrings.getString(StringIds.rateInstantOrder));
            this.instantOrderItem.setDrawable(getResources().getDrawable(
                    DrawableIds.popupTrade));
            this.marketOrderItem = new PopupItem();
            this.marketOrderItem.setText(ResourceStrings.getString(StringIds.marketOrder));
            this.marketOrderItem.setDrawable(getResources().getDrawable(
                    DrawableIds.popupTrade));
            this.pendingOrderItem = new PopupItem();
            this.pendingOrderItem.setText(ResourceStrings.getString(StringIds.ratePendingOrder));
            this.pendingOrderItem.setDrawable(getResources().getDrawable(
                    DrawableIds.popupPending));
            this.chartItem = new PopupItem();
            this.chartItem.setText(ResourceStrings.getString(StringIds.rateChart));
            this.chartItem.setDrawable(getResources().getDrawable(
                    DrawableIds.popupChart));
            this.addFavoriteItem = new PopupItem();
            this.addFavoriteItem.setText(ResourceStrings.getString(StringIds.rateAddFavourite));
            this.addFavoriteItem.setDrawable(getResources().getDrawable(
                    DrawableIds.popupFavouriteAdd));
            // remember the context activity
            this.parentActivity = (MainActivity) getParent();
            // finally, still not in search mode, set the tab reference in the
            // main activity.
            if (!this.searchMode) {
                this.parentActivity.setAllRatesTab(this);
            }
        } catch (final Exception e) {
            // returning to the root
            startActivity(new Intent(AllRatesActivity.this, MainActivity.class));
            // finishing the activity
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // finishing any order or chart activity started for a result
        finishActivity(7);
        // calling the super class method
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Get the intent, verify the action and get the query
        this.searchMode = false;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            final String query = intent.getStringExtra(SearchManager.QUERY);
            this.searchMode = true;
            this.showSearchResults(query);
        } else {
            this.searchMode = false;
        }
        // calling the super class method
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        // calling super class method
        super.onPause();
        // dismissing the exit dialog
        if (this.exitDialog != null) {
            this.exitDialog.dismiss();
        }
        // removing the rate popup
        if (this.ratePopup != null) {
            this.ratePopup.dismiss();
        }
        // removing the handler from the client
        if (this.rateFeed != null) {
            // Refreshes stop while paused. onResume registers the handler again under the same
            // key.
            this.rateFeed.removeHandler(toString());
        }
    }

    @Override
    protected void onResume() {
        // calling super class method
        super.onResume();
        try {
            // registering the refresh handler again
            if (this.rateFeed != null) {
                this.rateFeed
                        .addHandler(toString(), this.refreshHandler);
            }
        } catch (final Exception e) {
            // returning to the root
            startActivity(new Intent(AllRatesActivity.this, MainActivity.class));
            // finishing the activity
            finish();
        }
    }

}
