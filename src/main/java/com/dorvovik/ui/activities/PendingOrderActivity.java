package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
  private TradeClient dataManager;
  Asset instrument;
  TradeController account;
  Statement quoteSpec;
  Quote symbolInfo;
  private TextView nameView;
  EditText priceInput;
  EditText stopLossInput;
  EditText takeProfitInput;
  EditText entryInput;
  Button minusButton;
  Button plusButton;
  Button upButton;
  private Button downButton;
  private Button instantButton;
  ConfirmDialog layoutHelper;
  MessageDialog dialogHelper;
  private TextView titleView;
  private TextView subtitleView;
  private boolean customTitle = false;
  private ImageView chartImage;

  private Handler updateHandler = new PendingOrderHandler(this);

  private android.view.View.OnFocusChangeListener priceFocusListener = new PendingOrderFocusChangeListener(
    this);

  private android.view.View.OnClickListener buttonClickListener = new PendingOrderSubmitClickListener(
    this);

  private android.view.View.OnClickListener instantClickListener = new PendingOrderRefreshClickListener(
    this);

  TextView.OnEditorActionListener editorActionListener = new PendingOrderEditorDoneListener(
    this);

  private android.view.View.OnFocusChangeListener fieldFocusListener = new PendingOrderFieldFocusListener(
    this);

  DialogInterface.OnClickListener dialogClickListener = new PendingOrderCancelConfirmListener(
    this);

  Runnable refreshTask = new PendingOrderCancelRunnable(this);

  TooltipPopup pickerDialog;

  View.OnClickListener chartClickListener = new PendingOrderCloseClickListener(this);

  private android.view.View.OnClickListener chartOpenListener = new PendingOrderTypeClickListener(
    this);

  private android.view.View.OnClickListener stopLossClickListener = new StopLossPickerClickListener(
    this);

  private android.view.View.OnClickListener priceClickListener = new PricePickerClickListener(
    this);

  private android.view.View.OnClickListener takeProfitClickListener = new TakeProfitPickerClickListener(
    this);

  /**
   * Snaps a price to the instrument's step, which is margin counted in hundredths, so a margin of
   * 0.05 gives step 5. A margin below 0.005 rounds the step to 0, and the modulo in roundToStep
   * then throws ArithmeticException.
   */
  final double roundPrice(double price)
  {
    return roundToStep(price, Math.round(instrument.margin * 100.0D));
  }

  // Rounds down to the step (in hundredths) and clamps to the instrument's range
  private double roundToStep(double price, long step)
  {
    // Works in hundredths. For 12.37 with step 5 this gives 1237, the remainder 2 is removed, and
    // the result is 12.35. Anything finer than 0.01 is lost in the rounding to long.
    long l = Math.round(100.0D * price);
    double d = (l - l % step) / 100.0D;
    // A result at or under minPrice moves up to the first step at or above it. With minPrice 1.03
    // and step 5, 103 % 5 = 3, so the result is 1.05. An aligned minPrice is returned as it is.
    // Above maxPrice the result is maxPrice itself, which is not aligned to the step.
    if (d <= instrument.minPrice)
    {
      Double scaledMin = Double.valueOf(Math.round(100.0D * instrument.minPrice));
      l = (long) (scaledMin.doubleValue() % step);
      if (l == 0L)
        d = scaledMin.doubleValue() / 100.0D;
      else
        d = Math.round(scaledMin.doubleValue() + step - l) / 100.0D;
    }
    else if (d > instrument.maxPrice)
      d = Double.valueOf(instrument.maxPrice).doubleValue();
    return d;
  }

  // Gives the listener classes access to roundToStep
  static double stepRound(PendingOrderActivity activity, double price, long step)
  {
    return activity.roundToStep(price, step);
  }

  /**
   * Returns true when the field holds 0 or has been rewritten to the step-aligned value. Returns
   * false when the text does not parse or is already aligned.
   */
  final boolean normalizePriceInput()
  {
    boolean bool = true;
    double d = 0.0D;
    try
    {
      d = Double.parseDouble(this.priceInput.getText().toString());
      // Zero, the value set in onCreate, is left untouched.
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
      // %.2f follows the default locale and may produce a comma. The comma is turned into a dot so
      // that Double.parseDouble can read the field back.
      String s = String.format("%.2f", new Object[]
      {
        Double.valueOf(rounded)
      });
      String locString = s.replace(',', '.');
      this.priceInput.setText(locString);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Accepts the field only if it is non-empty, parses, is not negative, and is non-zero when flag
   * is set. Every rejection shows the same message and moves focus to the field. The empty case
   * uses MessageToast, and the others use a plain Toast.
   */
  private boolean validateInput(EditText value, boolean flag)
  {
    EditText view = value;
    boolean flag1 = false;
    if (view.getText().toString().equals(""))
    {
      MessageToast.showMessage(this, ResourceStrings
        .getString(StringIds.ai));
      view.requestFocus();
    }
    else
    {
      try
      {
        double d = Double.parseDouble(view.getText().toString());
        if ((d == 0.0D) && (flag))
        {
          Toast.makeText(this, ResourceStrings.getString(StringIds.ai),
            Toast.LENGTH_SHORT).show();
          view.requestFocus();
        }
        else if (d < 0.0D)
        {
          Toast.makeText(this, ResourceStrings.getString(StringIds.ai),
            Toast.LENGTH_SHORT).show();
          view.requestFocus();
        }
        else
          flag1 = true;
      }
      catch (NumberFormatException e)
      {
        Toast.makeText(this, ResourceStrings.getString(StringIds.ai),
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
   * Returns RESULT_OK with action "instant", which is the same shape onActivityResult accepts from
   * the chart.
   */
  private void finishWithInstant()
  {
    Intent localIntent = new Intent();
    localIntent.putExtra("action", "instant");
    setResult(-1, localIntent);
    finish();
  }

  // Validation that rejects zero, for the listener classes
  static boolean validateRequired(PendingOrderActivity activity, EditText input)
  {
    return activity.validateInput(input, true);
  }

  /**
   * Request code 7 links this chart to finishActivity(7) in onDestroy.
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
    // priceInput. A result without returnField must carry an action extra, because getStringExtra
    // returns null otherwise and compareTo would throw.
    if (resCode == -1)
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
    try {
      super.onCreate(savedInstanceState);
      // Feature 7 is the custom title. It must be requested before setContentView, or the window
      // rejects it.
      this.customTitle = getWindow().requestFeature(7);
      setContentView(LayoutIds2.q);
      if (this.customTitle) {
        getWindow().setFeatureInt(7, LayoutIds2.v);
        this.titleView = (TextView) findViewById(ViewIds.d);
        this.subtitleView = (TextView) findViewById(ViewIds.e);
        String title = ResourceStrings.getString(StringIds.b);
        String sub = ResourceStrings.getString(StringIds.bd);
        if (this.customTitle) {
          this.titleView.setText(title);
          this.subtitleView.setText(sub);
        } else
          super.setTitle(title + " - " + sub);
        // Hides the title-bar button and pins the subtitle to the right edge, vertically centred,
        // 5 px in from the edge.
        Button up = (Button) findViewById(ViewIds.k);
        up.setVisibility(8);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(11);
        params.addRule(15);
        params.setMargins(0, 0, 5, 0);
        this.subtitleView.setLayoutParams(params);
      }

      String symbol = getIntent().getStringExtra("symbol");
      this.dataManager = TradeClient.initAndGetInstance(this);
      // The handler is registered under this.toString(). onDestroy removes it with the same key,
      // so the two keys must match.
      this.dataManager.addHandler(this.toString(), this.updateHandler);
      this.instrument = this.dataManager.getCache().getItem(symbol);
      this.account = this.dataManager.getTrades().getTradeController();
      this.symbolInfo = this.dataManager.getCache().getEntry(this.instrument.name);
      this.nameView = ((TextView) super.findViewById(ViewIds.ab));
      this.priceInput = ((EditText) super.findViewById(ViewIds.D));
      this.stopLossInput = ((EditText) super.findViewById(ViewIds.B));
      this.takeProfitInput = ((EditText) super.findViewById(ViewIds.C));
      this.entryInput = ((EditText) super.findViewById(ViewIds.A));
      this.minusButton = ((Button) super.findViewById(ViewIds.ag));
      this.plusButton = ((Button) super.findViewById(ViewIds.aj));
      this.upButton = ((Button) super.findViewById(ViewIds.ah));
      this.downButton = ((Button) super.findViewById(ViewIds.ak));
      this.instantButton = ((Button) super.findViewById(ViewIds.n));
      this.chartImage = ((ImageView) findViewById(ViewIds.H));
      this.nameView.setText(instrument.description);
      // The price field uses two fixed decimals, while the other fields use the instrument's
      // status digits.
      String s = String.format("%.2f", new Object[] {
        Double.valueOf(0.0D)
      });
      String locString = s.replace(',', '.');
      this.priceInput.setText(locString);
      this.priceInput.setOnFocusChangeListener(this.priceFocusListener);
      this.priceInput
        .setOnEditorActionListener(new PendingOrderEditorActionListener(
          this));
      this.stopLossInput.setText(NumberFormatter.format(0.0D,
        this.instrument.status, false));
      this.takeProfitInput.setText(NumberFormatter.format(0.0D,
        this.instrument.status, false));
      this.entryInput.setText(NumberFormatter.format(0.0D,
        this.instrument.status, false));
      this.minusButton.setOnClickListener(this.buttonClickListener);
      this.plusButton.setOnClickListener(this.buttonClickListener);
      this.upButton.setOnClickListener(this.buttonClickListener);
      this.downButton.setOnClickListener(this.buttonClickListener);
      this.instantButton.setOnClickListener(this.instantClickListener);
      this.stopLossInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.takeProfitInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.entryInput.setOnFocusChangeListener(this.fieldFocusListener);
      this.entryInput.setOnEditorActionListener(this.editorActionListener);
      this.chartImage.setOnClickListener(this.chartOpenListener);
      // The chart is enabled when tradeMode is positive. Every edit control is enabled only when
      // tradeMode equals 2.
      this.chartImage.setEnabled(this.instrument.tradeMode > 0);
      // These three fields are not focusable, so a tap reaches their click listeners instead of
      // opening the keyboard.
      this.stopLossInput.setFocusable(false);
      this.takeProfitInput.setFocusable(false);
      this.entryInput.setFocusable(false);
      this.stopLossInput.setOnClickListener(this.stopLossClickListener);
      this.takeProfitInput.setOnClickListener(this.takeProfitClickListener);
      this.entryInput.setOnClickListener(this.priceClickListener);
      this.priceInput.setEnabled(this.instrument.tradeMode == 2);
      this.stopLossInput.setEnabled(this.instrument.tradeMode == 2);
      this.takeProfitInput.setEnabled(this.instrument.tradeMode == 2);
      this.entryInput.setEnabled(this.instrument.tradeMode == 2);
      this.minusButton.setEnabled(this.instrument.tradeMode == 2);
      this.upButton.setEnabled(this.instrument.tradeMode == 2);
      this.plusButton.setEnabled(this.instrument.tradeMode == 2);
      this.downButton.setEnabled(this.instrument.tradeMode == 2);
      // LayoutInflater takes only one factory. If a factory is already set, this call throws and
      // the catch below opens MainActivity.
      getLayoutInflater().setFactory(
        new PendingOrderLayoutFactory(this));
    } catch (Exception e) {
      // Any exception during setup ends this screen and opens MainActivity.
      startActivity(new Intent(this, MainActivity.class));
      finish();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    super.onCreateOptionsMenu(paramMenu);
    // The single item carries an intent with action "instant", which onOptionsItemSelected relies
    // on. When maxLot is 2, the item gets a different icon and title.
    MenuItem localMenuItem = paramMenu.add(StringIds.br);
    Intent localIntent = new Intent();
    localIntent.putExtra("action", "instant");
    localMenuItem.setIntent(localIntent);
    if (this.instrument.executionMode == 2)
    {
      localMenuItem.setIcon(DrawableIds.z);
      localMenuItem.setTitle(StringIds.bs);
    }
    else
    {
      localMenuItem.setIcon(DrawableIds.y);
    }
    return true;
  }

  @Override
  protected void onDestroy()
  {
    // Dismissing the popup stops its window from outliving the activity.
    if (this.pickerDialog != null)
    {
      this.pickerDialog.dismiss();
    }
    this.dataManager.removeHandler(this.toString());
    // Closes the chart started with request code 7, if it is still open.
    finishActivity(7);
    super.onDestroy();
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem)
    {
        // Assumes every item carries an intent with an action extra, as the one from
        // onCreateOptionsMenu does.
        Intent localIntent = paramMenuItem.getIntent();
        if ((!paramMenuItem.hasSubMenu()) && (localIntent.getStringExtra("action").compareTo("instant") == 0))
            finishWithInstant();
        return true;
    }


  @Override
  public void setTitle(CharSequence sequence)
  {
    // With the custom title, the subtitle is cleared so that only the new text shows.
    if (this.customTitle) {
      this.titleView.setText(sequence);
      this.subtitleView.setText("");
    } else
      super.setTitle(sequence);
  }

}
