/*
 * Runs the network side of a TradeConnection on its own thread. It connects to the owner's host
 * and port with a 4 second timeout, then loops while the owner stays waiting: it sends queued
 * commands, reads one line per pass and dispatches it. A ping goes out after 20 seconds with no
 * traffic either way, and 45 seconds with nothing received closes the link. Every exit path leaves
 * the owner idle.
 */
package com.dorvovik.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Date;

import com.dorvovik.res.StringIds;

final class SocketConnector implements Runnable {

	final TradeConnection owner;

	SocketConnector(TradeConnection owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			SocketAddress endpoint = new InetSocketAddress(InetAddress
					.getByName(owner.host), owner.port);
			Socket socket = new Socket();
			socket.connect(endpoint, 4000);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			final int MAX_IDLE_TIME = 45000;
			final int MAX_PING_INTERVAL = 20000;

			// When startWaiting refuses, the socket is closed and the owner is set idle with no
			// connected or closed dispatch.
			if (!owner.startWaiting()) {
				socket.close();
				owner.setState(owner.STATE_IDLE);
			} else {
				owner.dispatchConnected();
				StringBuilder stringBuilder = new StringBuilder();
				// Both timers start here, so the ping and idle limits count from the connection.
				owner.lastSent.setTime(System.currentTimeMillis());
				owner.lastReceived.setTime(System.currentTimeMillis());
				Date currentTime = new Date();
				try {
					while (owner.getState() == owner.STATE_WAITING) {
						currentTime.setTime(System.currentTimeMillis());
						String command = owner.poll();
						// keep the line alive when nothing was sent or received
						if (command == null
								&& (currentTime.getTime()
										- owner.lastReceived.getTime() > MAX_PING_INTERVAL)
								&& (currentTime.getTime()
										- owner.lastSent.getTime() > MAX_PING_INTERVAL)) {
							owner.writeLine(out, "ping");
						}
						// Drains the whole outgoing queue before reading.
						do {
							if (command == null) {
								break;
							}
							owner.writeLine(out, command);
							command = owner.poll();
						} while (true);
						if (owner.getState() == owner.STATE_WAITING) {
							String message = owner.readLine(in,
									stringBuilder);
							if (message != null) {
								owner.dispatchFields(message);
							}
							if (currentTime.getTime()
									- owner.lastReceived.getTime() > MAX_IDLE_TIME) {
								owner.dispatchClosed();
								owner.setState(owner.STATE_CLOSING);
							}
							if (owner.getState() == owner.STATE_WAITING) {
								// Pauses 10 ms between passes; an interrupt only cuts the pause
								// short.
								try {
									Thread.sleep(10);
								} catch (InterruptedException e1) {
								}
							}
						}
					}
				} catch (IOException e) {
					// Any read or write failure reports the link closed and ends the loop, after
					// which the socket is closed and the owner set idle.
					owner.dispatchClosed();
					owner.setState(owner.STATE_CLOSING);
				}
				try {
					socket.close();
				} catch (IOException e) {
				}
				owner.setState(owner.STATE_IDLE);
			}
		} catch (UnknownHostException e) {
			// Failures in host lookup or connect report a connection error text instead of a
			// closed event.
			owner.dispatchText(ResourceStrings
					.getString(StringIds.connectionError));
			owner.setState(owner.STATE_IDLE);
			return;
		} catch (IOException e) {
			owner.dispatchText(ResourceStrings
					.getString(StringIds.connectionError));
			owner.setState(owner.STATE_IDLE);
			return;
		}
	}
}
