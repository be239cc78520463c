/*
 * OK button of the error dialog: it dismisses the result dialog and leaves the activity open. A
 * failed dismiss is ignored.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class InstantOrderDismissListener
    implements android.view.View.OnClickListener
{

    final InstantOrderHandler parent;
    
    InstantOrderDismissListener(InstantOrderHandler instantorderhandler)
    {
        parent = instantorderhandler;
    }

    public final void onClick(View view)
    {
        try
        {
            parent.activity.resultDialog.dismiss();
            return;
        }
        catch(Exception exception) { }
    }
}
