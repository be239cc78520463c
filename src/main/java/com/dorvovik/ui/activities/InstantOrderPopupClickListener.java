package com.dorvovik.ui.activities;

import android.view.View;

import com.dorvovik.res.DrawableIds;
import com.dorvovik.ui.rates.PopupItem;
import com.dorvovik.ui.rates.TooltipPopup;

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
        // Builds a fresh popup with volume adjust actions each time the button is tapped.
        activity.volumePopup = new TooltipPopup(view);
        PopupItem roundItem = new PopupItem();
        roundItem.setDrawable(activity.getResources().getDrawable(DrawableIds.round_icon));
        roundItem.setListener(new InstantOrderRoundListener(this));
        PopupItem popupitem = new PopupItem();
        popupitem.setDrawable(activity.getResources().getDrawable(DrawableIds.step_down_icon));
        popupitem.setListener(new StepDownListener(this));
        PopupItem popupitem1 = new PopupItem();
        popupitem1.setDrawable(activity.getResources().getDrawable(DrawableIds.step_up_icon));
        popupitem1.setListener(new BigStepUpListener(this));
        PopupItem popupitem2 = new PopupItem();
        popupitem2.setDrawable(activity.getResources().getDrawable(DrawableIds.big_step_down_icon));
        popupitem2.setListener(new BigStepDownListener(this));
        // Items show in the order added: big step down, step down, round, then step up.
        activity.volumePopup.setAlignment(3);
        activity.volumePopup.addItem(popupitem2);
        activity.volumePopup.addItem(popupitem);
        activity.volumePopup.addItem(roundItem);
        activity.volumePopup.addItem(popupitem1);
        activity.volumePopup.showTooltip();
    }
}
