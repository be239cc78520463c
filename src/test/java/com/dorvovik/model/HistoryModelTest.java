/*
 * Feeds HistoryModel.parseItems a C4 reply that has been split on "|", and checks the Statement
 * records it builds. It then checks that a reply with no records clears the earlier list. The
 * model is given a ConnectionParams and a Handler, but only its parsing is used here.
 */
package com.dorvovik.model;

import static org.junit.Assert.*;

import android.os.Handler;
import com.dorvovik.model.data.ConnectionParams;
import com.dorvovik.model.data.Statement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history tab's C4 reply: 14 fields per record, open-only records skipped, a trailing part ignored. */
@RunWith(RobolectricTestRunner.class)
public class HistoryModelTest {
	@Test
	public void parsesClosedTradesAndBalanceRows() {
		ConnectionParams config = new ConnectionParams();
		config.key = new byte[16];
		config.host = "localhost";
		HistoryModel history = new HistoryModel(config, new Handler());
		// After the C4 tag come four 14-field records. Record 100003 has close time 0 and is
		// skipped, and 100004 is cut short by the trailing $. That leaves only the deposit and the
		// EURUSD trade.
		String line = "C4"
				+ "|100001|1700000000|1700000000|6||0|0.00000|0.00000|0.00000|0.00000|0.00|0.00|10000.00|Deposit"
				+ "|100002|1700000100|1700003700|1|EURUSD|25|1.08520|1.09000|1.08000|1.08420|-1.25|-0.50|25.00|"
				+ "|100003|1700000200|0|0|GBPUSD|10|1.27|0|0|0|0|0|0|"
				+ "|100004|1700000300|1700000400|0|XAUUSD|$";
		history.parseItems(line.split("\\|"));
		assertEquals(2, history.getItems().size());
		Statement deposit = (Statement) history.getItems().get(0);
		assertEquals(6, deposit.orderType);
		assertEquals(10000.0, deposit.profit, 0);
		// For a balance row, the last text field lands in period rather than symbol.
		assertEquals("Deposit", deposit.period);
		Statement trade = (Statement) history.getItems().get(1);
		assertEquals(100002, trade.ticket);
		// Times arrive in seconds and are stored in milliseconds: 1700000100 x 1000.
		assertEquals(1700000100000L, trade.startDate.getTime());
		assertEquals(1700003700000L, trade.endDate.getTime());
		assertEquals(1, trade.orderType);
		assertEquals("EURUSD", trade.symbol);
		// Volume arrives in hundredths of a lot, so 25 becomes 0.25.
		assertEquals(0.25, trade.volume, 1e-9);
		assertEquals(1.0852, trade.openPrice, 0);
		// Prices keep their wire text next to the parsed double, so trailing zeros such as those
		// in 1.08520 are kept.
		assertEquals("1.08520", trade.openPriceText);
		assertEquals(1.09, trade.stopLoss, 0);
		assertEquals(1.08, trade.takeProfit, 0);
		assertEquals(1.0842, trade.currentPrice, 0);
		assertEquals("1.08420", trade.closePriceText);
		assertEquals(-1.25, trade.fees, 0);
		assertEquals(-0.5, trade.interest, 0);
		assertEquals(25.0, trade.profit, 0);

		// A reply holding only the tag and terminator replaces the two earlier items with none, so
		// each parse starts from an empty list.
		history.parseItems("C4|$".split("\\|"));
		assertTrue(history.getItems().isEmpty());
	}
}
