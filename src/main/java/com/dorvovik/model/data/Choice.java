/*
 * Holds one select option in three public, mutable fields; toString returns the alias alone.
 */
package com.dorvovik.model.data;

/**
 * An option of a select field: the shown alias, the submitted value and the group it is
 * filtered by (null: always shown).
 */
public final class Choice
{
	public String alias;
	public String value;
	public String group;

	public Choice(String alias,String value,String group)
	{
		this.alias=alias;
		this.value=value;
		this.group=group;
	}

	/**
	 * Returns null when alias is null.
	 */
	public final String toString() { return this.alias; }
}
