/*
 * Carries an error string and a string array of arguments in the Bundle; keys that were never set
 * read back as null.
 */
package com.dorvovik.model.message;

import android.os.Message;

public final class ErrorMessage extends BaseMessage
{
	public ErrorMessage(int arg) { super(arg); }
	
	public ErrorMessage(Message msg) { super(msg); }
	
	public final void setError(String error) { this.getData().putString("error", error); }
	
	public final void setArgs(String[] args) { this.getData().putStringArray("args", args); }

	public final String getError() { return this.getData().getString("error"); }
	
	public final String[] getArgs() { return this.getData().getStringArray("args"); }
}
