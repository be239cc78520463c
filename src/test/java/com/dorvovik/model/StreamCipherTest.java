/*
 * Checks that TradeConnection.writeLine and readLine, each connection with its own StreamCipher on
 * the same key, carry lines both ways intact. Each end keeps one cipher for writing and reading
 * alike, so its state runs on across calls. Lines therefore have to be read in the order they were
 * written, and both ends must have processed the same bytes.
 */
package com.dorvovik.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamCipherTest {

	private static TradeConnection connection(byte[] key) {
		TradeConnection connection = new TradeConnection(key, "localhost", 0);
		// Each end gets a fresh StreamCipher on the same key, so both start from the same state.
		connection.cipher = new StreamCipher(key);
		return connection;
	}

	private static String send(TradeConnection from, TradeConnection to, String command)
			throws Exception {
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		// writeLine appends a $ terminator, which is why the received lines below end in $.
		from.writeLine(wire, command);
		StringBuilder buffer = new StringBuilder();
		ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
		// the first call reads and deciphers, the second hands out the complete line
		assertNull(to.readLine(in, buffer));
		return to.readLine(in, buffer);
	}

	@Test
	public void roundTripsLinesBetweenTwoCiphers() throws Exception {
		byte[] key = new byte[32];
		for (int i = 0; i < key.length; i++) {
			// The byte cast keeps only the low eight bits of i * 37 + 200.
			key[i] = (byte) (i * 37 + 200);
		}
		TradeConnection client = connection(key);
		TradeConnection server = connection(key);

		assertEquals("auth|1001|5ebe2294ecd0e0f08eab7690d2a6ee69$",
				send(client, server, "auth|1001|5ebe2294ecd0e0f08eab7690d2a6ee69"));
		// the cipher state runs on from the first line
		assertEquals("symbols_v3$", send(client, server, "symbols_v3"));
		// The server's reply is deciphered by the client's cipher, which has already enciphered
		// two lines. This works only because the server's cipher has deciphered those same bytes.
		assertEquals("auth|ok|USD|0|0|0|$", send(server, client, "auth|ok|USD|0|0|0|"));
	}
}
