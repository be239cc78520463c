/*
 * Handles messages for MainActivity by the argument of their ChartTradeMessage wrapper. One
 * argument finishes the activity, one switches to the third tab, one calls showConnect when the
 * session state allows, and one shows a short custom toast with the message's error text. Other
 * arguments are ignored.
 */
package com.dorvovik.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.dorvovik.model.message.ChartTradeMessage;
import com.dorvovik.res.LayoutIds2;
import com.dorvovik.res.ViewIds;

final class MainHandler extends Handler {
    final MainActivity owner;

    MainHandler(MainActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        ChartTradeMessage tradeMessage = new ChartTradeMessage(message);
        switch (tradeMessage.getArg()) {
            case 234:
                this.owner.finish();
                break;
            case 27:
                // Tab index 2 is the third tab in TabHost order.
                this.owner.getTabHost().setCurrentTab(2);
                break;
            case 7:
                // showConnect runs only for session states 2 and 3; any other state leaves the
                // screen as it is.
                if ((this.owner.session.getState() == 2) || (this.owner.session.getState() == 3))
                    this.owner.showConnect();
                break;
            case 6:
                View toastView = this.owner.getLayoutInflater().inflate(LayoutIds2.toastLayout, (ViewGroup) this.owner.findViewById(ViewIds.toastRoot));
                Toast toast = new Toast(this.owner.getApplicationContext());
                // The custom layout shows the message error text.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(toastView);
                // The text view is looked up inside the inflated toast layout, not in the
                // activity.
                TextView textView = (TextView) toastView.findViewById(ViewIds.toastText);
                textView.setText(tradeMessage.getError());
                toast.show();
                break;
        }
    }
}
