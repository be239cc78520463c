/*
 * Close button of the HTML mail screen: it returns RESULT_FIRST_USER, a value distinct from
 * RESULT_OK and RESULT_CANCELED, so the caller can tell a close apart.
 */
package com.dorvovik.ui.activities;

import android.app.Activity;
import android.view.View;

final class HtmlMailCloseListener
    implements android.view.View.OnClickListener
{

    final HtmlMailActivity activity;
    
    HtmlMailCloseListener(HtmlMailActivity htmlmailactivity)
    {
        activity = htmlmailactivity;
    }

    public final void onClick(View view)
    {
        // The launching intent is passed back unchanged.
        activity.setResult(Activity.RESULT_FIRST_USER, activity.getIntent());
        activity.finish();
    }
}
