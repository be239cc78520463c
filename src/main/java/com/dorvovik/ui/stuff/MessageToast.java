/*
 * Shows a short text message in a toast whose view is inflated from a custom layout. Each
 * constructor call inflates a fresh view and points the shared static messageView at its text
 * field, so the static helpers must construct the toast before setting the text and showing it.
 */
package com.dorvovik.ui.stuff;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.ViewIds;

public final class MessageToast extends Toast {
   /**
    * Static, so it always refers to the text view of the most recently built toast; calling
    * setText on an older toast changes the newest toast's text instead.
    */
   static TextView messageView;

   private MessageToast(Context context) {
      this(context, 0);
   }

   /**
    * Duration 0 and 1 are Toast.LENGTH_SHORT and Toast.LENGTH_LONG. The context is cast to
    * Activity for its inflater and root lookup, so any other Context type throws
    * ClassCastException.
    */
   private MessageToast(Context context, int duration) {
      super(context);
      this.setDuration(duration);
      View toastView = 
         ((Activity)context).getLayoutInflater().inflate(LayoutIds2.message_toast, 
            (ViewGroup)((Activity)context).findViewById(ViewIds.toast_root));
      this.setView(toastView);
      messageView = (TextView)toastView.findViewById(ViewIds.toast_text);
   }

   public static void showMessage(Context context, String text) {
      MessageToast toast = new MessageToast(context);
      messageView.setText(text);
      toast.show();
   }

   public static void showLongMessage(Context context, String text) {
      MessageToast toast = new MessageToast(context, 1);
      messageView.setText(text);
      toast.show();
   }

   public final void setText(CharSequence text) {
      messageView.setText(text);
   }
}
