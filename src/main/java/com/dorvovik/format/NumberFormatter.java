/*
 * Formats a double with a fixed number of decimals, using '.' as the decimal point and optional
 * space grouping in threes. Example: format(1234567.891, 2, true) gives "1 234 567.89".
 */
package com.dorvovik.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class NumberFormatter {

	/**
	 * Created on the first call and then shared. Each call reconfigures it, which is why format is
	 * synchronized.
	 */
	private static DecimalFormat formatter;
	
	public static synchronized String format(double amount, int digitsAfter, boolean grouping) {
		if (formatter == null) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator(' ');
			formatter = new DecimalFormat();
			formatter.setDecimalFormatSymbols(symbols);
			formatter.setGroupingSize(3);
		}
		formatter.setMaximumFractionDigits(digitsAfter);
		formatter.setMinimumFractionDigits(digitsAfter);
		formatter.setGroupingUsed(grouping);
		return formatter.format(amount);
	}
}
