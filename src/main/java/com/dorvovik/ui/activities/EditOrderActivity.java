package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvovik.format.NumberFormatter;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.TradeController;
import com.dorvovik.model.data.Asset;
import com.dorvovik.model.data.Quote;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.ui.rates.TooltipPopup;
import com.dorvovik.ui.stuff.MessageToast;

import java.text.SimpleDateFormat;

/**
 * Screen for editing one existing order, looked up by the int "order" extra. order.orderType decides
 * what can change: values 0 and 1 allow volume edits and show profit, values above 1 allow price
 * edits instead.
 */
public class EditOrderActivity extends Activity
{
    private final int colorPositive = Color.rgb(0x00, 0xCC, 0x00);
    private final int colorNegative = Color.rgb(0xCC, 0x00, 0x00);
    private final int colorNeutral = Color.rgb(0x00, 0x00, 0xCC);
    private boolean hasTitleFeature = false;
    private TradeClient dataManager;
    private TextView idLabel;
    private TextView symbolLabel;
    private TextView priceLabel;
    private TextView dateLabel;
    TextView rateLabel;
    private TextView profitLabel;
    EditText stopLossField;
    EditText takeProfitField;
    EditText priceField;
    EditText volumeField;
    Button submitButton;
    private Button actionButton;
    private TextView titleLabel;
    private TextView subtitleLabel;
    private ImageView infoIcon;
    ConfirmDialog progressDialog;
    MessageDialog alertDialog;
    ChoiceDialog confirmDialog;
    TooltipPopup volumePopup;
    Asset instrument;
    Quote quote;
    TradeController account;
    Statement order;
    int sourceIndex;
    /**
     * Nesting counter for beginLoading/endLoading; each begin must be matched by exactly one end.
     */
    int loadCount = 0;
    /**
     * While true, beginLoading keeps the submit button disabled.
     */
    boolean submitting = false;
    // Listeners
    private TextWatcher volumeWatcher = new OrderPriceWatcher(this);
    TextView.OnEditorActionListener volumeEditorListener = new EditOrderEditorActionListener(this);
    private View.OnClickListener stopLossClick = new EditOrderStopLossClickListener(this);
    private View.OnClickListener takeProfitClick = new EditOrderTakeProfitClickListener(this);
    private View.OnClickListener priceClick = new EditOrderPriceClickListener(this);
    private View.OnClickListener infoClick = new EditOrderQuickAdjustClickListener(this);
    // Handlers
    private Handler updateHandler = new EditOrderHandler(this);
    DialogInterface.OnClickListener alertDialogListener = new EditOrderClickListener(this);
    private View.OnFocusChangeListener focusListener = new EditOrderFocusListener(this);
    private View.OnClickListener buttonsListener = new EditOrderSubmitListener(this);
    DialogInterface.OnClickListener confirmListener = new EditOrderDialogListener(this);
    
    /*
     * Runnables
     */
    Runnable dismissProgressTask = new EditOrderDismissTask(this);
    
    Runnable cancelTask = new EditOrderCancelTask(this);
    
    Runnable closeTask = new EditOrderCountdownTask(this);
    
    public EditOrderActivity()
    {
        super();
    }
    
    /*
     * Round the entered value down to the step, keeping it within the instrument minimum and the order volume
     */
    private double roundToStep(double d, long step)
    {
        // The value works in hundredths, so step is in hundredths too. For example, 1.237 with
        // step 10 becomes 123.7, rounds to 124, loses 124 % 10 = 4 to give 120, and returns 1.20.
        d *= 100.0f;
        d = Math.round(d);
        d = d - d % step;
        
        // At or below the minimum, the minimum itself is pushed up to the next step multiple. For
        // example, minVolume 0.05 with step 10 gives 5, remainder 5, then 10, which returns 0.10.
        if ((d / 100.0f) <= instrument.minVolume)
        {
            d = Math.round(instrument.minVolume * 100.0f);
            long remain = (long)(d % step);
            
            if (remain != 0)
            {
                d = d + step - remain;
                d = Math.round(d);
            }
            
            d = d / 100.0f;
        }
        else
        {
            d = d / 100.0f;
        }
        
        // The cap runs last, so order.volume wins even over the minimum; the result never
        // exceeds it.
        if (d > order.volume)
        {
            d = order.volume;
        }
        
        return d;
    }
    
