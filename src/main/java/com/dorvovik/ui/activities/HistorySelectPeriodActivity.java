/*
 * Lets the user pick a from-date and a to-date on two sets of year, month and day wheels. Callers
 * launch it with startForDateRange, which passes both dates as millisecond extras, and read those
 * same keys from an intent with getDateFrom and getDateTo. onCreate seeds each wheel set from the
 * incoming dates and gives each set its own PeriodWheelChangeListener. It hands all six wheels
 * plus startYear to a PeriodConfirmListener on the OK button. setupDayWheels keeps a day wheel
 * sized to its chosen month, and the handler registered with TradeClient under toString() is
 * removed under that key in onDestroy.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;
import kankan.wheel.widget.WheelView;

public class HistorySelectPeriodActivity extends Activity {
	
	private TradeClient dataManager;
	private TextView titleView;
	private TextView subtitleView;
	/**
	 * True only when the window accepted FEATURE_CUSTOM_TITLE in onCreate; titleView and
	 * subtitleView are looked up only in that case, so setTitle checks this flag before touching
	 * them.
	 */
	private boolean customTitleEnabled;
	
	public HistorySelectPeriodActivity() {
		customTitleEnabled = false;
	}
	
	public static Date getDateFrom(Intent i) {
		// A missing extra gives epoch time 0 rather than null.
		return new Date(i.getLongExtra("dateFrom", 0));
	}

	public static void startForDateRange(Activity act, Date from, Date to) {
		Intent i = new Intent();
		i.setClass(act, HistorySelectPeriodActivity.class);		
		// Both dates must be non-null, since getTime is called on them; they travel as epoch
		// milliseconds under the keys the two getters read.
		i.putExtra("dateFrom", from.getTime());
		i.putExtra("dateTo", to.getTime());
		// Request code 7 is what the launching activity receives in onActivityResult.
		act.startActivityForResult(i, 7);
	}
	
	public static Date getDateTo(Intent i) {
		return new Date(i.getLongExtra("dateTo", 0));
	}

	// Rebuilds the day wheel for the selected year and month and keeps the selected day in range.
	final void setupDayWheels(WheelView year, WheelView month, WheelView day) {
		Calendar date = Calendar.getInstance();
		// Day 1 first, so today's day cannot roll a shorter month into the next one.
		date.set(Calendar.DAY_OF_MONTH, 1);
		int dy = date.get(Calendar.YEAR) + year.getCurrentItem();
		date.set(Calendar.YEAR, dy);
		date.set(Calendar.MONTH, month.getCurrentItem());
		// Days in the chosen month, for example 28 for February of a non-leap year and 31 for
		// January.
		int dv = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The adapter lists 1..dv, and its last argument is today's day of month capped at dv,
		// minus one, as a zero-based index.
		day.setViewAdapter(new PeriodNumericAdapter(this, this, 1, dv, Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), dv)-1));
		// Clamps the wheel's own day: at day 31 (index 30) with dv 30, dcurday is 31 and min(30,
		// 31) - 1 = 29 selects day 30.
		int dcurday = day.getCurrentItem() + 1;
		day.setCurrentItem(Math.min(dv, dcurday) - 1, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// requestFeature must run before setContentView or the framework throws; its result
			// decides which title path is used below.
			customTitleEnabled = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
			// Read with the same keys and default 0 as getDateFrom and getDateTo.
			Date from = new Date(getIntent().getLongExtra("dateFrom", 0));
			Date to = new Date(getIntent().getLongExtra("dateTo", 0));
			
			setContentView(LayoutIds2.history_select_period);
	
			if(customTitleEnabled){
				// The title views can be found only once the custom title layout is installed
				// here.
				getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,LayoutIds2.custom_title);
				titleView = (TextView) findViewById(ViewIds.title_text);
				subtitleView = (TextView) findViewById(ViewIds.subtitle_text);
	
				String appName = ResourceStrings.getString(StringIds.app_name);
				String symbolName = ResourceStrings.getString(StringIds.select_period);
				if(customTitleEnabled){
					titleView.setText(appName);
					subtitleView.setText(symbolName);
				
					Button refreshBtn = (Button) findViewById(ViewIds.refresh_button);
					refreshBtn.setVisibility(View.GONE);
					
					// Pins the subtitle to the right edge, centred vertically, with a 5-pixel
					// right margin.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			        params.addRule(RelativeLayout.CENTER_VERTICAL);		
			        params.setMargins(0, 0, 5, 0);
					subtitleView.setLayoutParams(params);
				}else{
					super.setTitle(appName+" - "+symbolName);
				}
			}
			
			dataManager = TradeClient.initAndGetInstance(this);
			// The handler is keyed by toString(), and onDestroy removes it with that same key.
			dataManager.addHandler(this.toString(), new HistorySelectPeriodHandler(this));
			Calendar today = Calendar.getInstance();			
			Calendar dateFrom = Calendar.getInstance();
			dateFrom.setTime(from);
			Calendar dateTo = Calendar.getInstance();
			dateTo.setTime(to);
			WheelView year_from = (WheelView) findViewById(ViewIds.year_from);
			WheelView month_from = (WheelView) findViewById(ViewIds.month_from);
			WheelView day_from = (WheelView) findViewById(ViewIds.day_from);
			WheelView year_to = (WheelView) findViewById(ViewIds.year_to);
			WheelView month_to = (WheelView) findViewById(ViewIds.month_to);
			WheelView day_to = (WheelView) findViewById(ViewIds.day_to);
			
			PeriodWheelChangeListener wheelListenerFrom = new PeriodWheelChangeListener(this, 
					year_from, month_from, day_from);
			PeriodWheelChangeListener wheelListenerTo = new PeriodWheelChangeListener(this, 
					year_to, month_to, day_to);

			// Month names are indexed 0 to 11 to match Calendar.MONTH, so a month value doubles as
			// its wheel index.
			int curMonth = dateFrom.get(Calendar.MONTH);
			String months[] = new String[] {
				DateUtils.getMonthString(0, DateUtils.LENGTH_LONG), 
				DateUtils.getMonthString(1, DateUtils.LENGTH_LONG), 
				DateUtils.getMonthString(2, DateUtils.LENGTH_LONG), 
				DateUtils.getMonthString(3, DateUtils.LENGTH_LONG), 
				DateUtils.getMonthString(4, DateUtils.LENGTH_LONG), 
				DateUtils.getMonthString(5, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(6, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(7, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(8, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(9, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(10, DateUtils.LENGTH_LONG),
				DateUtils.getMonthString(11, DateUtils.LENGTH_LONG)};
			month_from.setViewAdapter(new PeriodStringAdapter(this, this, months, curMonth));
			month_from.setCurrentItem(curMonth);
			month_from.addChangingListener(wheelListenerFrom);
	
			curMonth = dateTo.get(Calendar.MONTH);
			month_to.setViewAdapter(new PeriodStringAdapter(this, this, months, curMonth));
			month_to.setCurrentItem(curMonth);
			month_to.addChangingListener(wheelListenerTo);
	
			// year
			int curYear = today.get(Calendar.YEAR);
			// The year wheels span 21 years, from 20 years back through the current year; index is
			// the offset from startYear, so a date five years back gives index 15.
			int startYear = curYear - 20;
			int endYear = curYear;
			
			int index = dateFrom.get(Calendar.YEAR) - startYear;		
			year_from.setViewAdapter(new PeriodNumericAdapter(this, this, startYear, endYear, index));
			year_from.setCurrentItem(index);
			year_from.addChangingListener(wheelListenerFrom);
			
			index = dateTo.get(Calendar.YEAR) - startYear;		
			year_to.setViewAdapter(new PeriodNumericAdapter(this, this, startYear, endYear, index));
			year_to.setCurrentItem(index);
			year_to.addChangingListener(wheelListenerTo);
			
			// Each day wheel is sized to its month first, then set to the incoming day, which
			// overrides the position setupDayWheels picked.
			setupDayWheels(year_from, month_from, day_from);
			day_from.setCurrentItem(dateFrom.get(Calendar.DAY_OF_MONTH) - 1);
			setupDayWheels(year_to, month_to, day_to);
			day_to.setCurrentItem(dateTo.get(Calendar.DAY_OF_MONTH) - 1);
			
			Button okButton = (Button) findViewById(ViewIds.ok_button);
			okButton.setOnClickListener(new PeriodConfirmListener(this,startYear, year_from, month_from, day_from,year_to, month_to, day_to));		
		}catch(Exception ex){
			// Any exception during setup sends the user to MainActivity and closes this screen.
			startActivity(new Intent(HistorySelectPeriodActivity.this, MainActivity.class));
			finish();
		}
	}
	
    @Override
    protected void onDestroy() {
        // Removes the handler added in onCreate under the same toString() key.
        TradeClient.initAndGetInstance(this).removeHandler(toString());
        super.onDestroy();
    }
	
	@Override
    public void setTitle(CharSequence title){
		// With the custom title, the text goes to titleView and the subtitle is cleared and
		// re-pinned to the right, without the margin onCreate sets.
		if(customTitleEnabled){
			titleView.setText(title);
			subtitleView.setText("");
			
			Button refreshBtn = (Button) findViewById(ViewIds.refresh_button);
			refreshBtn.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params.addRule(RelativeLayout.CENTER_VERTICAL);				
			subtitleView.setLayoutParams(params);			
		}else{
			super.setTitle(title);
		}			
    }
}
