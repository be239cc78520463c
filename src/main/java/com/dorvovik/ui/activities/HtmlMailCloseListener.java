package com.dorvovik.ui.activities;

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
        // Result code 1 equals RESULT_FIRST_USER; the launching intent is passed back unchanged.
        activity.setResult(1, activity.getIntent());
        activity.finish();
    }
}
