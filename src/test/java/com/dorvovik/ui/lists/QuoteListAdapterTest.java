/*
 * Checks the totals row that QuoteListAdapter adds after its statement rows, read from private
 * fields of the TotalsView by reflection. Statement rows are sorted by orderType and sign, and
 * rows of some kinds count in no total at all.
 */
package com.dorvovik.ui.lists;

import static org.junit.Assert.*;

import com.dorvovik.model.data.Statement;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The history totals: deposits and withdrawals (balance rows), credit, and the trading result with swap and commission. */
@RunWith(RobolectricTestRunner.class)
public class QuoteListAdapterTest {
	/**
	 * Fills only what the totals read: fees holds the commission and interest holds the swap.
	 */
	private static Statement row(int cmd, double profit, double commission, double swap) {
		Statement s = new Statement();
		s.orderType = cmd;
		s.profit = profit;
		s.fees = commission;
		s.interest = swap;
		s.symbol = "";
		return s;
	}

	@Test
	public void totalsByKind() {
		QuoteListAdapter adapter = new QuoteListAdapter(RuntimeEnvironment.getApplication(), null);
		// Traced: the cmd 6 rows give income 1000, expense -250, and the zero row changes neither.
		// The cmd 7 row gives transfer 300. Cmd 0 and 1 add profit, fees and interest: 40-2-1 = 37
		// and -15-2+0.5 = -16.5, so 20.5 in all.
		adapter.setItems(new Vector<>(Arrays.asList(row(6, 1000, 0, 0), row(6, -250, 0, 0), row(6, 0, 0, 0),
				row(7, 300, 0, 0), row(0, 40, -2, -1), row(1, -15, -2, 0.5), row(3, 99, 0, 0))));
		// Seven statement rows plus the one totals row make eight positions, and the totals row is
		// the last, at position 7.
		assertEquals(8, adapter.getCount());
		TotalsView totals = (TotalsView) adapter.getView(7, null, null);
		assertEquals(1000.0, (double) ReflectionHelpers.getField(totals, "incomeTotal"), 1e-9);
		assertEquals(-250.0, (double) ReflectionHelpers.getField(totals, "expenseTotal"), 1e-9);
		assertEquals(300.0, (double) ReflectionHelpers.getField(totals, "transferTotal"), 1e-9);
		// A deleted pending order (cmd 3) counts nowhere.
		assertEquals(40 - 2 - 1 - 15 - 2 + 0.5, (double) ReflectionHelpers.getField(totals, "otherTotal"), 1e-9);
		assertTrue(adapter.getView(0, null, null) instanceof TransactionSummaryView);

		// An empty list gives no rows at all, not even a totals row.
		adapter.setItems(new Vector<>());
		assertEquals(0, adapter.getCount());
	}
}
