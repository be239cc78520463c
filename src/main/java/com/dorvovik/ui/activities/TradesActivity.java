/*
 * Shows trades in a list, with an animated balance panel on the normal screen and a query-filtered
 * list on a search screen. onCreate picks the layout from the intent and sets searchMode, and
 * onResume calls reloadData then updateList. The options menu switches dataModel between
 * aggregated, detailed and points views before refreshing. dataModel, obtained from
 * TradeClient.initAndGetInstance, holds the shared state. refreshHandler is registered with it
 * under this activity's toString() by onCreate's search branch, setupAdapter and reloadData, and
 * removed in onPause. Failures in onCreate or onResume start MainActivity and finish this screen.
 */
package com.dorvovik.ui.activities;

import android.app.ListActivity;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.AnimIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.ui.lists.ListItemAdapter;
import com.dorvovik.ui.lists.TradesAdapter;
import com.dorvovik.ui.lists.TradesRowBalance;

/**
 * List screen for trades that switches between ListItemAdapter and TradesAdapter according to
 * dataModel.isAggregated(). A search intent always uses ListItemAdapter, filtered by the query.
 */
public class TradesActivity extends ListActivity {
    /**
     * Adapter for the detailed list and for every search screen; it is null until onCreate,
     * setupAdapter, updateList or a menu choice creates it.
     */
    ListItemAdapter tradesAdapter;
    /**
     * Adapter for the aggregated view; updateList creates it when first needed.
     */
    private TradesAdapter aggregateAdapter;
    TradeClient dataModel;
    MessageDialog progressDialog;
    /**
     * Exit confirmation, rebuilt on each back press outside search mode and dismissed in onPause
     * so it does not outlive the window.
     */
    ChoiceDialog confirmDialog;
    private MainActivity mainActivity;
    private LinearLayout balanceContainer;
    private TradesRowBalance balanceRow;
    boolean balanceHidden;

    /**
     * outAnimation holds AnimIds.balanceShow and inAnimation holds AnimIds.balanceHide; only
     * inAnimation carries animationListener. Both stay null on a search screen.
     */
    Animation outAnimation;
    private Animation inAnimation;
    /**
     * True for an ACTION_SEARCH intent; it forces the detailed adapter, hides the options menu and
     * makes Back skip the exit dialog.
     */
    boolean searchMode;

    private View.OnClickListener rowClickListener = new TradesToggleClickListener(this);
    private Animation.AnimationListener animationListener = new ListMarginAnimationListener(this);
    private DialogInterface.OnClickListener dialogClickListener = new ExitDialogClickListener(this);

    /**
     * Registered with dataModel under the key toString(), which onPause uses to unregister it.
     */
    private Handler refreshHandler = new TradesHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new TradesItemClickListener(this);

    /**
     * Needs inAnimation, so it only works after onCreate's non-search branch; the animation
     * listener attached there receives the hide animation's events.
     */
    final void hideBalance() {
        balanceHidden = true;
        findViewById(ViewIds.balance_panel).startAnimation(inAnimation);
    }

    /**
     * Re-registers refreshHandler, which onPause removed, then refreshes the adapter for the
     * current mode; unlike updateList, it does not create a missing adapter.
     */
    final void reloadData() {
        if (dataModel != null) {
            dataModel.addHandler(toString(), refreshHandler);
            if (dataModel.isAggregated() && !searchMode) {
                aggregateAdapter.rebuild();
            } else {
                tradesAdapter.reload();
            }
        }
    }

    // Plays the out animation on the balance row and resets the list's margins
    static void showBalance(TradesActivity activity) {
        activity.balanceHidden = false;
        activity.findViewById(ViewIds.balance_panel).startAnimation(activity.outAnimation);
        // The cast needs the list's layout params to be MarginLayoutParams; setting them back
        // applies the zeroed margins.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.getListView()
                .getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        activity.getListView().setLayoutParams(layoutParams);
    }

