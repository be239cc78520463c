/*
 * Loads app configuration from bundled resources and wraps the Preferences store behind typed
 * getters and setters. The constructor parses the server list first, then the demo mode, which
 * also loads the registration form fields when the mode is form. It then seeds the chart settings
 * from a raw JSON resource. Each parse failure is only printed, so the field keeps its default.
 * Saved accounts live in one preferences string that getEntries parses and that saveEntry and
 * removeEntry rebuild. Server URL, group and index all read the stored server index and clamp it
 * to the loaded list.
 */
package com.dorvovik.model;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.resids.StringIds;
import app.resids.XmlIds;
import app.resids.RawIds;
import com.dorvovik.model.data.AccountEntry;
import com.dorvovik.model.data.Choice;
import com.dorvovik.model.data.FormField;
import com.dorvovik.model.data.Option;
import com.dorvovik.xap.indicators.settings.JsonSettings;

public final class AppSettings {
	/**
	 * Keys under which these values are stored in Preferences; the account list and the chart
	 * settings use other keys, given where they are written.
	 */
	private final String loginKey = "login";
	private final String passwordKey = "password";
	private final String tempPasswordKey = "temppassword";
	private final String savePasswordKey = "savepassword";
	private final String serverKey = "server";
	private final String chartIntervalKey = "chart_interval";
	private final String serverResultKey = "getServerResult";
	private final String tokenResultKey = "getTokenResult";
	
	
	/**
	 * One-slot array passed to toArray so the result has type Option[]; it is replaced when more
	 * than one server is parsed.
	 */
	private Option[] servers = new Option[1];

	/**
	 * Held only in memory, unlike the server index, which is persisted under serverKey.
	 */
	private int selectedIndex;

	private Preferences prefs;

	private Context context;
	
	/**
	 * Set to 0, 1 or 2 by loadDemoConfig from the demo tag's src attribute none, form or web.
	 */
	private int demoMode = 0;

	private String demoUrl = "";

	private FormField[] fields = new FormField[1];	
	
	/**
	 * Text of the raw chart settings resource, kept so resetDefaultSettings can restore it.
	 */
	private String defaultSettings = "";
	
