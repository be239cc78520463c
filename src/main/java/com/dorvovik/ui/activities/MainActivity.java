/*
 * Hosts six list activities as tabs and drives the login and connect flow. Each tab's onCreate
 * hands itself back through a setXTab method, which loads its data at once when the session state
 * is 2. onActivityResult chains the screens by request code: LOGIN with RESULT_OK leads to
 * ConnectActivity, CONNECT with RESULT_OK leads to refresh(), and most other results reopen
 * LoginActivity. onCreate starts the login screen when the session state is 0. onDestroy
 * disconnects the session, resets its modes and closes every child activity by request code.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TabHost;
import android.widget.TextView;
import com.dorvovik.model.AppSettings;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.res.DrawableIds;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.StringIds;
import com.dorvovik.res.ViewIds;

public class MainActivity extends TabActivity {

	TradeClient session;
	private TextView titleView;
	private TextView subtitleView;
	private Button headerButton;
	/**
	 * Holds the result of requesting the custom title feature; titleView and subtitleView are set
	 * only when it is true.
	 */
	private boolean customTitle = false;
	
	/**
	 * Each tab field stays null until that tab's onCreate calls its setter; onSearchRequested
	 * calls through these fields.
	 */
	private AllRatesActivity allRatesTab;
	private FavRatesActivity favRatesTab;
	private TradesActivity tradesTab;
	private HistoryActivity historyTab;
	private NewsActivity newsTab;
	private MailActivity mailTab;
	
	private TabHost.OnTabChangeListener tabChangeListener = new MainTabChangeListener(this);
	private Handler updateHandler = new MainHandler(this);
	
	/**
	 * Request codes for child activities; LoginActivity.start uses LOGIN, and the tabs close code
	 * 7 (ERROR) in their onDestroy.
	 */
	final static int LOGIN = 3;
	final static int REGISTER = 5;
	final static int DEMO_REG = 6;
	final static int ERROR = 7;
	final static int CONNECT = 4;
	final static int ABOUT = 2;
	final static int NOTIFICATION = 1;
	
	/**
	 * Switches to the rates tab before launching the connect screen.
	 */
	final void showConnect() {
		this.getTabHost().setCurrentTab(0);
		ConnectActivity.launch(this);
	}
	
	/**
	 * The icon, stretched with FIT_XY, is the tab indicator, and the intent starts cls as the
	 * tab's content.
	 */
	private void addTab(String tag, Class<?> cls, int iconId) {
		ImageView itab = new ImageView(this);
		itab.setScaleType(ScaleType.FIT_XY);
		itab.setImageResource(iconId);
		Intent i = new Intent().setClass(this, cls);
		TabHost.TabSpec spec = getTabHost().newTabSpec(tag);
		spec.setIndicator(itab);
		spec.setContent(i);
		this.getTabHost().addTab(spec);
	}
	
	/**
	 * Registers the update handler; only the rates tab is reloaded here and made current.
	 */
	private void refresh() {
		session.addHandler(this.toString(), updateHandler);
		if (allRatesTab != null) {
			allRatesTab.loadAllRates();
			getTabHost().setCurrentTab(0);
		}
	}
	
	public final void setAllRatesTab(AllRatesActivity a) {
		allRatesTab = a;
		// The tab loads immediately only when getState() returns 2; otherwise it stays empty until
		// something loads it later.
		if (session.getState() == 2) {
			allRatesTab.loadAllRates();
		}
	}
	
	public final void setFavRatesTab(FavRatesActivity a) {
		favRatesTab = a;
		if (session.getState() == 2) {
			favRatesTab.loadFavorites();
		}
	}
	
	public final void setHistoryTab(HistoryActivity a) {
		historyTab = a;
		if (session.getState() == 2) {
			historyTab.loadHistory();
		}
	}

	public final void setMailTab(MailActivity a) {
		mailTab = a;
		if (session.getState() == 2) {
			mailTab.loadMails();
		}
	}
	
	public final void setNewsTab(NewsActivity a) {
		newsTab = a;
		if (session.getState() == 2) {
			newsTab.loadNews();
		}
	}
	
	public final void setTradesTab(TradesActivity a) {
		tradesTab = a;
		if (session.getState() == 2) {
			tradesTab.setupAdapter();
		}
	}
	
	/**
	 * With a custom title the parts go to separate views; otherwise they are joined, so "A" and
	 * "B" become "A - B".
	 */
	public final void setTitleParts(String s1, String s2) {
		if (customTitle) {
			titleView.setText(s1);
			subtitleView.setText(s2);
		} else {
			super.setTitle(s1 + " - " + s2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Closing the notification screen finishes this activity as well.
			case NOTIFICATION:
				finish();
				return;
				
			case ABOUT:
				if (resultCode != Activity.RESULT_OK) {
					finish();
					return;
				} 
				LoginActivity.start(this, null);
				break;
				
			case LOGIN:
				switch (resultCode) {
				case Activity.RESULT_OK:
					showConnect();
					break;
				// Result 2 starts the demo flow chosen by getDemoMode(): 1 starts
				// DemoRegistration, 2 opens getDemoUrl() under DEMO_REG, which later returns to
				// login; any other mode does nothing.
				case 2:
					AppSettings settings = session.getSettings();
					if (settings.getDemoMode() == 1) {
						DemoRegistration.startRegistration(this);
						return;
					}
					if (settings.getDemoMode() == 2) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getDemoUrl()));
						startActivityForResult(intent, DEMO_REG);
					}
					break;
				// Any other login result, including a cancel, finishes the app screen.
				default:
					finish();
					break;
				}
				break;
				
			case CONNECT:
				switch (resultCode) {
				case Activity.RESULT_OK:
					refresh();
					break;
				// Result 4 and any other non-OK result both return to the login screen.
				case 4:
					getString(StringIds.connectionLost);
					LoginActivity.start(this, null);
					break;
				default:
					LoginActivity.start(this, null);
					break;
				}
				break;
				
			case REGISTER:
				if (resultCode == Activity.RESULT_OK) {
					// Extras are keyed by package name, so a package "p" gives keys "p.login",
					// "p.password" and "p.server".
					String key = (getApplication().getPackageName()) + ".login";
					String login = data.getStringExtra(key);
					key = (getApplication().getPackageName()) + ".password";
					String password = data.getStringExtra(key);
					key = (getApplication().getPackageName()) + ".server";
					String server = data.getStringExtra(key);
					// All three values are required; they are passed as the plain extras "login",
					// "password" and "server", which LoginActivity.onCreate reads.
					if ((login != null) && (password != null) && (server != null)) {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("login", login);
						b.putString("password", password);
						b.putString("server", server);
						intent.putExtras(b);
						LoginActivity.start(this, intent);
					} else {
						LoginActivity.start(this, null);
					}
				} else {
					LoginActivity.start(this, null);
				}
				break;
			case DEMO_REG:
				LoginActivity.start(this, null);
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, hence this order.
		customTitle = getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(LayoutIds2.main);

		if (customTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds2.custom_title);
			titleView = (TextView)findViewById(ViewIds.title_text);
			subtitleView = (TextView)findViewById(ViewIds.subtitle_text);
			headerButton = (Button)findViewById(ViewIds.refresh_button);
			
			headerButton.setOnClickListener(new SearchClickListener(this));
		}

		// getInstance is used here, while the tabs and the login screen call initAndGetInstance.
		session = TradeClient.getInstance();
		session.initStorage(this);
	
		addTab("rates", AllRatesActivity.class, DrawableIds.tabRates);
		addTab("favs", FavRatesActivity.class, DrawableIds.tabFavorites);
		addTab("trades", TradesActivity.class, DrawableIds.tabTrades);
		addTab("history", HistoryActivity.class, DrawableIds.tabHistory);
		addTab("news", NewsActivity.class, DrawableIds.tabNews);
		addTab("mail", MailActivity.class, DrawableIds.tabMail);
		
		this.getTabHost().setCurrentTab(0);
		this.getTabHost().setOnTabChangedListener(tabChangeListener);

		this.setTitleParts(ResourceStrings.getString(StringIds.appTitle),
							ResourceStrings.getString(StringIds.ratesTitle));
		// State 0 sends the user to login; any other state registers the handler and reloads rates
		// at once.
		if (session.getState() == 0) {
			LoginActivity.start(this, null);
		} else {
			refresh();
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown also switches aggregated and points mode off on the shared session.
		if (session != null) {
			session.disconnect();
			session.setAggregated(false);
			session.setPointsMode(false);
			TradeClient.getInstance().removeHandler(this.toString());
		}

		// Closes any child still open under each request code.
		finishActivity(ABOUT);
		finishActivity(LOGIN);
		finishActivity(CONNECT);
		finishActivity(NOTIFICATION);
		finishActivity(DEMO_REG);
		finishActivity(REGISTER);
		finishActivity(ERROR);
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		// Cases 0 to 5 follow the addTab order in onCreate. The return value is false whatever
		// the tab did.
		switch (getTabHost().getCurrentTab()) {
			case 0:
				allRatesTab.onSearchRequested();
				break;
				
			case 1:
				favRatesTab.onSearchRequested();
				break;
				
			case 2:
				tradesTab.onSearchRequested();
				break;
				
			case 3:
				historyTab.onSearchRequested();
				break;
				
			case 4:
				newsTab.onSearchRequested();
				break;
				
			case 5:
				mailTab.onSearchRequested();
				break;
		}

		return false;
	}
	
	@Override
	public void setTitle(CharSequence t) {
		if (customTitle) {
			titleView.setText(t);
			subtitleView.setText("");
		} else {
			super.setTitle(t);
		}
	}

}