    /*
     * Round the value using the instrument's own step
     */
    static double normalizeVolume(EditOrderActivity activity, double value)
    {
        // The volume step is converted into the hundredths roundToStep expects, e.g. 0.01 gives 1 and 0.1
        // gives 10.
        return activity.roundToStep(value, Math.round(activity.instrument.volumeStep * 100.0));
    }
    
    static double adjustVolume(EditOrderActivity activity, double value, long step)
    {
        return activity.roundToStep(value, step);
    }
    
    public static void start(Activity act, int order)
    {
        Intent i = new Intent();
        i.setClass(act, EditOrderActivity.class);
        i.putExtra("order", order);
        // Request code 7 matches the finishActivity(7) that the calling activities issue in
        // onDestroy, so this screen closes together with its caller.
        act.startActivityForResult(i, 7);
    }
    
    private void addValidation(EditText ed)
    {
        // Each field gets its own watcher bound to that field.
        ed.addTextChangedListener(new EditOrderPriceWatcher(this, ed));
    }
    
    /*
     * Validate entered value for proper format
     */
    private boolean validateField(EditText t, boolean zero)
    {
        boolean valid = false;
        // Empty text is reported through MessageToast and every other rejection through a short
        // Toast. Every failure moves focus back to the field and returns false.
        String p = t.getText().toString();
        
        if (p.equals(""))
        {
            MessageToast.showMessage(this, ResourceStrings.getString(StringIds.invalidValue));
            t.requestFocus();
        }
        else
        {
            try
            {
                double hr = Double.parseDouble(t.getText().toString());
                
                // With zero set, exactly 0 is rejected as well; negative values are always
                // rejected.
                if (hr == 0 && zero)
                {
                    Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue), Toast.LENGTH_SHORT)
                            .show();
                    t.requestFocus();
                    return valid;
                }
                
                if (hr < 0)
                {
                    Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue), Toast.LENGTH_SHORT)
                            .show();
                    t.requestFocus();
                    return valid;
                }
                
                valid = true;
            }
            catch (NumberFormatException ex)
            {
                Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue), Toast.LENGTH_SHORT)
                        .show();
                t.requestFocus();
                return valid;
            }
        }
        
        return valid;
    }
    
    /*
     * Accepts zero, rejects empty, malformed and negative values
     */
    static boolean isValidStopLevel(EditOrderActivity activity, EditText field)
    {
        return activity.validateField(field, false);
    }
    
    /*
     * Rejects empty, malformed, zero and negative values
     */
    static boolean isValidPrice(EditOrderActivity activity, EditText field)
    {
        return activity.validateField(field, true);
    }
    
    final void updateRateLabels()
    {
        // Without instrument data the digits fall back to 5, the same default onCreate uses.
        int symbolDigits = (instrument == null) ? 5 : instrument.digits;
        // ---- Update rate box ----
        // Get current quote
        Quote q = dataManager.getCache().getEntry(order.symbol);
        String rate = "";
        // With no cached quote, the stored order.currentPrice is shown instead of a live price.
        if (q == null)
        {
            rate = NumberFormatter.format(order.currentPrice, symbolDigits, false);
        }
        else
        {
            // Quote side: with openFlag 1, even order types read bid and odd types read ask; any
            // other openFlag reverses this.
            if (order.openFlag == 1)
            {
                if (order.orderType % 2 == 0)
                {
                    rate = q.bid;
                }
                else
                {
                    rate = q.ask;
                }
            }
            else
            {
                if (order.orderType % 2 == 0)
                {
                    rate = q.ask;
                }
                else
                {
                    rate = q.bid;
                }
            }
        }
        rateLabel.setText(rate);
        // Profit data only for order types 0 and 1
        if (order.orderType <= 1)
        {
            // ---- Update profit data ----
            String profitText = "";
            // The case-insensitive JPY check switches profit formatting from 2 to 0.
            if (!dataManager.getCache().getCurrency().equalsIgnoreCase("JPY"))
            {
                profitText = NumberFormatter.format(order.profit, 2, true);
            }
            else
            {
                profitText = NumberFormatter.format(order.profit, 0, true);
            }
            profitLabel.setText(profitText);
            // Profit color depends on client state and profit sign
            int profitColor = colorNegative;
            // While the client is active, profit is drawn neutral whatever its sign. Otherwise it
            // is colorNegative below zero and colorPositive at zero and above, so the initial
            // value is always overwritten.
            if (dataManager.isPointsMode())
            {
                profitColor = colorNeutral;
            }
            else
            {
                if (order.profit < 0)
                {
                    profitColor = colorNegative;
                }
                else
                {
                    profitColor = colorPositive;
                }
            }
            profitLabel.setTextColor(profitColor);
        }
    }
    
    protected final void beginLoading()
    {
        loadCount++;
        if (loadCount > 0)
        {
            // Submit is enabled only while instrument.tradeMode is positive and no submit is in
            // progress; this is re-evaluated on every nested begin.
            submitButton.setEnabled((instrument.tradeMode > 0) && !submitting);
        }
    }
    
    protected final void endLoading()
    {
        loadCount--;
        // Submit returns to disabled once the last outstanding load ends.
        if (loadCount == 0)
        {
            submitButton.setEnabled(false);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            // Pickers return the target in "returnField" ("SL", "TP" or "Price") and the text in
            // "returnValue". Matching is case-sensitive, and any other name is ignored.
            String field = data.getStringExtra("returnField");
            String value = data.getStringExtra("returnValue");
            if (field.compareTo("SL") == 0)
            {
                stopLossField.setText(value);
            }
            else
            {
                if (field.compareTo("TP") == 0)
                {
                    takeProfitField.setText(value);
                }
                else
                {
                    if (field.compareTo("Price") == 0)
                    {
                        priceField.setText(value);
                    }
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            // requestFeature must run before setContentView; Android refuses it once content has
            // been set.
            this.hasTitleFeature = this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
            // ---- Set content and title ----
            setContentView(LayoutIds2.editOrder);
            if (hasTitleFeature)
            {
                getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds2.custom_title);
                // Custom title views
                titleLabel = (TextView) findViewById(ViewIds.title_text);
                subtitleLabel = (TextView) findViewById(ViewIds.subtitle_text);
                String title = ResourceStrings.getString(StringIds.appTitle);
                String subTitle = ResourceStrings.getString(StringIds.modifyOrder);
                if (this.hasTitleFeature)
                {
                    titleLabel.setText(title);
                    subtitleLabel.setText(subTitle);
                }
                else
                {
                    super.setTitle(title + " - " + subTitle);
                }
                // Hide title button
                Button tt = (Button) findViewById(ViewIds.refresh_button);
                // Hidden as GONE, so the button takes no space in the title bar.
                tt.setVisibility(View.GONE);
                // Align subtitle to the right
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, 5, 0);
                subtitleLabel.setLayoutParams(params);
            }
            // Order Id
            int orderId = -1;
            // A missing extra passes -1 to findPosition. A null order closes the screen with
            // RESULT_CANCELED.
            Intent i = getIntent();
            if (getIntent().hasExtra("order"))
            {
                orderId = i.getIntExtra("order", -1);
            }
            // Trade client instance
            dataManager = TradeClient.initAndGetInstance(this);
            // Registered before the order lookup under this.toString(); onDestroy removes it with
            // the same key, which also covers the early finish.
            dataManager.addHandler(this.toString(), updateHandler);
            order = dataManager.getTrades().findPosition(orderId);
            if (order == null)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            else
            {
                this.quote = dataManager.getCache().getEntry(order.symbol);
                instrument = dataManager.getCache().getItem(order.symbol);
                account = dataManager.getTrades().getTradeController();
                int symbolDigits = 5;
                if (instrument != null)
                {
                    symbolDigits = instrument.digits;
                }
                // Get visual objects
                idLabel = (TextView) findViewById(ViewIds.order_ticket);
                symbolLabel = (TextView) findViewById(ViewIds.symbol_label);
                priceLabel = (TextView) findViewById(ViewIds.order_type_volume);
                dateLabel = (TextView) findViewById(ViewIds.open_time);
                rateLabel = (TextView) findViewById(ViewIds.current_rate);
                profitLabel = (TextView) findViewById(ViewIds.profit_label);
                stopLossField = (EditText) findViewById(ViewIds.stop_loss_edit);
                takeProfitField = (EditText) findViewById(ViewIds.take_profit_edit);
                priceField = (EditText) findViewById(ViewIds.price_edit);
                volumeField = (EditText) findViewById(ViewIds.volume_edit);
                submitButton = (Button) findViewById(ViewIds.modify_button);
                actionButton = (Button) findViewById(ViewIds.action_button);
                infoIcon = (ImageView) findViewById(ViewIds.info_icon);
                // Add data to views
                idLabel.setText("#" + order.ticket);
                symbolLabel.setText(order.symbol);
                // Description label
                priceLabel.setText(ResourceStrings.getFormattedString(StringIds.orderTypeVolume, ResourceStrings
                        .getOrderTypeName(order), order.volume));
                // Add volume
                volumeField.setText(NumberFormatter.format(order.volume, 2, false));
                // Update date and time
                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                // Day-first, 24-hour format, minute precision.
                dateLabel.setText(dateFormatter.format(order.startDate));
                // Rate box with current rate
                updateRateLabels();
                // Set prices
                stopLossField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // These values are set before any watcher is attached, so loading them never
                // triggers validation or the volume watcher.
                stopLossField.setText(NumberFormatter.format(order.stopLoss, symbolDigits, false));
                takeProfitField.setText(NumberFormatter.format(order.takeProfit, symbolDigits, false));
                priceField.setText(NumberFormatter.format(order.openPrice, symbolDigits, false));
                // Price can only be changed for order types above 1
                if (order.orderType < 2)
                {
                    priceField.setEnabled(false);
                }
                // Action button text
                String actionText = (order.orderType < 2) ? ResourceStrings.getString(StringIds.close)
                        : ResourceStrings.getString(StringIds.delete);
                actionButton.setText(actionText);
                // Customize button
                if (order.orderType > 1)
                {
                    actionButton.setBackgroundResource(DrawableIds.deleteButtonBackground);
                }
                // Add button listeners
                submitButton.setOnClickListener(buttonsListener);
                actionButton.setOnClickListener(buttonsListener);
                // Set focus initialy
                actionButton.requestFocus();
                // Market does not run - disable everything
                boolean trading = instrument != null && instrument.tradeMode > 0;
                infoIcon.setEnabled(trading);
                // A missing instrument or a market value of 0 or less locks every editable
                // control (the price only when the instrument is missing). Submit always starts
                // disabled, whatever the market state.
                volumeField.setEnabled(trading && (order.orderType < 2));
                stopLossField.setEnabled(trading);
                takeProfitField.setEnabled(trading);
                priceField.setEnabled((order.orderType > 1) && instrument != null);
                actionButton.setEnabled(trading);
                submitButton.setEnabled(false);
                // Disable editing - use picker instead
                stopLossField.setFocusable(false);
                takeProfitField.setFocusable(false);
                priceField.setFocusable(false);
                volumeField.setFocusable(order.orderType < 2);
                // Bind click to picker activities
                stopLossField.setOnClickListener(stopLossClick);
                takeProfitField.setOnClickListener(takeProfitClick);
                if (priceField.isEnabled())
                {
                    // The picker is bound only when the price is editable, i.e. for order types
                    // above 1.
                    priceField.setOnClickListener(priceClick);
                }
                infoIcon.setOnClickListener(infoClick);
                // Listen to volume changes
                volumeField.setOnEditorActionListener(volumeEditorListener);
                volumeField.addTextChangedListener(volumeWatcher);
                // Hide quick adjust icon for order types above 1
                if (order.orderType > 1)
                {
                    infoIcon.setVisibility(View.GONE);
                    infoIcon.setOnClickListener(null);
                    volumeField.setOnEditorActionListener(null);
                    volumeField.removeTextChangedListener(volumeWatcher);
                    profitLabel.setText("-");
                }
                // Validate price fields on change
                addValidation(stopLossField);
                addValidation(takeProfitField);
                addValidation(priceField);
            }
        }
        catch (Exception e)
        {
            // Global exception handling
            startActivity(new Intent(this, MainActivity.class));
            // Any exception during setup hands over to MainActivity and closes this screen.
            finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Dismiss the volume popup
        if (volumePopup != null)
        {
            // Dismissing here keeps the popup from outliving this activity's window.
            volumePopup.dismiss();
        }
        // Remove handler
        dataManager.removeHandler(this.toString());
        // Closes any child this activity still has open under request code 7.
        this.finishActivity(7);
        // Perform default code
        super.onDestroy();
    }
    
    /**
     * Set the title for either custom or default version
     */
    @Override
    public void setTitle(CharSequence title)
    {
        if (this.hasTitleFeature)
        {
            // The custom title clears the subtitle so only the new title shows.
            this.titleLabel.setText(title);
            this.subtitleLabel.setText("");
        }
        else
        {
            super.setTitle(title);
        }
    }
}
