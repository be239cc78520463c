/*
 * Builds a pending-order form for one instrument, which the "symbol" extra names. The form has
 * volume, stop-loss, take-profit and entry price fields and four order buttons that share one
 * click listener. onCreate looks up the instrument and its quote through the shared TradeClient
 * and registers a handler under this activity's toString key. It also wires helper listener
 * objects; the static helpers here expose rounding and validation to them. Stop-loss, take-profit
 * and price values come back through onActivityResult by field name. An "instant" action from a
 * result or the menu ends the activity with RESULT_OK and that action, and onDestroy removes the
 * handler and closes the chart started with request code 7.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.dialogs.MessageDialog;
import com.dorvovik.ui.rates.TooltipPopup;
import com.dorvovik.ui.stuff.MessageToast;

public class PendingOrderActivity extends Activity
{
  /**
   * Shared client; onCreate adds a handler to it under toString(), and onDestroy must remove it
   * with that same key.
   */
  private TradeClient dataManager;
  /**
   * Instrument looked up from the "symbol" extra; its volumeStep, minVolume, maxVolume, digits,
   * tradeMode and executionMode drive rounding, formatting, enabled state and the menu.
   */
  Asset instrument;
  TradeController account;
  Statement order;
  Quote quote;
  private TextView nameView;
  EditText volumeInput;
  EditText stopLossInput;
  EditText takeProfitInput;
  EditText entryInput;
  Button buyLimitButton;
  Button sellLimitButton;
  Button buyStopButton;
  private Button sellStopButton;
  private Button chartButton;
  ConfirmDialog progressDialog;
  MessageDialog resultDialog;
  private TextView titleView;
  private TextView subtitleView;
  /**
   * True only when the window accepted FEATURE_CUSTOM_TITLE; titleView and subtitleView are
   * assigned only in that case, so setTitle checks this flag before touching them.
   */
  private boolean customTitle = false;
  private ImageView volumeAdjustIcon;

  /**
   * Created by the field initializers, before onCreate runs, and registered with dataManager
   * inside onCreate.
   */
  private Handler updateHandler = new PendingOrderHandler(this);

  private android.view.View.OnFocusChangeListener volumeFocusListener = new PendingOrderFocusChangeListener(
    this);

  private android.view.View.OnClickListener buttonClickListener = new PendingOrderSubmitClickListener(
    this);

  private android.view.View.OnClickListener chartClickListener = new PendingOrderChartClickListener(
    this);

  TextView.OnEditorActionListener editorActionListener = new PendingOrderEditorDoneListener(
    this);

  private android.view.View.OnFocusChangeListener fieldFocusListener = new PendingOrderFieldFocusListener(
    this);

  DialogInterface.OnClickListener dialogClickListener = new PendingOrderCancelConfirmListener(
    this);

  Runnable dismissProgressTask = new PendingOrderCancelRunnable(this);

  /**
   * onDestroy dismisses this popup when it is non-null.
   */
  TooltipPopup volumePopup;

  View.OnClickListener closeClickListener = new PendingOrderCloseClickListener(this);

  private android.view.View.OnClickListener volumeAdjustListener = new PendingOrderVolumeClickListener(
    this);

  private android.view.View.OnClickListener stopLossClickListener = new StopLossPickerClickListener(
    this);

  private android.view.View.OnClickListener priceClickListener = new PricePickerClickListener(
    this);

  private android.view.View.OnClickListener takeProfitClickListener = new TakeProfitPickerClickListener(
    this);

  /**
   * Snaps a price to the instrument's step, which is volumeStep counted in hundredths, so a step of
   * 0.05 gives step 5. A volumeStep below 0.005 rounds the step to 0, and the modulo in roundToStep
   * then throws ArithmeticException.
   */
  final double roundPrice(double price)
  {
    return roundToStep(price, Math.round(instrument.volumeStep * 100.0D));
  }

  // Rounds down to the step (in hundredths) and clamps to the instrument's range
  private double roundToStep(double price, long step)
  {
    // Works in hundredths to truncate down to a multiple of step: price 1.23 with step 5 gives 123
    // - 123 % 5 = 120, so 1.20.
    long l = Math.round(100.0D * price);
    double d = (l - l % step) / 100.0D;
    // A result at or under minVolume moves up to the first step at or above it. With minVolume 1.03
    // and step 5, 103 % 5 = 3, so the result is 1.05. An aligned minVolume is returned as it is.
    // Above maxVolume the result is maxVolume itself, which is not aligned to the step.
    if (d <= instrument.minVolume)
    {
      Double scaledMin = Double.valueOf(Math.round(100.0D * instrument.minVolume));
      l = (long) (scaledMin.doubleValue() % step);
      if (l == 0L)
        d = scaledMin.doubleValue() / 100.0D;
      else
        d = Math.round(scaledMin.doubleValue() + step - l) / 100.0D;
    }
    else if (d > instrument.maxVolume)
      d = Double.valueOf(instrument.maxVolume).doubleValue();
    return d;
  }

  // Gives the listener classes access to roundToStep
  static double stepRound(PendingOrderActivity activity, double price, long step)
  {
    return activity.roundToStep(price, step);
  }

  /**
   * Moves volumeInput onto the instrument's step. Returns false when the text does not parse,
   * including empty text, and when the value is already on the step. Returns true for a zero
   * value, which it leaves untouched, and when it rewrote the field. Example with step 5,
   * minVolume 0.10 and maxVolume 100: "1.23" becomes "1.20" and the result is true.
   */
  final boolean normalizeVolumeInput()
  {
    boolean bool = true;
    double d = 0.0D;
    try
    {
      d = Double.parseDouble(this.volumeInput.getText().toString());
      if (d == 0.0D)
        return bool;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
    double rounded = roundPrice(d);
    if (rounded != d)
    {
      // String.format follows the default locale, so a decimal comma is turned back into a dot
      // that Double.parseDouble accepts.
      String s = String.format("%.2f", new Object[]
      {
        Double.valueOf(rounded)
      });
      String locString = s.replace(',', '.');
      this.volumeInput.setText(locString);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Checks one numeric field and returns true only for a parsed value that is not negative, and
   * also not zero when flag is set. Every rejection shows the invalidValue text and moves focus to
   * the field; empty text uses MessageToast, the other cases a short Toast.
   */
  private boolean validateInput(EditText value, boolean flag)
  {
    EditText view = value;
    boolean flag1 = false;
    if (view.getText().toString().equals(""))
    {
      MessageToast.showMessage(this, ResourceStrings
        .getString(StringIds.invalidValue));
      view.requestFocus();
    }
    else
    {
      try
      {
        double d = Double.parseDouble(view.getText().toString());
        if ((d == 0.0D) && (flag))
        {
          Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue),
            Toast.LENGTH_SHORT).show();
          view.requestFocus();
        }
        else if (d < 0.0D)
        {
          Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue),
            Toast.LENGTH_SHORT).show();
          view.requestFocus();
        }
        else
          flag1 = true;
      }
      catch (NumberFormatException e)
      {
        Toast.makeText(this, ResourceStrings.getString(StringIds.invalidValue),
          Toast.LENGTH_SHORT).show();
        view.requestFocus();
      }
    }
    return flag1;
  }

  // Validation that accepts zero, for the listener classes
  static boolean validateOptional(PendingOrderActivity activity, EditText input)
  {
    return activity.validateInput(input, false);
  }

  /**
   * Hands the instant action back to the caller with RESULT_OK and closes this screen; both the
   * menu and an activity result carrying that action end up here.
   */
  private void finishWithInstant()
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("action", "instant");
    setResult(RESULT_OK, localIntent);
    finish();
  }

  // Validation that rejects zero, for the listener classes
  static boolean validateRequired(PendingOrderActivity activity, EditText input)
  {
    return activity.validateInput(input, true);
  }

  /**
   * Request code 7 lets onDestroy close this chart with finishActivity(7).
   */
  static void openChart(PendingOrderActivity activity)
  {
    Intent intent = new Intent(activity, ChartActivity.class);
    intent.putExtra("symbol", activity.instrument.name);
    activity.startActivityForResult(intent, 7);
  }

  @Override
  public void onActivityResult(int reqCode, int resCode, Intent data)
  {
    // Any RESULT_OK is handled here, whatever reqCode is. A returned "Price" fills entryInput, not
    // volumeInput. A result without returnField must carry an action extra, because getStringExtra
    // returns null otherwise and compareTo would throw.
    if (resCode == RESULT_OK)
    {
      String s1 = data.getStringExtra("returnField");
      String s2 = data.getStringExtra("returnValue");
      if (s1 != null)
      {
        if (s1.compareTo("SL") == 0)
          this.stopLossInput.setText(s2);
        else if (s1.compareTo("TP") == 0)
          this.takeProfitInput.setText(s2);
        else if (s1.compareTo("Price") == 0)
          this.entryInput.setText(s2);
      }
      else if (data.getStringExtra("action").compareTo("instant") == 0)
        finishWithInstant();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // Any exception during setup sends the user to MainActivity and ends this activity.
    try {
      super.onCreate(savedInstanceState);
      // The custom title must be requested before setContentView, or the window rejects it.
      this.customTitle = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
      setContentView(LayoutIds2.pendingOrder);
      if (this.customTitle) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds2.custom_title);
        this.titleView = (TextView) findViewById(ViewIds.title_text);
        this.subtitleView = (TextView) findViewById(ViewIds.subtitle_text);
        String title = ResourceStrings.getString(StringIds.appTitle);
        String sub = ResourceStrings.getString(StringIds.pending_order);
        if (this.customTitle) {
          this.titleView.setText(title);
          this.subtitleView.setText(sub);
        } else
          super.setTitle(title + " - " + sub);
        // The refresh button from the custom title layout is hidden, and the subtitle is pinned to
        // the right edge, centred vertically, with a 5-pixel right margin.
        Button up = (Button) findViewById(ViewIds.refresh_button);
        up.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, 5, 0);
        this.subtitleView.setLayoutParams(params);
      }

      String symbol = getIntent().getStringExtra("symbol");
      this.dataManager = TradeClient.initAndGetInstance(this);
      // The key is this instance's toString(), matching the removeHandler call in onDestroy.
      this.dataManager.addHandler(this.toString(), this.updateHandler);
      this.instrument = this.dataManager.getCache().getItem(symbol);
      this.account = this.dataManager.getTrades().getTradeController();
      // Dereferences instrument.name, so an instrument lookup that gave null throws here and falls
      // into the catch.
      this.quote = this.dataManager.getCache().getEntry(this.instrument.name);
      this.nameView = ((TextView) super.findViewById(ViewIds.symbol_label));
      this.volumeInput = ((EditText) super.findViewById(ViewIds.volume_edit));
      this.stopLossInput = ((EditText) super.findViewById(ViewIds.stop_loss_edit));
      this.takeProfitInput = ((EditText) super.findViewById(ViewIds.take_profit_edit));
      this.entryInput = ((EditText) super.findViewById(ViewIds.price_edit));
      this.buyLimitButton = ((Button) super.findViewById(ViewIds.buy_limit_button));
      this.sellLimitButton = ((Button) super.findViewById(ViewIds.sell_limit_button));
      this.buyStopButton = ((Button) super.findViewById(ViewIds.buy_stop_button));
      this.sellStopButton = ((Button) super.findViewById(ViewIds.sell_stop_button));
      this.chartButton = ((Button) super.findViewById(ViewIds.chart_button));
      this.volumeAdjustIcon = ((ImageView) findViewById(ViewIds.info_icon));
      this.nameView.setText(instrument.description);
      // The volume field uses two fixed decimals, while the other fields use the instrument's
      // digits.
      String s = String.format("%.2f", new Object[] {
        Double.valueOf(0.0D)
      });
      String locString = s.replace(',', '.');
      this.volumeInput.setText(locString);
      this.volumeInput.setOnFocusChangeListener(this.volumeFocusListener);
      this.volumeInput
        .setOnEditorActionListener(new PendingOrderEditorActionListener(
          this));
      this.stopLossInput.setText(NumberFormatter.format(0.0D,
        this.instrument.digits, false));
      this.takeProfitInput.setText(NumberFormatter.format(0.0D,
        this.instrument.digits, false));
      this.entryInput.setText(NumberFormatter.format(0.0D,
        this.instrument.digits, false));
      this.buyLimitButton.setOnClickListener(this.buttonClickListener);
      this.sellLimitButton.setOnClickListener(this.buttonClickListener);
      this.buyStopButton.setOnClickListener(this.buttonClickListener);
      this.sellStopButton.setOnClickListener(this.buttonClickListener);
      this.chartButton.setOnClickListener(this.chartClickListener);
      this.stopLossInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.takeProfitInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.entryInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.entryInput.setOnEditorActionListener(this.editorActionListener);
      this.volumeAdjustIcon.setOnClickListener(this.volumeAdjustListener);
      // The volume icon is enabled when tradeMode is positive. Every edit control is enabled only when
      // tradeMode equals 2.
      this.volumeAdjustIcon.setEnabled(this.instrument.tradeMode > 0);
      // These three fields cannot take focus, so a tap reaches their click listeners rather than
      // starting typed input.
      this.stopLossInput.setFocusable(false);
      this.takeProfitInput.setFocusable(false);
      this.entryInput.setFocusable(false);
      this.stopLossInput.setOnClickListener(this.stopLossClickListener);
      this.takeProfitInput.setOnClickListener(this.takeProfitClickListener);
      this.entryInput.setOnClickListener(this.priceClickListener);
      this.volumeInput.setEnabled(this.instrument.tradeMode == 2);
      this.stopLossInput.setEnabled(this.instrument.tradeMode == 2);
      this.takeProfitInput.setEnabled(this.instrument.tradeMode == 2);
      this.entryInput.setEnabled(this.instrument.tradeMode == 2);
      this.buyLimitButton.setEnabled(this.instrument.tradeMode == 2);
      this.buyStopButton.setEnabled(this.instrument.tradeMode == 2);
      this.sellLimitButton.setEnabled(this.instrument.tradeMode == 2);
      this.sellStopButton.setEnabled(this.instrument.tradeMode == 2);
      // The factory only affects views this inflater creates from now on, not the content view
      // already inflated above.
      getLayoutInflater().setFactory(
        new PendingOrderLayoutFactory(this));
    } catch (Exception e) {
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    super.onCreateOptionsMenu(paramMenu);
    // Adds a single item whose intent carries action "instant", which onOptionsItemSelected reads
    // back.
    MenuItem localMenuItem = paramMenu.add(StringIds.rateInstantOrder);
    Intent localIntent = new Intent();
    localIntent.putExtra("action", "instant");
    localMenuItem.setIntent(localIntent);
    // executionMode 2 retitles the item to marketOrder; both branches set the same icon.
    if (this.instrument.executionMode == 2)
    {
      localMenuItem.setIcon(DrawableIds.popupTrade);
      localMenuItem.setTitle(StringIds.marketOrder);
    }
    else
    {
      localMenuItem.setIcon(DrawableIds.popupTrade);
    }
    return true;
  }

  @Override
  protected void onDestroy()
  {
    if (this.volumePopup != null)
    {
      this.volumePopup.dismiss();
    }
    this.dataManager.removeHandler(this.toString());
    // Closes the chart started by openChart if it is still open.
    finishActivity(7);
    super.onDestroy();
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        // Reads the action extra from the item's intent, which onCreateOptionsMenu sets, and
        // reports the selection as handled whether or not the action matched.
        Intent localIntent = paramMenuItem.getIntent();
        if ((!paramMenuItem.hasSubMenu()) && (localIntent.getStringExtra("action").compareTo("instant") == 0))
            finishWithInstant();
        return true;
    }


  @Override
  public void setTitle(CharSequence sequence)
  {
    // With the custom title, the given text replaces the app title and the subtitle is cleared;
    // otherwise the window title is set.
    if (this.customTitle) {
      this.titleView.setText(sequence);
      this.subtitleView.setText("");
    } else
      super.setTitle(sequence);
  }

}
