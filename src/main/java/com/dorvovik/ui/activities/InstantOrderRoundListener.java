/*
 * Rounds the volume field up to the next multiple of the instrument's volume step. It works in
 * hundredths of a lot, then passes the result through the activity's roundToStep.
 */
package com.dorvovik.ui.activities;

import android.view.View;

final class InstantOrderRoundListener
    implements android.view.View.OnClickListener
{

    final InstantOrderPopupClickListener parent;
    
    InstantOrderRoundListener(InstantOrderPopupClickListener instantorderpopupclicklistener)
    {
        parent = instantorderpopupclicklistener;
    }

    public final void onClick(View view)
    {
        try
        {
            // Work in hundredths and move up to the next multiple of the volume step
            long l = Math.round(100D * Double.valueOf(parent.activity.volumeEdit.getText().toString()).doubleValue());
            // Example: text "0.23" and step 0.1 give 23 and 10, so 23 + 10 - 3 = 30, or 0.30. A
            // value already on a step, such as 0.30, moves to 0.40.
            long l1 = Math.round(100D * parent.activity.instrument.volumeStep);
            Double double1 = Double.valueOf(Math.round((l + l1) - l % l1) / 100D);
            Double rounded = parent.activity.roundToStep(double1.doubleValue(), l1);
            // The decimal comma is replaced because String.format uses the default locale, which
            // may write one.
            parent.activity.volumeEdit.setText(String.format("%.2f", new Object[] {
                rounded
            }).replace(',', '.'));
            return;
        }
        catch(Exception exception)
        {
            // Bad text or a zero step makes the modulo throw ArithmeticException. In that case the
            // field falls back to the minimum volume rounded to hundredths.
            Double fallback = Double.valueOf(Math.round(100D * Double.valueOf(parent.activity.instrument.minVolume).doubleValue()) / 100D);
            parent.activity.volumeEdit.setText(fallback.toString());
        }
    }
}
