/*
 * Builds the login screen and fills the login, password and server fields from up to three
 * sources, each overriding the last: the stored AppSettings, then the intent extras "login",
 * "password" and "server", then the extras "account", "password" and "server" returned by the
 * saved-accounts screen. The listener objects receive this activity and work on its
 * package-private fields, so those fields must be set before the listeners fire. Any exception
 * during setup opens MainActivity and finishes this screen.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import com.dorvovik.model.AppSettings;
import com.dorvovik.model.TradeClient;
import com.dorvovik.model.data.Option;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.ViewIds;

public class LoginActivity extends Activity {
	EditText loginEdit, passwordEdit;
	Button loginButton;
	TradeClient session;
	private Spinner serverSpinner;
	private CheckBox rememberBox;
	private Button accountListButton;
	private View.OnClickListener accountListClickListener = new OpenAccountListener(this);
	/**
	 * Index into servers; onCreate seeds it from the settings, and onActivityResult updates it
	 * when a returned server label matches.
	 */
	int serverIndex;
	Option[] servers;

	/**
	 * One watcher instance is added to both the login and the password field, so edits to either
	 * reach the same listener.
	 */
	private TextWatcher textWatcher = new LoginFieldWatcher(this);

	/**
	 * A null intent is replaced by an empty one. Request code MainActivity.LOGIN (3) routes the
	 * result to the LOGIN case of MainActivity.onActivityResult.
	 */
	public static void start(Activity fromActivity, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(fromActivity, LoginActivity.class);
		fromActivity.startActivityForResult(intent, MainActivity.LOGIN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Visibility is recomputed on every return because the saved entries may have changed
		// meanwhile; INVISIBLE keeps the button's space in the layout.
		if (session.getSettings().getEntries().size() == 0) {
			accountListButton.setVisibility(View.INVISIBLE);
		} else {
			accountListButton.setVisibility(View.VISIBLE);
		} 
		if (resultCode == RESULT_OK) {
			Log.d("LoginActivity", "Came back from account list.");
			String login = data.getStringExtra("account");
			String password = data.getStringExtra("password");
			String server = data.getStringExtra("server");
			
			loginEdit.setText(login);
			passwordEdit.setText(password);
			// Matches the returned server against each Option's label by exact comparison; with no
			// match the spinner keeps its current selection.
			for (int i=0; i<servers.length; ++i) {
				if (servers[i].label.compareTo(server) == 0) {
					serverIndex = i;
					serverSpinner.setSelection(serverIndex);
					break;
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(LayoutIds2.login);
			
			// Disconnects the shared session before any fields are filled, so the login screen
			// starts without an open connection.
			session = TradeClient.initAndGetInstance(this);
			session.initStorage(this);

			this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			session.disconnect();
			
			AppSettings a = session.getSettings();
			if (a == null) session.initStorage(this);

			servers = a.getServers();
			serverIndex = a.getServerIndex();

			loginEdit = (EditText)findViewById(ViewIds.login_edit);
			passwordEdit = (EditText)findViewById(ViewIds.password_edit);
			serverSpinner = (Spinner)findViewById(ViewIds.server_spinner);
			loginButton = (Button)findViewById(ViewIds.login_button);
			accountListButton = (Button)findViewById(ViewIds.saved_accounts_button);
			rememberBox = (CheckBox)findViewById(ViewIds.remember_password);
			
			// Only a stored value of exactly 1 checks the box.
			rememberBox.setChecked(a.getSavePassword() == 1);
			rememberBox.setOnCheckedChangeListener(new RememberAccountCheckListener(this, a));

			ArrayAdapter<Option> serversAdapter = new ArrayAdapter<Option>(this, android.R.layout.simple_spinner_item, servers);
			serversAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			serverSpinner.setAdapter(serversAdapter);
			serverSpinner.setOnItemSelectedListener(new AccountSelectedListener(this));
			String savedLogin = a.getLogin();
			String savedPassword = a.getPassword();
			// Fields are filled only when both stored values are non-null, and an empty string
			// leaves its field untouched.
			if ((savedLogin != null) && (savedPassword != null)) {
				if (savedLogin.length() > 0) {
					loginEdit.setText(savedLogin);
				}
				if (savedPassword.length() > 0) {
					passwordEdit.setText(savedPassword);
				}
			}
			// Runs after the adapter is set, so the stored index refers to the servers array.
			serverSpinner.setSelection(serverIndex);

			Intent i = getIntent();
			Bundle extras = i.getExtras();
			if (extras != null) {
				String login = extras.getString("login");
				String password = extras.getString("password");
				String server = extras.getString("server");
				// All three extras must be present. The server is matched against
				// Option.toString() rather than the label, and the loop stops at the first match
				// because isServerOk ends the loop condition.
				if ((login != null) && (password != null)&& (server != null)){
					loginEdit.setText(login);
					passwordEdit.setText(password);
					boolean isServerOk = false;
					for (int ii=0; (ii<servers.length) && !isServerOk; ii++){
						isServerOk = servers[ii].toString().compareTo(server)==0;
						if (isServerOk)
							serverSpinner.setSelection(ii);
					}
				}
			}

			((RelativeLayout)findViewById(ViewIds.login_row)).setOnFocusChangeListener(new UserFieldFocusListener(this));
			((RelativeLayout)findViewById(ViewIds.password_row)).setOnFocusChangeListener(new PasswordFieldFocusListener(this));

			loginButton.setOnClickListener(new LoginSubmitListener(this, a));
			Button loginCancel = (Button)findViewById(ViewIds.demo_button);
			// A nonzero demo mode keeps the demo button with a cancel listener; zero removes the
			// button from its parent layout.
			if (a.getDemoMode() != 0) {
				loginCancel.setOnClickListener(new LoginCancelListener(this));
			} else {
				ViewGroup buttonGroup = (ViewGroup)loginCancel.getParent();
				buttonGroup.removeView(loginCancel);
			}

			if (loginEdit != null) {
				loginEdit.addTextChangedListener(textWatcher);
			}
			if (passwordEdit != null) {
				passwordEdit.addTextChangedListener(textWatcher);
			}

			// A NullPointerException here is swallowed, so a missing button or entry list does not
			// undo the setup done above.
			try {
				accountListButton.setOnClickListener(accountListClickListener);
				if (a.getEntries().size() == 0) {
					accountListButton.setVisibility(View.INVISIBLE);
				} else {
					accountListButton.setVisibility(View.VISIBLE);
				} 
			} catch (NullPointerException e) {
			}

		} catch (Exception e) {
			// Any setup failure falls back to MainActivity.
			Intent mc = new Intent(this, MainActivity.class);
			startActivity(mc);
			this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Closes any child still open under request code 7, the value of MainActivity.ERROR.
		finishActivity(7);
		super.onDestroy();
	}

}
