/*
 * A delayed task that cancels the instant-order progress dialog. Any exception, such as a dialog
 * that was never created, is swallowed.
 */
package com.dorvovik.ui.activities;

final class InstantOrderCancelPriceTask
    implements Runnable
{

    final InstantOrderActivity activity;
    
    InstantOrderCancelPriceTask(InstantOrderActivity instantorderactivity)
    {
        activity = instantorderactivity;
    }

    public final void run()
    {
        try
        {
            activity.progressDialog.cancel();
            return;
        }
        catch(Exception exception) { }
    }
}
