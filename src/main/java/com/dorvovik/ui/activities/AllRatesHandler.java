package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.message.ChartTradeMessage;

final class AllRatesHandler extends Handler
{

    final AllRatesActivity activity;
    
    AllRatesHandler(AllRatesActivity allratesactivity)
    {
        super();
        activity = allratesactivity;
    }

    /**
     * Code 16 redraws the rates; code 7 dismisses the popup if there is one and does not finish the
     * activity.
     */
    public final void handleMessage(Message message)
    {
        switch((new ChartTradeMessage(message)).getArg())
        {
        default:
            return;

        case 16:
            activity.rateAdapter.notifyDataSetChanged();
            return;

        case 7:
            break;
        }
        if(activity.ratePopup != null)
            activity.ratePopup.dismiss();
    }
}
