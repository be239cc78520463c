package com.dorvovik.model.data;

/**
 * Plain holder of fields; they stay null or 0 until assigned.
 */
public final class RawRecord
{
	public String name;
	public String label;
	public String description;
	public byte[] data;
	public int type;
}
