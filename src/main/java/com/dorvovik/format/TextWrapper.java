package com.dorvovik.format;

import android.graphics.Paint;

import com.dorvovik.model.data.Asset;

import java.util.Vector;

public final class TextWrapper {
	/**
	 * Greedy wrap at the last whitespace that lets the line fit. The break character is dropped,
	 * and a remainder with no usable break is added whole even if too wide.
	 */
	public static Vector wrapText(String text, int maxWidth, Paint paint) {
		Vector result = new Vector();
		while (paint.measureText(text) > maxWidth) {
			boolean foundBreak = false;
			for (int i = text.length() - 1; i >= 0; i--) {
				char ch = text.charAt(i);
				if (ch == ' ' || ch == '\t' || ch == '\r' || ch == '\n') {
					String line = text.substring(0, i);
					if (paint.measureText(line) <= maxWidth) {
						foundBreak = true;
						result.addElement(line);
						if (text.length() > i + 1) {
							text = text.substring(i + 1);
						} else {
							text = "";
						}
						break;
					}
				}
			}
			if (!foundBreak) {
				break;
			}
		}
		if (text != "") {
			result.add(text);
		}
		return result;
	}

	/// Formats a price given as string and splits it into 3 parts:
	/// the leading part, the next 2 chars and the last char
	public static String[] splitPrice(String aPrice, Asset asset) {
		String[] result = new String[3];
		int decimals = asset.digits;
		// Fractional pips with 5 decimals turn "1.23456" into "1.23", "45", "6". That branch needs at
		// least 3 characters.
		aPrice = NumberFormatter.format(Double.parseDouble(aPrice), decimals, false);
		int ind = aPrice.length();
		if (asset.hasFractionalPips()) {
			result[0] = aPrice.substring(0, ind - 3);
			result[1] = aPrice.substring(ind - 3, ind - 1);
			result[2] = aPrice.substring(ind - 1, ind);
		} else {
			if (decimals >= 2) {
				// With 2 decimals, "12.50" splits into "12." and "50".
				result[0] = aPrice.substring(0, ind - 2);
				result[1] = aPrice.substring(ind - 2, ind);
				result[2] = "";
			} else {
				result[0] = aPrice;
				result[1] = "";
				result[2] = "";
			}
		}
		return result;
	}
	
	// returns text unchanged if it fits into maxWidth, otherwise a shortened string ending with "..."
	public static String ellipsize(String text, int maxWidth, Paint paint) {
	    if (paint.measureText(text) <= maxWidth) {
	    	return text;
	    }
	    // Cuts where a letter or digit is followed by anything else, trying the longest prefix
	    // first. "Hello world!" can become "Hello ...". If nothing fits, the result is "...".
	    for (int i = text.length() - 2; i >= 2; i--) {
	    	char prev = text.charAt(i - 1);
	    	char cur = text.charAt(i);
	    	if (Character.isLetterOrDigit(prev) && !Character.isLetterOrDigit(cur)) {
	    		String result = text.substring(0,  i) + " ...";
	    		if (paint.measureText(result) <= maxWidth) {
	    			return result;
	    		}
	    	}
	    }
		return "...";
	}
}
