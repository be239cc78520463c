package com.dorvovik.ui.activities;

import android.view.View;

import com.dorvovik.res.DrawableIds;
import com.dorvovik.ui.rates.PopupItem;
import com.dorvovik.ui.rates.TooltipPopup;

/**
 * Opens a tooltip popup of volume-adjust actions anchored to the clicked view. It holds four
 * items, each with its own listener. Every listener receives this object and reaches the activity
 * through it. A new popup replaces volumePopup on every click.
 */
final class InstantOrderPopupClickListener
    implements android.view.View.OnClickListener
{

    final InstantOrderActivity activity;
    
    InstantOrderPopupClickListener(InstantOrderActivity instantorderactivity)
    {
        activity = instantorderactivity;
    }

    public final void onClick(View view)
    {
        // Each click builds fresh items and listeners instead of reusing those of an earlier
        // popup.
        activity.volumePopup = new TooltipPopup(view);
        PopupItem roundItem = new PopupItem();
        roundItem.setDrawable(activity.getResources().getDrawable(DrawableIds.round_icon));
        roundItem.setListener(new InstantOrderRoundListener(this));
        PopupItem stepDownItem = new PopupItem();
        stepDownItem.setDrawable(activity.getResources().getDrawable(DrawableIds.step_down_icon));
        stepDownItem.setListener(new StepDownListener(this));
        PopupItem bigStepUpItem = new PopupItem();
        bigStepUpItem.setDrawable(activity.getResources().getDrawable(DrawableIds.step_up_icon));
        bigStepUpItem.setListener(new BigStepUpListener(this));
        PopupItem bigStepDownItem = new PopupItem();
        bigStepDownItem.setDrawable(activity.getResources().getDrawable(DrawableIds.big_step_down_icon));
        bigStepDownItem.setListener(new BigStepDownListener(this));
        // Items show in the order added: big step down, step down, round, then big step up.
        activity.volumePopup.setAlignment(3);
        activity.volumePopup.addItem(bigStepDownItem);
        activity.volumePopup.addItem(stepDownItem);
        activity.volumePopup.addItem(roundItem);
        activity.volumePopup.addItem(bigStepUpItem);
        activity.volumePopup.showTooltip();
    }
}
