/*
 * Handles the buy and sell buttons of InstantOrderActivity. It checks the amount and price fields,
 * builds a Statement from them and the current quote, hands it to the account via refresh, and
 * shows a sending-order ConfirmDialog whose confirm action is cancelOrderListener. The statement
 * is kept on the activity so the requote handler can send it again.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Statement;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;
import com.dorvovik.ui.stuff.MessageToast;

final class OrderSubmitListener implements View.OnClickListener {
    final InstantOrderActivity owner;

    OrderSubmitListener(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // A true result from normalizeAmountInput is treated as invalid input: focus goes back to
        // the amount field, a toast is shown and no order is sent.
        if (this.owner.normalizeAmountInput()) {
            this.owner.volumeEdit.requestFocus();
            MessageToast.showMessage(this.owner, this.owner.getResources().getString(StringIds.invalidAmount));
        } else {
            // All three fields must pass validateAmount; because of short-circuiting, the first
            // failure ends the click before the remaining fields are checked or a statement is
            // built.
            if ((!this.owner.validateAmount(this.owner.volumeEdit)) || (!this.owner.validateAmount(this.owner.stopLossEdit)) || (!this.owner.validateAmount(this.owner.takeProfitEdit))) {
                return;
            }
            int i = 0;
            // i becomes 1 only when the clicked view is buyButton; any other view counts as a
            // sell.
            if (view == this.owner.buyButton) {
                i = 1;
            }
            this.owner.statement = new Statement();
            // orderType is 0 for a buy and 1 for a sell.
            this.owner.statement.orderType = (i == 0 ? 1 : 0);
            this.owner.statement.symbol = this.owner.instrument.name;
            // Volume is sent in hundredths, e.g. 0.15 typed in the field becomes 15.
            this.owner.statement.volume = Math.round(100.0D * Double.parseDouble(this.owner.volumeEdit.getText().toString()));
            // An unparsable take profit or stop loss throws
            // here.
            this.owner.statement.takeProfit = Double.parseDouble(this.owner.takeProfitEdit.getText().toString());
            this.owner.statement.stopLoss = Double.parseDouble(this.owner.stopLossEdit.getText().toString());
            this.owner.statement.interest = 0.0D;
            double price;
            // A buy opens at the ask and a sell at the bid; a quote string that cannot be parsed
            // throws here.
            if (i != 0)
                price = Double.parseDouble(this.owner.quote.ask);
            else
                price = Double.parseDouble(this.owner.quote.bid);

            this.owner.statement.openPrice = price;
            this.owner.account.refresh(this.owner.statement, this.owner.instrument, 1);
            this.owner.progressDialog = new ConfirmDialog(this.owner);
            this.owner.progressDialog.setTitle(ResourceStrings.getString(StringIds.orderDialogTitle));
            this.owner.progressDialog.setMessage(ResourceStrings.getString(StringIds.sendingOrder));
            this.owner.progressDialog.setConfirmListener(this.owner.cancelOrderListener);
            this.owner.progressDialog.show();
        }
    }
}