	public AppSettings(Preferences p, Context c) {
		this.prefs = p;
		this.context = c;
		try {
			this.loadServers(this.context);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The two resource parses are independent, so a failure in the server list does not stop
		// the demo config from loading.
		try {
			this.loadDemoConfig(this.context);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.loadChartSettings();		
	}

	/**
	 * Builds one Choice per item tag, in document order, from its alias and filter attributes; the
	 * text inside the tag then becomes the Choice's value. The resource is looked up by name, so
	 * the argument is an xml resource name, not an id. Example: an item with alias a, filter f and
	 * text x yields a Choice with alias a and value x.
	 */
	private static ArrayList loadFilters(Context context, String resource)
			throws IOException, XmlPullParserException {
		ArrayList main = new ArrayList();
		Choice list = new Choice("", "", "");
		XmlResourceParser parser = context.getResources().getXml(
				context.getResources().getIdentifier(resource, "xml",
						context.getPackageName()));

		// The first next() moves past the document start, so the START_DOCUMENT branch below is a
		// no-op.
		parser.next();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT)
				;
			else if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().compareTo("item") == 0) {
					String filter = parser.getAttributeValue(null, "filter");
					String alias = parser.getAttributeValue(null, "alias");
					list = new Choice(alias, "", filter);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				if (parser.getName().compareTo("item") == 0) {
					main.add(list);
					list = null;
				}
			} else if (eventType == XmlPullParser.TEXT) {
				list.value = parser.getText();
			}
			eventType = parser.next();
		}
		return main;
	}

	/**
	 * Turns every server tag into an Option from its name, url, backup and group attributes and
	 * its demo flag (default false); other tags are ignored.
	 */
	private void loadServers(Context context) throws IOException,
			XmlPullParserException {
		Vector inputList = new Vector();
		XmlResourceParser parser = context.getResources().getXml(
				XmlIds.servers);

		parser.next();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT)
				;
			else if (eventType == XmlPullParser.START_TAG) {
				if (parser.getName().compareTo("server") == 0) {
					String serverName = parser.getAttributeValue(null, "name");
					String serverUrl = parser.getAttributeValue(null, "url");
					String serverBackUrl = parser.getAttributeValue(null,
							"backup");
					boolean serverDemo = parser.getAttributeBooleanValue(null,
							"demo", false);
					String serverGroup = parser.getAttributeValue(null,
							"group");
					Option demon = new Option(serverName, serverUrl,
							serverBackUrl, serverDemo, serverGroup);
					inputList.add(demon);
				}
			}
			eventType = parser.next();
		}
		// toArray reuses the one-slot array when at most one server is read and allocates a new
		// array otherwise; with no servers the slot is set to null.
		servers = (Option[]) inputList.toArray(servers);
	}
	
	
	/**
	 * Matches by exact label and stops at the first hit; a null array never matches.
	 */
	private static boolean containsServer(Option[] options, String string) {	
		if (options != null) {
			boolean found = false;
			for (int i = 0; i < options.length && !found; i++) {
				if (options[i].label.compareTo(string) == 0)
					found = true;
			}
			return found;
		}
		return false;
	}

	/**
	 * Reads the demo tag and sets demoMode; a src other than form, web or none leaves the current
	 * mode. Only form loads the registration field list.
	 */
	private void loadDemoConfig(Context context) throws IOException,
			XmlPullParserException {
		XmlResourceParser parser = context.getResources().getXml(
				XmlIds.demo);
		parser.next();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT)
				;
			else if (eventType == XmlPullParser.START_TAG && parser.getName().compareTo("demo") == 0) {
				String src = parser.getAttributeValue(null, "src");
				String target = parser.getAttributeValue(null, "target");

				if (src.compareTo("form") == 0) {
					this.demoMode = 1;
					Vector list = new Vector();
					XmlResourceParser parser1 = context.getResources()
							.getXml(XmlIds.registrationFields);
					parser1.next();
					int eventType1 = parser1.getEventType();
					while (eventType1 != XmlPullParser.END_DOCUMENT) {
						if (eventType1 == XmlPullParser.START_DOCUMENT)
							;
						else if (eventType1 == XmlPullParser.START_TAG
								&& parser1.getName().compareTo("field") == 0) {
							String id = parser1.getAttributeValue(null, "id");

							// The name attribute holds a string resource name, which is resolved
							// here to display text.
							int rid = context.getResources().getIdentifier(
									parser1.getAttributeValue(null, "name"),
									"string", context.getPackageName());
							String name = context.getResources().getString(rid);

							// Defaults when an attribute is absent: visible true, mandatory false,
							// editable false.
							boolean visibility = parser1
									.getAttributeBooleanValue(null, "visible",
											true);
							boolean required = parser1
									.getAttributeBooleanValue(null,
											"mandatory", false);
							boolean editable = parser1
									.getAttributeBooleanValue(null, "editable",
											false);
							String inputType = parser1.getAttributeValue(null,
									"type");
							FormField ff = new FormField(id, name, visibility,
									required, editable, inputType);

							// For inputKind 1 the options source is taken from the tag's last
							// attribute, so resource or xml must be written last on the field tag.
							if (ff.inputKind == 1) {
								if (parser1
										.getAttributeName(parser1
												.getAttributeCount() - 1)
										.compareTo("resource") == 0) {
									ArrayList items = new ArrayList(Arrays
											.asList(context
													.getResources()
													.getStringArray(
															context.getResources()
																	.getIdentifier(
																			parser1.getAttributeValue(
																					null,
																					"resource"),
																			"array",
																			context.getPackageName()))));
									
									// The first array item is itself a string resource name and is
									// replaced by its text; the other items are used as written.
									// Example: {hint_key, A, B} becomes {text of hint_key, A, B}.
									int resId = context.getResources()
											.getIdentifier(items.get(0).toString(),
													"string",
													context.getPackageName());
									items.set(0, context.getResources()
											.getString(resId));
									ff.setOptions(items);									
								} else if (parser1
										.getAttributeName(parser1
												.getAttributeCount() - 1)
										.compareTo("xml") == 0) {
									ArrayList filters = loadFilters(
											context,
											parser1.getAttributeValue(null, "xml"));
									
									// Filter lists follow the same rule: only the first Choice's
									// alias is resolved as a string resource.
									Choice x = (Choice) filters.get(0);
									int resId = context.getResources()
											.getIdentifier(x.alias,
													"string",
													context.getPackageName());
									x.alias=context.getResources().getString(resId);
									ff.setOptions(filters);									
								}
							} else if (ff.inputKind == 0) {
								// For inputKind 0 the input attribute is kept as the field's
								// validator.
								ff.validator = parser1.getAttributeValue(null,
										"input");
							}
							list.add(ff);
						}
						eventType1 = parser1.next();
					}
					// Fields keep the order of the resource.
					this.fields = (FormField[]) list.toArray(this.fields);
				} else if (src.compareTo("web") == 0) {
					this.demoMode = 2;
					// target is the URL returned by getDemoUrl in web mode.
					this.demoUrl = target;
				} else if (src.compareTo("none") == 0) {
					this.demoMode = 0;
				}
			}
			eventType = parser.next();
		}
	}

	/**
	 * Reads the raw chart settings, then decides what is stored under chart_def_settings. Missing
	 * or empty stored settings take the default, and stored settings with a different version
	 * number are replaced by it. Example: default version 3 with stored version 2 resets to the
	 * default, while both at 3 keeps the user's settings.
	 */
	private void loadChartSettings() {
		InputStream res = this.context.getResources().openRawResource(
				RawIds.chartSettings);
		try {
			// available() is taken as the full resource size; the loop repeats read until that
			// many bytes arrive or the stream ends.
			int size = res.available();
			byte[] buffer = new byte[size];
			for (int n = 0, r; n < size && (r = res.read(buffer, n, size - n)) != -1; n += r);
			defaultSettings = new String(buffer);
			res.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String prefsSettings = getChartDefSettings();
		if (prefsSettings == null
				|| (prefsSettings != null && prefsSettings.length() == 0)) {
			prefsSettings = defaultSettings;
		} else {
			int newVersion = (Integer) new JsonSettings(defaultSettings)
					.getValue(new String[] { "version" });		
			int oldVersion = (Integer) new JsonSettings(prefsSettings)
					.getValue(new String[] { "version" });
			if (newVersion != oldVersion)
				prefsSettings = defaultSettings;
		}
		setChartDefSettings(prefsSettings);
		// The unmodified default is also stored under its own key, separate from the active
		// settings.
		prefs.putString("chart_default_settings", defaultSettings);
	}

	public final int getSavePassword() {
		return this.prefs.getInt(this.savePasswordKey);
	}

	public final void setSavePassword(int save) {
		this.prefs.putInt(this.savePasswordKey, save);
	}

	/**
	 * Removes the first entry whose login and server both match, then rewrites the whole accounts
	 * string from the remaining entries. Because getEntries drops entries for unknown servers,
	 * those entries are also missing from the rewritten string. If nothing matches, nothing is
	 * written.
	 */
	public final void removeEntry(AccountEntry entryToRemove) {
		List entries = getEntries();
		boolean found = false;
		AccountEntry e;
		for (int i = 0; i < entries.size(); i++) {
			e = (AccountEntry) entries.get(i);
			if (entryToRemove.getLogin().compareTo(e.getLogin()) == 0
					&& entryToRemove.getServer().compareTo(e.getServer()) == 0)
				found = true;

			if (found) {
				entries.remove(i);
				String newValue = "";
				// The loop counter is reused here; the break below ends the outer loop.
				for (i = 0; i < entries.size(); i++) {
					newValue += ((AccountEntry) entries.get(i)).getLogin()
							+ "&"
							+ Uri.encode(((AccountEntry) entries.get(i)).getPassword())
							+ "&"
							+ ((AccountEntry) entries.get(i)).getServer() + "$";
				}
				prefs.putString(context.getString(StringIds.accountsKey), newValue);
				break;
			}
		}
	}

	public final void setServerResult(String getServers) {
		this.prefs.putString(this.serverResultKey, getServers);
	}

	public final String getServerResult() {
		return this.prefs.getString(this.serverResultKey);
	}

	public final void setServer(int i) {
		this.prefs.putInt(this.serverKey, i);
	}

	/**
	 * Rebuilds the accounts string: an entry with the same login and server is replaced in place
	 * with the new password, and otherwise the new entry is appended. Each entry is
	 * login&password&server$, and only the password goes through Uri.encode, which escapes & and
	 * $. Example: saving (u, p&1, S) to an empty list stores u&p%261&S$.
	 */
	public final void saveEntry(AccountEntry entryToSave) {
		List entries = getEntries();
		boolean add = true;
		String value = "";
		for (int i = 0; i < entries.size(); i++) {
			if ((((AccountEntry) entries.get(i)).getLogin()
					.compareTo(entryToSave.getLogin()) == 0)
					&& (((AccountEntry) entries.get(i)).getServer()
							.compareTo(entryToSave.getServer()) == 0)) {
				add = false;
				value += entryToSave.getLogin() + "&"
						+ Uri.encode(entryToSave.getPassword()) + "&"
						+ entryToSave.getServer() + "$";
			} else {
				value += ((AccountEntry) entries.get(i)).getLogin() + "&"
						+ Uri.encode(((AccountEntry) entries.get(i)).getPassword()) + "&"
						+ ((AccountEntry) entries.get(i)).getServer() + "$";
			}
		}
		if (add) {
			value += entryToSave.getLogin() + "&" + Uri.encode(entryToSave.getPassword())
					+ "&" + entryToSave.getServer() + "$";
		}
		prefs.putString(context.getString(StringIds.accountsKey), value);
	}

	public final void setTokenResult(String getToken) {
		this.prefs.putString(this.tokenResultKey, getToken);
	}

	public final String getTokenResult() {
		return this.prefs.getString(this.tokenResultKey);
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void setLogin(String login) {
		this.prefs.putString(this.loginKey, login);
	}

	public final String getLogin() {
		return this.prefs.getString(this.loginKey);
	}

	public final void setPassword(String password) {
		this.prefs.putString(this.passwordKey, password);
	}

	public final void setChartInterval(int ivl) {
		this.prefs.putInt(this.chartIntervalKey, ivl);
	}

	public final String getPassword() {
		return this.prefs.getString(this.passwordKey);
	}

	public final void setTempPassword(String password) {
		this.prefs.putString(this.tempPasswordKey, password);
	}

	public final String getTempPassword() {
		return this.prefs.getString(this.tempPasswordKey);
	}

	public final void setChartDefSettings(String chartDefSettings) {
		this.prefs.putString("chart_def_settings", chartDefSettings);
	}

	/**
	 * Reparses the server resource only when the array is null or empty; otherwise it returns the
	 * loaded array itself.
	 */
	public final Option[] getServers() {
		if( servers == null || servers.length == 0 ){
			try {
				this.loadServers(this.context);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
		return this.servers;
	}

	/**
	 * A stored index out of range falls back to 0: with three servers, a stored 5 gives 0.
	 */
	public final int getServerIndex() {
		int serverIndex = this.prefs.getInt(this.serverKey);
		if (serverIndex < 0 || serverIndex >= this.servers.length) {
			serverIndex = 0;
		}
		return serverIndex;
	}

	/**
	 * Splits the accounts string on $ and then on &. Only parts with exactly three pieces and a
	 * server label found in getServers become entries, with the password URI-decoded. Example:
	 * a&p%261&S1$b&x$ gives one entry (a, p&1, S1) if S1 is known, and b&x is skipped. A null
	 * prefs gives an empty list.
	 */
	public final List getEntries() {
		List entries = new ArrayList();
		if (prefs != null) {
			Option[] servers = getServers();
			String entries_ = prefs.getString(context.getString(StringIds.accountsKey));
			String[] symbolEntries = entries_.split("\\$");
			for (int i = 0; i < symbolEntries.length; i++) {
				String[] entrySplit = symbolEntries[i].split("&");
				if (entrySplit.length == 3) {
					String server = entrySplit[2].replace("$", "");
					if (containsServer(servers, server)) {
						String login = entrySplit[0];
						String password = Uri.decode(entrySplit[1]);
						entries.add(new AccountEntry(login, password, server));
					}
				}
			}
			return entries;
		} else {
			return entries;
		}
	}

	public final String getServerUrl() {
		int serverIndex = this.prefs.getInt(this.serverKey);
		if (serverIndex < 0 || serverIndex >= this.servers.length) {
			serverIndex = 0;
		}
		return this.servers[serverIndex].value;
	}

	public final String getServerGroup() {
		int serverIndex = this.prefs.getInt(this.serverKey);
		if (serverIndex < 0 || serverIndex >= this.servers.length) {
			serverIndex = 0;
		}
		return this.servers[serverIndex].hint;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final FormField[] getFields() {
		return fields;
	}

	/**
	 * Returns the servers whose enabled flag is set, in list order, or null when none are.
	 */
	public final Option[] getDemoServers() {
		Option[] demoServers = new Option[1];
		ArrayList temp = new ArrayList();
		for (int i = 0; i < servers.length; i++) {
			if (servers[i].enabled)
				temp.add(servers[i]);
		}
		temp.trimToSize();
		if (temp.size() > 0)
			return (Option[]) temp.toArray(demoServers);
		return null;
	}

	public final int getDemoMode() {
		return demoMode;
	}

	public final String getDemoUrl() {
		return demoUrl;
	}
	
	/**
	 * Blanks the stored server and token results and leaves login and password as they are.
	 */
	public final void clearCredentials(){
		this.prefs.putString(this.tokenResultKey, "");
		this.prefs.putString(this.serverResultKey, "");
	}

	public final String getChartDefSettings() {
		return this.prefs.getString("chart_def_settings");
	}	
	
	public final void resetDefaultSettings(){
		setChartDefSettings(defaultSettings);
	}	
	
	/**
	 * A stored 0 is reported as 1.
	 */
	public final int getChartInterval() {
		int interval = this.prefs.getInt(this.chartIntervalKey);
		if (interval == 0)
			interval = 1;
		return interval;
	}
	
}
