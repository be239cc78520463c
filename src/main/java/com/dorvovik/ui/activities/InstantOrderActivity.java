/*
 * Order entry screen for the symbol named in the symbol extra. onCreate takes that symbol's Asset
 * and Quote from the TradeClient cache and shows bid and ask on the sell and buy buttons. It
 * starts volume at 0.00 and stop loss and take profit at zero, and enables inputs only for
 * tradeMode 2. The constructor builds every listener, handler and task up front, each given this
 * activity. Choosing a pending order, from the menu or from a child screen's result, finishes with
 * RESULT_OK and action pending.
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
import android.view.ViewGroup.LayoutParams;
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
import com.dorvovik.ui.stuff.TradeButton;

public class InstantOrderActivity extends Activity{
	/**
	 * Package-private fields, unlike the private ones, are reachable from the helper listener and
	 * task classes in this package that receive this activity.
	 */
	Asset instrument;	
	TradeClient dataService;
	TradeController account;	
	Quote quote;
	Statement statement;
	
	int countdown;
	private TextView symbolLabel;
	EditText volumeEdit; 	
	EditText stopLossEdit;
	EditText takeProfitEdit;
	private TradeButton sellButton;
	TradeButton buyButton;
	private Button chartButton;	

	ConfirmDialog progressDialog;
	MessageDialog resultDialog;
	ChoiceDialog requoteDialog;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView infoIcon;
    TooltipPopup volumePopup;
    private boolean customTitleEnabled;	

    private Handler updateHandler;
    private View.OnFocusChangeListener amountFocusListener;
    View.OnClickListener finishClickListener;
    private View.OnClickListener tradeClickListener;
    private View.OnClickListener chartClickListener;
    DialogInterface.OnClickListener cancelOrderListener;
    DialogInterface.OnClickListener requoteChoiceListener;
    TextView.OnEditorActionListener takeProfitEditorListener;
    private View.OnFocusChangeListener fieldFocusListener;
    Runnable dismissProgressTask;
    Runnable dismissRequoteTask;
    Runnable countdownTask;
    private View.OnClickListener infoClickListener;
    private View.OnClickListener stopLossClickListener;
    private View.OnClickListener takeProfitClickListener;

    /**
     * Every listener and task is built here, before onCreate attaches them; updateHandler is
     * registered with TradeClient in onCreate under toString().
     */
    public InstantOrderActivity(){
        super();
        customTitleEnabled = false;
        updateHandler = new InstantOrderHandler(this);
        amountFocusListener = new FocusLostListener(this);	
        finishClickListener = new DismissAndFinishListener(this);
        tradeClickListener = new OrderSubmitListener(this);
        chartClickListener = new InstantOrderChartClickListener(this);
        cancelOrderListener = new OrderCancelListener(this);
        requoteChoiceListener = new OrderDialogListener(this);
        takeProfitEditorListener = new PriceEditorActionListener(this);
        fieldFocusListener = new PriceFocusListener(this);
        dismissProgressTask = new InstantOrderCancelPriceTask(this);
        dismissRequoteTask = new InstantOrderCancelTask(this);
        countdownTask = new InstantOrderCountdownTask(this);
        infoClickListener = new InstantOrderPopupClickListener(this);
        stopLossClickListener = new StopLossPickListener(this);
        takeProfitClickListener = new TakeProfitPickListener(this);
    }
	
    /**
     * The step is instrument.volumeStep in hundredths, so 0.1 gives a step of 10. The step
     * must not round to 0, because long % 0 throws ArithmeticException.
     */
    final double normalizePrice(double val){
    	// Applied to the volume field by normalizeAmountInput.
    	return roundToStep(val, Math.round(instrument.volumeStep*100));
    }
	    
    // Works in hundredths: rounds down to the step and clamps to the instrument's limits.
    final double roundToStep(double val, long step){
    	// Scales to hundredths, then drops the remainder: val 1.37 with step 10 gives 137, 137 %
    	// 10 = 7, and (137 - 7) / 100 = 1.30.
    	long v_int = Math.round(val*100);
    	double v = (v_int - v_int%step)/100.0;
    	// At or below minVolume, the value snaps up to the first step multiple at or above
    	// minVolume. With minVolume 0.25 and step 10: 25 % 10 = 5, so (25 + 10 - 5) / 100 = 0.30.
    	if (v <= instrument.minVolume){
    		Double full_step = (double) Math.round(instrument.minVolume*100);
    		long ext_step = (long)(full_step % step);
    		if (ext_step == 0){
    			v = (full_step)/100.0;
    		}else{
    			v = Math.round(full_step + step - ext_step)/100.0;
    		}
    	}else if (v > instrument.maxVolume){
    		// Above maxVolume the limit itself is returned, without rounding to the step.
    		v = instrument.maxVolume;
    	}
		return v;
	}

	final void refreshPositionVolumes(){
        // With no quote both buttons show 0; otherwise the bid and ask strings are parsed, and a
        // non-numeric string throws NumberFormatException.
        if (quote == null){
            sellButton.setValue(0);
            buyButton.setValue(0);
        }else{
            sellButton.setValue(Double.parseDouble(quote.bid));
            buyButton.setValue(Double.parseDouble(quote.ask));
        }
    }	
	
	/**
	 * Returns true only for text that parses as a number not below 0, so 0 passes; empty, negative
	 * and unparsable input each show the invalid-volume message and move focus back to the field.
	 */
	final boolean validateAmount(EditText text){
		if (text.getText().toString().equals("")) {
			MessageToast.showMessage(this, ResourceStrings
					.getString(StringIds.invalid_volume));
			text.requestFocus();
		} else {
			try {
				if (Double.parseDouble(text.getText().toString()) < 0) {
					Toast.makeText(this,
							ResourceStrings.getString(StringIds.invalid_volume),
							Toast.LENGTH_SHORT).show();
					text.requestFocus();
				} else
					return true;
			} catch (NumberFormatException e) {
				Toast.makeText(this,
						ResourceStrings.getString(StringIds.invalid_volume),
						Toast.LENGTH_SHORT).show();
				text.requestFocus();
			}
		}
		return false;
	}
	
	/**
	 * Returns true when the field was rewritten to the normalized value, and also for exactly 0,
	 * which is left as typed; unparsable text returns false.
	 */
	final boolean normalizeAmountInput(){
		boolean updated;
		double val;
		try {
			val = Double.parseDouble(volumeEdit.getText().toString());
			if (val == 0)
				return true;
		}catch (NumberFormatException e){
			return false;
		}
		double n_val = normalizePrice(val);
		// A value already on the step, such as 1.30 with step 10, leaves the field alone and
		// returns false.
		if(n_val != val){
			updated = true;
			// The default locale may format with a comma, and replacing it keeps the text readable
			// by Double.parseDouble; 1.37 with step 10 becomes 1.30.
			String s = String.format("%.2f", n_val).replace(',', '.');
			volumeEdit.setText(s);				
		}else{
			updated = false;
		}			
		return updated;
	}	
		
	private void finishWithPending(){
		Intent i = new Intent();
		i.putExtra("action", "pending");
		this.setResult(Activity.RESULT_OK, i);
		finish();			
	}

	final void showChart(){
		Intent i = new Intent(this, ChartActivity.class);
		i.putExtra("symbol", instrument.name);
		// Request code 7 lets onDestroy close the chart with finishActivity(7).
		startActivityForResult(i, 7);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK result is routed by its extras.
		if (resultCode == Activity.RESULT_OK){
			String field = data.getStringExtra("returnField");
			String value = data.getStringExtra("returnValue");
			// A returnField of SL or TP copies returnValue into that field; other field names are
			// ignored.
			if(field!=null){
				if(field.compareTo("SL")==0){
					stopLossEdit.setText(value);
				}
				else if(field.compareTo("TP")==0){
					takeProfitEdit.setText(value);
				}
			}else{
				// Without returnField the result carries an action, and pending passes the pending
				// result up by finishing this screen too.
				String action = data.getStringExtra("action");			
				if(action.compareTo("pending")==0){
					finishWithPending();
				}
			}
		}
	}	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try{
	        super.onCreate(savedInstanceState);	
			// Must precede setContentView; the result picks between the custom title views and a
			// plain window title.
			customTitleEnabled = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			
	        setContentView(LayoutIds2.instant_order);
			if(customTitleEnabled){
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,LayoutIds2.custom_title);
				titleView = (TextView) findViewById(ViewIds.title_text);
				subtitleView = (TextView) findViewById(ViewIds.subtitle_text);
				
				Button refreshBtn = (Button) findViewById(ViewIds.refresh_button);
				refreshBtn.setVisibility(View.GONE);
				
		        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		        params.addRule(RelativeLayout.CENTER_VERTICAL);		
		        params.setMargins(0, 0, 5, 0);
				subtitleView.setLayoutParams(params);
			}
			String symbol = getIntent().getStringExtra("symbol");
			
	        String actionTitle;
	    	
	        dataService = TradeClient.initAndGetInstance(this);
	        dataService.addHandler(this.toString(), updateHandler);
			// instrument is read before any field setup, since the title, number formats and
			// enabled states all depend on it.
			instrument = dataService.getCache().getItem(symbol);
			quote = dataService.getCache().getEntry(symbol);
			account = dataService.getTrades().getTradeController();
	        symbolLabel = (TextView) findViewById(ViewIds.symbol_label);
	        volumeEdit = (EditText) findViewById(ViewIds.volume_edit);
	        stopLossEdit = (EditText) findViewById(ViewIds.stop_loss_edit);
	        takeProfitEdit = (EditText) findViewById(ViewIds.take_profit_edit);
	        sellButton = (TradeButton) findViewById(ViewIds.sell_button);
	        buyButton = (TradeButton) findViewById(ViewIds.buy_button);
	        chartButton = (Button) findViewById(ViewIds.chart_button);
	        infoIcon = (ImageView) findViewById(ViewIds.info_icon);
	        
			// executionMode 2 selects the market execution title. Further down it also disables SL/TP and
			// skips their pick listeners.
			if(instrument.executionMode == 2){
		    	actionTitle = ResourceStrings.getString(StringIds.market_execution_title);	        	
	        }else{
	        	actionTitle = ResourceStrings.getString(StringIds.instant_execution_title);
	        }			
			String appName = ResourceStrings.getString(StringIds.app_name);
			
			if(customTitleEnabled){
				titleView.setText(appName);
				subtitleView.setText(actionTitle);
			}else{
				super.setTitle(appName+" - "+actionTitle);
			}	        
			symbolLabel.setText(instrument.description);				
			// Uses the same comma-to-dot formatting as normalizeAmountInput, giving 0.00.
			String s = String.format("%.2f", 0.0).replace(',', '.');
			volumeEdit.setText(s);
			volumeEdit.setOnFocusChangeListener(amountFocusListener);
			volumeEdit.setOnEditorActionListener(new AmountEditorActionListener(this));	
			// Zero, formatted to the instrument's number of digits.
			stopLossEdit.setText(NumberFormatter.format(0,instrument.digits, false));
			takeProfitEdit.setText(NumberFormatter.format(0,instrument.digits, false));
			
			if(instrument.executionMode == 2){
		        stopLossEdit.setEnabled(false);
		        takeProfitEdit.setEnabled(false);
			}
	        
		    sellButton.setDecimalFormat(instrument.digits,instrument.hasFractionalPips());
		    buyButton.setDecimalFormat(instrument.digits,instrument.hasFractionalPips());	        
		    sellButton.setOnClickListener(tradeClickListener);
		    buyButton.setOnClickListener(tradeClickListener);		    
			refreshPositionVolumes();
	        sellButton.setLabel(ResourceStrings.getString(StringIds.sell));
	        buyButton.setLabel(ResourceStrings.getString(StringIds.buy));
	        
			chartButton.setOnClickListener(chartClickListener);
	        stopLossEdit.setOnFocusChangeListener(fieldFocusListener);
	        takeProfitEdit.setOnFocusChangeListener(fieldFocusListener);
	        takeProfitEdit.setOnEditorActionListener(takeProfitEditorListener);	        

			infoIcon.setOnClickListener(infoClickListener);	
			
			// Not focusable, so taps reach the click listeners instead of opening the keyboard;
			// after setup, the SL and TP branches of onActivityResult are the shown way their text
			// changes.
			stopLossEdit.setFocusable(false);
			takeProfitEdit.setFocusable(false);
			
			if(instrument.executionMode != 2){
				stopLossEdit.setOnClickListener(stopLossClickListener);
				takeProfitEdit.setOnClickListener(takeProfitClickListener);
			}

	        // These calls run last, so they decide the final enabled state of every input. That
	        // includes SL/TP after the executionMode check.
	        buyButton.setEnabled(instrument.tradeMode == 2);
	        sellButton.setEnabled(instrument.tradeMode == 2);
	        stopLossEdit.setEnabled(instrument.tradeMode == 2);
	        takeProfitEdit.setEnabled(instrument.tradeMode == 2);
	        volumeEdit.setEnabled(instrument.tradeMode == 2);
	        infoIcon.setEnabled(instrument.tradeMode == 2);
			// Installed last; a LayoutInflater takes one factory, and a second setFactory on it
			// throws IllegalStateException.
			getLayoutInflater().setFactory(new IconMenuInflaterFactory(this));	        
    	}catch(Exception ex){
    		// Any exception during setup sends the user to MainActivity and closes this screen.
    		startActivity(new Intent(InstantOrderActivity.this, MainActivity.class));
    		finish();
    	}        
    } 	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);	
        // The item's intent names no component and only carries the pending action for
        // onOptionsItemSelected to read.
        MenuItem item = menu.add(StringIds.pending_order);
        Intent i = new Intent();
        i.putExtra("action", "pending");
        item.setIntent(i);
        item.setIcon(DrawableIds.pending_order_icon);
        return true;
    }    

    @Override
    protected void onDestroy() {
        if (volumePopup != null)        	
        	volumePopup.dismiss();
        // Errors from dismissing dialogs are swallowed so the cleanup below still runs.
        try {
	        if (progressDialog != null)
	        	progressDialog.dismiss();
	        if (resultDialog != null)
	        	resultDialog.dismiss();
	        if (requoteDialog != null)
	        	requoteDialog.dismiss();
        } catch (Exception e){
        }
        // Removes the handler added in onCreate under the same key, then closes any chart started
        // with request code 7.
        dataService.removeHandler(this.toString());
        finishActivity(7);
        super.onDestroy();
    }        
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	// Items with submenus are skipped; returning true for every item also stops the framework
    	// from launching the item's intent.
    	if(!item.hasSubMenu()){
            Intent i = item.getIntent();
            String action = i.getStringExtra("action");           
            if(action.compareTo("pending")==0){
            	finishWithPending();
            }
    	}
        return true;
    }
    
    @Override
    public void setTitle(CharSequence title){
		// Unlike onCreate, the custom path only clears the subtitle and leaves its layout as it
		// is.
		if(customTitleEnabled){
			titleView.setText(title);
			subtitleView.setText("");
		}else{
			super.setTitle(title);
		}		
    }
        
}
