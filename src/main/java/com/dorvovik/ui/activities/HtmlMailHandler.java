/*
 * Finishes the HTML mail activity on message code 7 and leaves every other message unhandled.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;

final class HtmlMailHandler extends Handler
{

    final HtmlMailActivity activity;
    
    HtmlMailHandler(HtmlMailActivity htmlmailactivity)
    {
        super();
        activity = htmlmailactivity;
    }

    public final void handleMessage(Message message)
    {
        if((new ChartTradeMessage(message)).getArg() == 7)
            activity.finish();
    }
}
