/*
 * Plain holder of a level's id, title, description and priority.
 */
package com.dorvovik.model.data;

public final class Level
{
	public int id;
	public String title;
	public String description;
	public int priority;
}