    /**
     * Makes sure the adapter for the current view exists, creating it and setting the aggregated
     * flag to match. It then notifies that adapter of new data and copies the account totals into
     * the balance row.
     */
    final void updateList() {
        // A search screen always takes the detailed branch, even when dataModel is aggregated.
        if (dataModel.isAggregated() && !searchMode) {
            if (aggregateAdapter == null) {
                if (dataModel == null) dataModel = TradeClient.initAndGetInstance(this);
                dataModel.setAggregated(true);
                aggregateAdapter = new TradesAdapter(this, dataModel);
                setListAdapter(aggregateAdapter);
            }
            aggregateAdapter.notifyDataSetChanged();
        } else {
            if (tradesAdapter == null) {
                if (dataModel == null) dataModel = TradeClient
                        .initAndGetInstance(this);
                dataModel.setAggregated(false);
                tradesAdapter = new ListItemAdapter(this, dataModel);
                setListAdapter(tradesAdapter);
            }
            tradesAdapter.notifyDataSetChanged();
        }
        if (dataModel == null) {
            dataModel = TradeClient.initAndGetInstance(this);
        }
        // balanceRow is null on a search screen, so only the normal layout gets totals; any
        // exception while reading or setting them is ignored.
        if (balanceRow != null) {
            try {
                balanceRow.setValues(dataModel.getCache().getCurrency(), dataModel.getTrades().getBalance(),
                    dataModel.getTrades().getTotalProfit(), dataModel.getTrades().getMargin(),
                    dataModel.getTrades().getFreeMargin(), dataModel.getSettings().getSelectedIndex());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces dataModel with TradeClient.initAndGetInstance and registers refreshHandler. It then
     * installs the adapter matching the aggregated flag along with the row click listener.
     */
    public final void setupAdapter() {
        dataModel = TradeClient.initAndGetInstance(this);
        dataModel.addHandler(toString(), refreshHandler);
        if (dataModel.isAggregated()) {
            aggregateAdapter = new TradesAdapter(this, dataModel);
        } else {
            tradesAdapter = new ListItemAdapter(this, dataModel);
        }
        setListAdapter(dataModel.isAggregated() ? aggregateAdapter : tradesAdapter);
        getListView().setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onBackPressed() {
        // On a search screen Back behaves as usual; elsewhere it asks for confirmation first and
        // leaves the choice to dialogClickListener.
        if (searchMode) {
            super.onBackPressed();
            return;
        }
        confirmDialog = new ChoiceDialog(this);
        confirmDialog.setTitle(ResourceStrings.getString(StringIds.exitDialogTitle));
        confirmDialog.setMessage(ResourceStrings.getString(StringIds.exitDialogMessage));
        confirmDialog.setChoiceListener(dialogClickListener);
        confirmDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything runs inside the try, so any exception, for example from the layout or
        // dataModel, starts MainActivity and finishes this screen.
        try {
            super.onCreate(savedInstanceState);
            searchMode = false;
            Intent intent = getIntent();
            if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                setContentView(LayoutIds2.searchList);
                ((TextView) findViewById(android.R.id.empty))
                        .setText(getString(StringIds.noTradesFound));
                // The search query filters the new ListItemAdapter, and no balance panel is built
                // on this layout.
                String query = intent.getStringExtra(SearchManager.QUERY);
                searchMode = true;
                dataModel = TradeClient.initAndGetInstance(this);
                dataModel.addHandler(toString(), refreshHandler);
                tradesAdapter = new ListItemAdapter(this, dataModel, query);
                setListAdapter(tradesAdapter);
                getListView().setOnItemClickListener(itemClickListener);
            } else {
                searchMode = false;
                setContentView(LayoutIds2.trades);
                balanceContainer = (LinearLayout) findViewById(ViewIds.balance_panel);

                if (dataModel == null) dataModel = TradeClient.initAndGetInstance(this);
                // When settings are absent, the currency defaults to empty and digits to 1; the
                // totals stay 0.0 when trades are absent.
                String currency = "";
                int digits = 1;
                if (dataModel.getSettings() != null) {
                    currency = dataModel.getCache().getCurrency() == null ? "" : dataModel.getCache().getCurrency();
                    digits = dataModel.getSettings().getSelectedIndex();
                }
                double balance = 0.0, equity = 0.0, margin = 0.0, free = 0.0;
                if (dataModel.getTrades() != null) {
                    balance = dataModel.getTrades().getBalance();
                    equity = dataModel.getTrades().getTotalProfit();
                    margin = dataModel.getTrades().getMargin();
                    free = dataModel.getTrades().getFreeMargin();
                }
                balanceRow = new TradesRowBalance(this);
                balanceRow.setValues(currency, balance, equity, margin, free, digits);
                inAnimation = AnimationUtils.loadAnimation(this, AnimIds.balanceHide);
                outAnimation = AnimationUtils.loadAnimation(this, AnimIds.balanceShow);
                inAnimation.setAnimationListener(animationListener);
                balanceContainer.addView(balanceRow);
                findViewById(ViewIds.balance_panel).setOnClickListener(rowClickListener);
                // The panel starts hidden because the hide animation plays right away.
                hideBalance();
            }
            getListView().setScrollbarFadingEnabled(true);
            // getParent is only dereferenced outside search mode, where the screen registers
            // itself as MainActivity's trades tab.
            mainActivity = (MainActivity) getParent();
            if (!searchMode) mainActivity.setTradesTab(this);
            progressDialog = new MessageDialog(this);
            // Set last; a LayoutInflater accepts a factory only once, and any failure here is
            // handled by the catch below.
            getLayoutInflater().setFactory(new TradesLayoutFactory(this));
        } catch (Exception e) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Finishes any activity this screen started for result with request code 7 before it goes
        // away.
        finishActivity(7);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with a submenu skip the switch but still refresh below.
        if (!item.hasSubMenu()) {
            // The "action" extra comes from onPrepareOptionsMenu. "aggregative" switches to the
            // aggregated adapter with points off; "normal", "profit" and "points" switch to the
            // detailed adapter, with points mode on only for "points".
            if (item.getIntent().getStringExtra("action").compareTo("aggregative") == 0) {
                dataModel.setAggregated(true);
                dataModel.setPointsMode(false);
                // Each choice builds a fresh adapter, so updateList below only has to notify it.
                aggregateAdapter = new TradesAdapter(this, dataModel);
                setListAdapter(aggregateAdapter);
            } else {
                dataModel.setAggregated(false);
                tradesAdapter = new ListItemAdapter(this, dataModel);
                setListAdapter(tradesAdapter);
                if (item.getIntent().getStringExtra("action").compareTo("points") != 0) {
                    dataModel.setPointsMode(false);
                } else {
                    dataModel.setPointsMode(true);
                }
            }
        }
        // Refresh failures are ignored; the list is still invalidated and the item is reported as
        // handled.
        try {
            dataModel.getTrades().refreshAll();
            updateList();
        } catch (Exception e) {
        }
        getListView().invalidate();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (confirmDialog != null) confirmDialog.dismiss();
        // Unregisters with the same toString() key used when registering.
        if (dataModel != null) dataModel.removeHandler(toString());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt every time it is prepared; returning false on a search screen keeps
        // it from showing.
        menu.clear();
        if (searchMode) return false;
        if (dataModel.isAggregated()) {
            MenuItem item = menu.add(StringIds.menuDetailedView);
            Intent intent = new Intent();
            intent.putExtra("action", "normal");
            item.setIntent(intent);
        } else {
            MenuItem item1 = menu.add(StringIds.menuAggregatedView);
            Intent intent1 = new Intent();
            intent1.putExtra("action", "aggregative");
            item1.setIntent(intent1);
            // The second item toggles points mode: "profit" is offered when it is set,
            // "points" when it is not.
            if (dataModel.isPointsMode()) {
                MenuItem item2 = menu.add(StringIds.menuShowProfit);
                Intent intent2 = new Intent();
                intent2.putExtra("action", "profit");
                item2.setIntent(intent2);
            } else {
                MenuItem item2 = menu.add(StringIds.menuShowPoints);
                Intent intent2 = new Intent();
                intent2.putExtra("action", "points");
                item2.setIntent(intent2);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers the handler and reloads data, then refreshes the adapter and balance row; a
        // failure restarts MainActivity.
        try {
            reloadData();
            updateList();
        } catch (Exception e) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
