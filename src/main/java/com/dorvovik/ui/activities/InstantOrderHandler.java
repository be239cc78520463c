package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ChoiceDialog;
import com.dorvovik.ui.dialogs.MessageDialog;

/**
 * Reacts to ChartTradeMessage codes posted for the instant order screen; unlisted codes are
 * ignored.
 */
final class InstantOrderHandler extends Handler
{

    final InstantOrderActivity activity;
    
    InstantOrderHandler(InstantOrderActivity instantorderactivity)
    {
        super();
        activity = instantorderactivity;
    }

    public final void handleMessage(Message message)
    {
        ChartTradeMessage charttrademessage = new ChartTradeMessage(message);
        switch(charttrademessage.getArg())
        {
        default:
            return;

        case 16: // '\020'
            // On a rate update the position is looked up again before its volumes are refreshed.
            activity.quote = activity.dataService.getCache().getEntry(activity.instrument.name);
            activity.refreshPositionVolumes();
            return;

        case 7: // '\007'
            activity.finish();
            return;

        case 24: // '\030'
            activity.confirmDialog = new MessageDialog(activity);
            activity.confirmDialog.setTitle(ResourceStrings.getString(StringIds.error_title));
            activity.confirmDialog.setMessage(charttrademessage.getError());
            // The OK button only dismisses this dialog.
            activity.confirmDialog.setOkListener(new InstantOrderDismissListener(this));
            activity.confirmDialog.show();
            (new Handler()).postDelayed(activity.refreshTask, 100L);
            return;

        case 25: // '\031'
            // A progress update is applied only when the price dialog exists.
            if(activity.priceDialog != null)
                activity.priceDialog.setMessage(charttrademessage.getTradeMessage());
            return;

        case 27: // '\033'
            activity.confirmDialog = new MessageDialog(activity);
            activity.confirmDialog.setTitle(ResourceStrings.getString(StringIds.result_title));
            activity.confirmDialog.setMessage(charttrademessage.getTradeMessage());
            activity.confirmDialog.show();
            // The OK listener is attached after show().
            activity.confirmDialog.setOkListener(activity.refreshClickListener);
            (new Handler()).postDelayed(activity.refreshTask, 100L);
            return;

        case 26: // '\032'
            break;
        }
        // orderType holds the countdown, starting at 5; the title shows it and hideTask is posted
        // one second later.
        activity.orderType = 5;
        activity.errorDialog = new ChoiceDialog(activity);
        activity.errorDialog.setTitle(ResourceStrings.getFormattedString(StringIds.countdown_title, Integer.valueOf(activity.orderType)));
        activity.errorDialog.setMessage(charttrademessage.getTradeMessage());
        activity.errorDialog.setChoiceListener(activity.negativeClickListener);
        activity.errorDialog.show();
        (new Handler()).postDelayed(activity.hideTask, 1000L);
        (new Handler()).postDelayed(activity.refreshTask, 100L);
    }
}
