/*
 * Carries a message string and an error string in the Bundle; the receiver rebuilds it from the
 * Message, and keys that were never set return null.
 */
package com.dorvovik.model.message;

import android.os.Message;

public final class TextMessage extends BaseMessage
{
	public TextMessage(int arg) { super(arg); }
	
	public TextMessage(Message msg) { super(msg); }
	
	public final void setError(String error) { this.getData().putString("error", error); }
	
	public final void setMessage(String message) { this.getData().putString("message", message); }
	
	public final String getError() { return this.getData().getString("error"); }
	
	public final String getMessage() { return this.getData().getString("message"); }
}
