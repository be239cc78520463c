/*
 * Holds one selectable entry with a label, value, optional hint, enabled flag and tag; toString
 * returns the label.
 */
package com.dorvovik.model.data;

public final class Option
{
	public String label;
	public String value;
	public String hint;
	public boolean enabled;
	public String tag;
	
	/**
	 * The short form sets no hint and leaves the entry enabled.
	 */
	public Option(String label,String value,String tag)
	{
		this.label=label;
		this.value=value;
		this.hint=null;
		this.enabled=true;
		this.tag=tag;
	}
	
	public Option(String label,String value,String hint,boolean enabled,String tag)
	{
		this.label=label;
		this.value=value;
		this.hint=hint;
		this.enabled=enabled;
		this.tag=tag;
	}
	
	public final String toString() { return this.label; }
}
