/*
 * Holds one alert's title, message and creation time; starts unread.
 */
package com.dorvovik.model.data;

import java.util.Date;

public final class Alert
{
	public int id;
	public String title;
	public String message;
	public Date createdAt;
	public boolean read=false;
}
