/*
 * Finishes the edit-order activity when the dialog it is attached to is cancelled; the handler
 * that builds the result dialog attaches it there.
 */
package com.dorvovik.ui.activities;

import android.content.DialogInterface;

final class EditOrderCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final EditOrderHandler handler;
    
    EditOrderCancelListener(EditOrderHandler editorderhandler)
    {
        handler = editorderhandler;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        handler.activity.finish();
    }
}
