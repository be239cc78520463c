package com.dorvovik.ui.activities;

import android.view.View;

final class StepDownListener implements View.OnClickListener {
    final InstantOrderPopupClickListener owner;

    StepDownListener(InstantOrderPopupClickListener listener) {
        this.owner = listener;
    }

    // Lowers the amount by one step, aligned to the step size.
    @Override
    public final void onClick(View view) {
        // Unparsable text, or a zero step whose remainder divides by zero, drops into the catch,
        // which resets the field to minVolume rounded to cents.
        try {
            long amountCents = Math.round(100.0D * Double.valueOf(this.owner.activity.volumeEdit.getText().toString()).doubleValue());
            long stepCents = Math.round(100.0D * this.owner.activity.instrument.volumeStep);
            // Example with amount 1.37 and step 0.10: 137 - 10 - 7 = 120 cents, giving 1.20.
            Double stepped = Double.valueOf(Math.round(amountCents - stepCents - amountCents % stepCents) / 100.0D);
            Double rounded = Double.valueOf(this.owner.activity.roundToStep(stepped.doubleValue(), stepCents));
            // String.format follows the default locale, which may write a decimal comma.
            this.owner.activity.volumeEdit.setText(String.format("%.2f", rounded).replace(',', '.'));
        } catch (Exception e) {
            Double fallback = Double.valueOf(Math.round(100.0D * Double.valueOf(this.owner.activity.instrument.minVolume).doubleValue()) / 100.0D);
            this.owner.activity.volumeEdit.setText(fallback.toString());
        }
    }
}
