/*
 * Robolectric tests of AppSettings against the app's own resources: reading servers and the
 * sign-up form, saving and removing stored accounts, and loading the default chart settings
 * through a resource stream that yields at most 1000 bytes per read. Each test builds AppSettings
 * over the application's Preferences, so a new instance sees what an earlier one saved.
 */
package com.dorvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import app.resids.RawIds;

import com.dorvovik.model.data.AccountEntry;
import com.dorvovik.model.data.Choice;
import com.dorvovik.model.data.FormField;
import com.dorvovik.model.data.Option;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/**
	 * A fresh AppSettings over the application's preferences; a second call sees what the first
	 * one saved.
	 */
	private AppSettings settings() {
		Context context = RuntimeEnvironment.getApplication();
		return new AppSettings(new Preferences(context), context);
	}

	@Test
	public void readsServersDemoModeAndFormFromResources() {
		AppSettings settings = settings();
		Option[] servers = settings.getServers();
		assertEquals(1, servers.length);
		// The single server points at local port 8088, the port StandIn listens on.
		assertEquals("http://localhost:8088/", settings.getServerUrl());
		assertEquals(servers[0].label, settings.getDemoServers()[0].label);
		assertEquals(1, settings.getDemoMode());

		FormField[] fields = settings.getFields();
		assertEquals(11, fields.length);
		assertEquals("name", fields[0].name);
		assertEquals("deposit", fields[10].name);
		// the group options come from the filter xml, the first alias being a string resource
		List groups = fields[1].getOptions();
		assertEquals("Select account type", groups.get(0).toString());
		Choice standard = (Choice) groups.get(1);
		assertEquals("demo-standard", standard.value);
		// The choice's group must equal the server entry's tag.
		assertEquals(servers[0].tag, standard.group);
		// the leverage options come from a string-array whose first item names the prompt string
		assertEquals("Select leverage", fields[9].getOptions().get(0));
		assertEquals("100", fields[9].getOptions().get(1));
	}

	@Test
	public void savesListsAndRemovesAccounts() {
		AppSettings settings = settings();
		String server = settings.getServers()[0].label;
		settings.saveEntry(new AccountEntry("1001", "secret", server));
		settings.saveEntry(new AccountEntry("1002", "other", server));
		// Saving login 1001 again replaces its entry instead of adding one and keeps its place:
		// two entries, 1001 first with the new password.
		settings.saveEntry(new AccountEntry("1001", "changed", server));

		// Read through a new instance, so this checks what was stored rather than an in-memory
		// list.
		List entries = settings().getEntries();
		assertEquals(2, entries.size());
		AccountEntry first = (AccountEntry) entries.get(0);
		assertEquals("1001", first.getLogin());
		assertEquals("changed", first.getPassword());
		assertEquals(server, first.getServer());

		// Removing one account leaves the other; removing the last leaves an empty list.
		settings.removeEntry(first);
		entries = settings.getEntries();
		assertEquals(1, entries.size());
		assertEquals("1002", ((AccountEntry) entries.get(0)).getLogin());
		settings.removeEntry((AccountEntry) entries.get(0));
		assertTrue(settings.getEntries().isEmpty());
	}

	@Test
	public void keepsAnAccountWhosePasswordHoldsTheSeparators() {
		AppSettings settings = settings();
		String server = settings.getServers()[0].label;
		// The test name calls & and $ separators; the round trip must keep this password whole and
		// still yield two entries.
		settings.saveEntry(new AccountEntry("1001", "p&ss$1", server));
		settings.saveEntry(new AccountEntry("1002", "other", server));
		List entries = settings().getEntries();
		assertEquals(2, entries.size());
		assertEquals("p&ss$1", ((AccountEntry) entries.get(0)).getPassword());
	}

	@Test
	public void readsAllOfTheDefaultChartSettingsWhenTheyArriveInPieces() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		Resources res = app.getResources();
		// Resources whose raw streams return at most 1000 bytes per read, which a stream may do,
		// so a reader expecting one read to fill its buffer would get a cut-off file.
		Resources chunked = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new FilterInputStream(super.openRawResource(id)) {
					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 1000));
					}
				};
			}
		};
		// The wrapper hands AppSettings the chunked resources while the preferences stay the real
		// ones.
		AppSettings settings = new AppSettings(new Preferences(app), new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return chunked;
			}
		});
		// The expected text, read in full from the unchunked resources.
		String whole = new String(res.openRawResource(RawIds.chartSettings).readAllBytes());
		settings.resetDefaultSettings();
		// resetDefaultSettings must gather every chunk, so the stored defaults equal the whole raw
		// file.
		assertEquals(whole, settings.getChartDefSettings());
	}
}
