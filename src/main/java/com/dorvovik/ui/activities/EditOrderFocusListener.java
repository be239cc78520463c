/*
 * Tidies the stop-loss and take-profit fields as focus moves. Both fields follow the same rules
 * and differ only in which order level they fall back to.
 */
package com.dorvovik.ui.activities;

import android.view.View;

import com.dorvovik.format.NumberFormatter;

final class EditOrderFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final EditOrderActivity activity;
    
    EditOrderFocusListener(EditOrderActivity editorderactivity)
    {
        activity = editorderactivity;
    }

    public final void onFocusChange(View view, boolean flag)
    {
        // On focus a zero value is cleared; on leaving, an unparsable value falls back to the order's level
        if(view == activity.stopLossField)
        {
            if(flag)
            {
                try
                {
                    // Text that is not a number is left as it is on focus gain; only an exact 0 is
                    // cleared.
                    if(Double.valueOf(activity.stopLossField.getText().toString()).doubleValue() == 0.0D)
                        activity.stopLossField.setText("");
                }
                catch(Exception exception) { }
            } else
            {
                try
                {
                    // The parsed value is thrown away; the parse only tests whether the text is a
                    // valid number.
                    Double.valueOf(activity.stopLossField.getText().toString()).doubleValue();
                }
                catch(Exception exception)
                {
                    // With no instrument the level is formatted with 5 digits; otherwise the
                    // instrument's digit count is used.
                    activity.stopLossField.setText(NumberFormatter.format(activity.order.stopLoss, activity.instrument != null ? activity.instrument.digits : 5, false));
                }
            }
        } else
        if(view == activity.takeProfitField)
        {
            if(flag)
            {
                try
                {
                    double d1 = Double.valueOf(activity.takeProfitField.getText().toString()).doubleValue();
                    if(d1 == 0.0D)
                        activity.takeProfitField.setText("");
                }
                catch(Exception exception1) { }
            } else
            {
                try
                {
                    Double.valueOf(activity.takeProfitField.getText().toString()).doubleValue();
                }
                catch(Exception exception1)
                {
                    // Same fallback as the stop-loss branch, using the order's takeProfit level.
                    activity.takeProfitField.setText(NumberFormatter.format(activity.order.takeProfit, activity.instrument != null ? activity.instrument.digits : 5, false));
                }
                activity.priceField.hasFocusable();
            }
        }
    }
}
