/*
 * A task that cancels the requote dialog. Exceptions such as a null dialog are swallowed.
 */
package com.dorvovik.ui.activities;

final class InstantOrderCancelTask
    implements Runnable
{

    final InstantOrderActivity activity;
    
    InstantOrderCancelTask(InstantOrderActivity instantorderactivity)
    {
        activity = instantorderactivity;
    }

    public final void run()
    {
        try
        {
            activity.requoteDialog.cancel();
            return;
        }
        catch(Exception exception) { }
    }
}
