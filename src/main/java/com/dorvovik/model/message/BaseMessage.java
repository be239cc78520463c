/*
 * Wraps an int argument and a Bundle for sending through an Android Handler; subclasses store
 * named fields in the Bundle and rebuild from a received Message.
 */
package com.dorvovik.model.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class BaseMessage
{
	private int arg;
	private Bundle data;

	public BaseMessage(int arg)
	{
		this.arg=arg;
		this.data=new Bundle();
	}

	public BaseMessage(Message msg)
	{
		this.arg=msg.arg1;
		this.data=msg.getData();
	}
	
	public final int getArg() { return this.arg; }
	protected final Bundle getData() { return this.data; }

	public final void send(Handler handler)
	{
		Message msg=handler.obtainMessage();

		// what holds the send time in whole seconds, and the argument travels in arg1.
		msg.what=(int)(System.currentTimeMillis()/1000);

		msg.arg1=this.arg;
		msg.setData(this.data);

		handler.sendMessage(msg); 
	}
}
