/*
 * Stand-in for the broker's trading server; not part of the app.
 *
 * The real server can't be had here, so this small program speaks what the client speaks, on this machine:
 * - the two SOAP lookups over HTTP: <base>GetServer.asmx answers "<name>|<host>:<tcp port>",
 *   <base>GetToken.asmx a 64-hex key (derived from name and address, so it stays the same across restarts);
 * - the ciphered line protocol over TCP: login, symbols, groups, trades, margin, moving quotes, trading at its
 *   own prices, chart bars, account history, news, mail and demo registration. A trade request is accepted at
 *   once and filled a second later, as a dealer's would be; trade_cancel withdraws it in that second.
 * State lives in memory, seeded from the data files in the data directory (accounts.txt, symbols.txt,
 * news.txt, mail.txt; news and mail are re-read when they change).
 *
 * Start (from the repository root, after the build):
 *   java -cp target/classes stubserver.Main [--http-port=8088] [--tcp-port=8089] [--data=stubs/server]
 *        [--host=127.0.0.1] [--name=Demo] [--tick-ms=1000] [--seed=N]
 * Every option can also be given as a system property, e.g. -Dstubserver.http-port=8088.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import com.sun.net.httpserver.HttpServer;

public final class Main {

	static final int MAX_BARS = 500;

	public static void main(String[] args) throws Exception {
		int httpPort = Integer.parseInt(option(args, "http-port", "8088"));
		int tcpPort = Integer.parseInt(option(args, "tcp-port", "8089"));
		File dir = new File(option(args, "data", "stubs/server"));
		String host = option(args, "host", "127.0.0.1");
		long tickMs = Long.parseLong(option(args, "tick-ms", "1000"));
		String seed = option(args, "seed", null);
		Random random = seed == null ? new Random() : new Random(Long.parseLong(seed));

		String address = option(args, "name", "Demo") + "|" + host + ":" + tcpPort;
		byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(("stubserver|" + address).getBytes(StandardCharsets.UTF_8));
		String key = hex(keyBytes);

		long now = now();
		Broker broker = new Broker(dir, new Market(new File(dir, "symbols.txt"), random, 14, 3, now), now);

		HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 0);
		http.createContext("/", exchange -> {
			exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String method = path.endsWith("GetServer.asmx") ? "GetAddress" : path.endsWith("GetToken.asmx") ? "GetKey" : null;
			if (method == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				String result = "<" + method + "Result>" + (method.equals("GetKey") ? key : address) + "</" + method + "Result>";
				byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<soap:Envelope xmlns:soap="
						+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + method + "Response xmlns="
						+ "\"http://tempuri.org/\">" + result + "</" + method + "Response></soap:Body></soap:Envelope>\n")
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
			exchange.close();
		});
		http.start();

		ServerSocket server = new ServerSocket(tcpPort);
		Thread ticker = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(tickMs);
					broker.tick(now(), tickMs);
				} catch (InterruptedException e) {
					return;
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}, "ticker");
		ticker.setDaemon(true);
		ticker.start();
		System.out.println("stand-in server: SOAP on http://localhost:" + httpPort + "/ answers " + address
				+ ", TCP on " + tcpPort + ", " + broker.accounts.size() + " accounts, "
				+ broker.market.symbols.size() + " symbols, data in " + dir.getAbsolutePath());
		while (true) {
			new Conn(broker, server.accept(), keyBytes).start();
		}
	}

	/** --name=value, else the system property stubserver.name, else the default. */
	static String option(String[] args, String name, String fallback) {
		for (String a : args) {
			if (a.startsWith("--" + name + "=")) return a.substring(name.length() + 3);
		}
		return System.getProperty("stubserver." + name, fallback);
	}

	/** Server time: this machine's wall-clock seconds, as the client reads them. */
	static long now() {
		long ms = System.currentTimeMillis();
		return (ms + TimeZone.getDefault().getOffset(ms)) / 1000;
	}

	static String hex(byte[] bytes) {
		StringBuilder b = new StringBuilder();
		for (byte x : bytes) b.append(String.format("%02x", x));
		return b.toString();
	}

	static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The '|'-separated fields of each line, skipping blank lines and '#' comments. */
	static List<String[]> readTable(File file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) rows.add(line.trim().split("\\|", -1));
		}
		return rows;
	}
}
