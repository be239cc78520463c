/*
 * Holds one leg symbol's code and flags; Position inverts a compact leg's rate.
 */
package com.dorvovik.model.data;

public final class SymbolCode
{
	public String code = null;
	public boolean compact=false;
	public boolean disabled=false;
	public boolean flagged=false;

	public final boolean isEmpty() { return this.code == null; }
	
	/**
	 * code must be set. After removing non-alphanumerics, a compact code keeps characters 0 to 2
	 * and any other code keeps 3 to 5, so "EUR/USD" gives "USD"; codes that are too short give "".
	 */
	public final String getShortCode()
	{
		String code = "";
		String s = this.code.replaceAll("[^a-zA-Z0-9]","");

		if(this.compact)
		{
			if(s.length() > 2) code = s.substring(0,3);
		}
		else if(s.length() > 5) code = s.substring(3,6);

		return code;
	}
}
