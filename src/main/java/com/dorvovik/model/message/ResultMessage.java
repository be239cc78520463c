/*
 * Carries a result string and an error string under separate Bundle keys for the receiver to read
 * after send; keys that were never set return null.
 */
package com.dorvovik.model.message;

import android.os.Message;

public final class ResultMessage extends BaseMessage
{
	public ResultMessage(int arg) { super(arg); }
	
	public ResultMessage(Message msg) { super(msg); }
	
	public final void setError(String error) { this.getData().putString("error", error); }
	
	public final void setResult(String result) { this.getData().putString("result", result); }
	
	public final String getError() { return this.getData().getString("error"); }
	
	public final String getResult() { return this.getData().getString("result"); }
}
