/*
 * A list section header: a RelativeLayout holding one white, bold, size-12 TextView, with one pair
 * of backgrounds for the first group and another for later groups. The constructor picks the
 * backgrounds once. bind sets the label text and picks them again, so a recycled header that moves
 * to or from the top position gets the right look.
 */
package com.dorvovik.ui.lists;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvovik.res.DrawableIds;

public final class GroupHeaderView extends RelativeLayout
{
    private TextView label;
    private String text;
    
    public GroupHeaderView(Context context, boolean firstGroup)
    {
        super(context);
        label = new TextView(context);
        
        if (firstGroup) {
        	setBackgroundResource(DrawableIds.firstBackground);
        	label.setBackgroundResource(DrawableIds.firstLabelBackground);
        } else {
        	setBackgroundResource(DrawableIds.background);
        	label.setBackgroundResource(DrawableIds.labelBackground);
        }
        
        label.setTextColor(Color.WHITE);
        label.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        label.setTextSize(12);
        addView(label);
    }
    
    /**
     * The backgrounds are applied again because the flag passed here can differ from the one the
     * view was built with.
     */
    public void bind(String text, boolean firstGroup)
    {
        this.text = text;
        label.setText(this.text);
        if (!firstGroup) {
        	setBackgroundResource(DrawableIds.background);
        	label.setBackgroundResource(DrawableIds.labelBackground);
        } else {
        	setBackgroundResource(DrawableIds.firstBackground);
        	label.setBackgroundResource(DrawableIds.firstLabelBackground);
        }
        invalidate();
    }
}
