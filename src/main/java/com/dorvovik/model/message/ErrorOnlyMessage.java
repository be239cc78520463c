/*
 * Reads the "error" string of a received message; new instances use arg 2.
 */
package com.dorvovik.model.message;

import android.os.Message;

public final class ErrorOnlyMessage extends BaseMessage
{
	public ErrorOnlyMessage()
	{
		super(2);
	}
	
	public ErrorOnlyMessage(Message msg) { super(msg); }

	public final String getError() { return this.getData().getString("error"); }
}
