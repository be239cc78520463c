/*
 * Only message code 16 is handled: it tells the favourites adapter that its data changed so the
 * list redraws. Every other code is ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;

final class FavRatesHandler extends Handler
{

    final FavRatesActivity activity;
    
    FavRatesHandler(FavRatesActivity favratesactivity)
    {
        super();
        activity = favratesactivity;
    }

    public final void handleMessage(Message message)
    {
        switch((new ChartTradeMessage(message)).getArg())
        {
        default:
            return;

        case 16:
            activity.adapter.notifyDataSetChanged();
            break;
        }
    }
}
