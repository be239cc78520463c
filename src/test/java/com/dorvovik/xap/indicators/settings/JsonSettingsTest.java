/*
 * Reads and writes chart settings by key paths through JsonSettings, starting from the default
 * chart settings. concatArrays appends one key to a path. A toJson and parse round trip shows what
 * survives serialisation. getLong keeps a per-path cache that putValue does not clear, so
 * clearCache must come before a changed value can be read. A value that is missing or not a number
 * reads as zero.
 */
package com.dorvovik.xap.indicators.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvovik.model.AppSettings;
import com.dorvovik.model.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings paths as the picker screens write them and the studies and plots read them back. */
@RunWith(RobolectricTestRunner.class)
public class JsonSettingsTest {
	@Test
	public void pickerValuesWrittenAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		JsonSettings settings = new JsonSettings(new AppSettings(new Preferences(context), context).getChartDefSettings());
		String[] sma = { "indicators", "sma_0", "sma" };
		// The sma template copy sits under indicators/sma_0/sma, with interval 14 and price source
		// closeData by default.
		assertEquals(14, settings.getInt(JsonSettings.concatArrays(sma, "interval")));
		assertEquals("closeData", settings.getPriceSourceKey(JsonSettings.concatArrays(sma, "apply")));

		// what the pickers report: a range row "20.0", a colour int, a price source ordinal, a step value
		settings.putValue("20.0", JsonSettings.concatArrays(sma, "interval"));
		// Concatenation stores the colour as the decimal text of a negative int. Casting getLong
		// back to int gives the same bits.
		settings.putValue("" + 0xFFFF0000, JsonSettings.concatArrays(sma, "color"));
		// The ordinal "4" is read back as the key hl2Data by getPriceSourceKey.
		settings.putValue("4", JsonSettings.concatArrays(sma, "apply"));
		settings.putValue("0.05", "indicators", "psar", "psar", "step");
		// putList takes the list's key first and its parent path after it, so the list goes back
		// under indicators/user_main.
		ArrayList<Object> main = settings.getList("indicators", "user_main");
		main.add("ema_0");
		settings.putList("user_main", main, "indicators");

		JsonSettings back = new JsonSettings(settings.toJson());
		assertEquals(20, back.getInt(JsonSettings.concatArrays(sma, "interval")));
		assertEquals(0xFFFF0000, (int) back.getLong(JsonSettings.concatArrays(sma, "color")));
		assertEquals("hl2Data", back.getPriceSourceKey(JsonSettings.concatArrays(sma, "apply")));
		assertEquals(0.05, back.getDouble("indicators", "psar", "psar", "step"), 0);
		assertEquals(List.of("sma_0", "ema_0"), back.getList("indicators", "user_main"));
		// a template's colour as the file holds it
		assertEquals(0xFF0000FF, (int) back.getLong("indicators", "sma", "sma", "color"));
		// missing paths: no object, an empty list
		assertNull(back.getObject("indicators", "sma_9"));
		assertTrue(back.getList("indicators", "sma_9", "sec_order").isEmpty());

		// getLong keeps what it read until clearCache
		back.putValue("0xFF00FF00", JsonSettings.concatArrays(sma, "color"));
		assertEquals(0xFFFF0000, (int) back.getLong(JsonSettings.concatArrays(sma, "color")));
		back.clearCache();
		assertEquals(0xFF00FF00, (int) back.getLong(JsonSettings.concatArrays(sma, "color")));
	}

	@Test
	public void longWithoutANumberReadsAsZero() {
		// Covers three cases: no "value" key, a string that is not a number, and a boolean.
		JsonSettings settings = new JsonSettings("{\"a\":{},\"b\":{\"value\":\"red\"},\"c\":{\"value\":true}}");
		for (String key : new String[] { "a", "b", "c" }) {
			assertEquals(0, settings.getLong(key));
			assertEquals(0, settings.getLong(key)); // again, from the cache
		}
	}
}
