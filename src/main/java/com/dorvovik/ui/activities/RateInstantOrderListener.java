/*
 * Click handler for the instant order item of a rate popup; it calls openInstantOrder on the
 * activity reached as owner.owner.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class RateInstantOrderListener implements View.OnClickListener {
    final RateItemClickListener owner;

    RateInstantOrderListener(RateItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onClick(View view) {
        // The popup is closed before the order screen opens.
        this.owner.owner.ratePopup.dismiss();
        this.owner.owner.openInstantOrder();
    }
}
