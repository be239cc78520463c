/*
 * Feeds a gallery five items, positions 0 to 4, each drawn by a ThicknessView as a black line
 * whose stroke width is its position plus one. Every view shares this adapter's paint and reads
 * itemSize and the owner's width and item height, so these must be set before drawing starts.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

final class ThicknessAdapter extends IndicatorAdapterBase {
	final OrdinalPreference owner;
	// line length in dp, converted to pixels in the constructor
	int itemSize = 33;

    public ThicknessAdapter(OrdinalPreference owner, Context context) {
        super(owner, context);
        this.owner = owner;
		paint.applyColor(Color.BLACK);
		// 33 dp at density 2.0 gives 66 px.
		itemSize = Math.round(itemSize * context.getResources().getDisplayMetrics().density);
    }
    
    @Override
    public final int getCount() {
        return 5;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is built on each call, and convertView is not reused.
        View v = new ThicknessView(this, context, position);
        v.setLayoutParams(new Gallery.LayoutParams(
        		owner.width, owner.itemHeight));
        return v;
    }
}
