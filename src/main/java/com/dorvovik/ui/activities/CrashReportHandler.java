/*
 * Handles uncaught exceptions. It builds a report of the exception text, a separator line and each
 * stack frame on its own line, writes it to the app-private file stack.trace, then passes the
 * exception to the handler it wraps.
 */
package com.dorvovik.ui.activities;

import java.io.FileOutputStream;
import java.io.IOException;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	final  StartActivity activity;
    private final Thread.UncaughtExceptionHandler defaultHandler;

	CrashReportHandler(StartActivity a, Thread.UncaughtExceptionHandler handler) {
		this.activity = a;
		this.defaultHandler = handler;
	}

	public final void uncaughtException(Thread thread, Throwable ex) {
		StackTraceElement[] trace = ex.getStackTrace();
		String msg = String.format("%s\n\n", new Object[] { ex.toString() });
		msg = String.format("%s--------- Stack trace ---------\n\n", new Object[] { msg });
		for (int i = 0; i < trace.length; i++)
			msg = String.format("%s%s\n", new Object[] { msg, trace[i].toString() });
		// Mode 0 is Context.MODE_PRIVATE, so each report replaces the previous file. Write errors
		// are ignored so the wrapped handler still runs.
		try (FileOutputStream out = activity.openFileOutput("stack.trace", 0)) {
			out.write(msg.getBytes());
		} catch (IOException e) {
		}
		this.defaultHandler.uncaughtException(thread, ex);
	}
}
