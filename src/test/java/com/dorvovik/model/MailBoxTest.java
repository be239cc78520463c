/*
 * Fills a MailBox with 21 messages whose timestamps rise by one millisecond each. It checks that
 * the box keeps only the newest 20, newest first, then marks one read and calls saveItems. A
 * second MailBox built afterwards on the same Preferences must then read back every field and both
 * read flags.
 */
package com.dorvovik.model;

import static org.junit.Assert.*;

import com.dorvovik.model.data.MailMessage;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mail store: newest first, at most 20, read flags and all fields kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class MailBoxTest {
	@Test
	public void keepsNewestTwentyAcrossRestart() {
		Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
		MailBox box = new MailBox(prefs);
		for (int i = 1; i <= 21; i++) {
			MailMessage mail = new MailMessage();
			mail.symbol = String.valueOf(i);
			mail.account = "Desk";
			mail.type = "Subject " + i;
			mail.comment = "PHA+" + i;
			mail.timestamp = new Date(1700000000000L + i);
			box.addItem(mail);
		}
		assertEquals(20, box.getItems().size());
		assertEquals("Subject 21", ((MailMessage) box.getItems().get(0)).type);
		// Message 1, the oldest, was dropped when the 21st arrived, so the last index, 19, holds
		// Subject 2.
		assertEquals("Subject 2", ((MailMessage) box.getItems().get(19)).type);
		// Index 1 is Subject 20; after the reload it must be read while index 0 stays unread.
		box.markRead(1);
		box.saveItems();

		MailBox again = new MailBox(prefs);
		assertEquals(20, again.getItems().size());
		MailMessage second = (MailMessage) again.getItems().get(1);
		assertEquals("Subject 20", second.type);
		assertEquals("20", second.symbol);
		assertEquals("Desk", second.account);
		assertEquals("PHA+20", second.comment);
		assertEquals(1700000000020L, second.timestamp.getTime());
		assertTrue(second.read);
		assertFalse(((MailMessage) again.getItems().get(0)).read);
	}
}
