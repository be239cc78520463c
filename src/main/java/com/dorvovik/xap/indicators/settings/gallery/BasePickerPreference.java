/*
 * A settings row that shows a horizontal Gallery of choices inside its widget frame and reports
 * the chosen item through the change listener. The gallery is inflated once and reused. Each time
 * the row's view is built, the gallery is detached from its old parent, given a new adapter from
 * createAdapter, set to the selected position and added to the new frame. Subclasses supply the
 * adapter and map positions to values through getItem and setValue.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;

public class BasePickerPreference extends Preference implements ValueSetter
{

    Gallery gallery;
    IndicatorAdapterBase adapter;
    MediaPlayer player;
    int        selected   = 0;
    /**
     * These sizes start in density-independent units and are scaled to pixels in the constructor.
     * At density 2.0, itemWidth becomes 106.
     */
    int        itemWidth  = 53;
    int        itemHeight = 33;
    int        textSize   = 13;
    /**
     * Set to true whenever the view is rebuilt, so that the selection event fired by setSelection
     * is not reported as a user change. The listener clears it after the first event.
     */
    boolean    ignoreSelection = true;

    public BasePickerPreference(final Context context, final MediaPlayer player)
    {
        super(context);
        setPersistent(false);

        float density = context.getResources().getDisplayMetrics().density;
        itemWidth = Math.round(itemWidth * density);
        itemHeight = Math.round(itemHeight * density);
        textSize = Math.round(textSize * density);

        // The layout and drawable are looked up by name at run time, so those names must exist in
        // the host package's resources.
        int picker_widget_id = context.getResources().getIdentifier("picker_widget", "layout", context.getPackageName());
        gallery = (Gallery)View.inflate(getContext(), picker_widget_id, null);

        int picker_frame_id = context.getResources().getIdentifier("picker_frame", "drawable", context.getPackageName());
        gallery.setBackgroundResource(picker_frame_id);

        this.player = player;
    }

    /**
     * By default a position reports itself as the value. Subclasses override this.
     */
    public Object getItem(final int i)
    {
        return i;
    }

    /**
     * Subclasses assign adapter here. It is called on every view build, so each build gets a new
     * adapter.
     */
    protected void createAdapter()
    {

    }

    @Override
    public void setValue(final double newValue)
    {
        selected = (int)newValue;
        if (gallery != null) {
            gallery.setSelection(selected);
        }
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        ignoreSelection = true;
        View view = super.getView(convertView, parent);
        // A View may have only one parent, so the shared gallery must be removed from its last
        // frame before it can be added again.
        ViewGroup oldParent = (ViewGroup)gallery.getParent();
        if (oldParent != null) {
            oldParent.removeView(gallery);
        }
        if (view == null) {
            int custom_preference_id = getContext().getResources().getIdentifier("custom_preference", "layout", getContext().getPackageName());
            view = (LinearLayout)View.inflate(getContext(), custom_preference_id, null);
        }
        createAdapter();
        gallery.setAdapter(adapter);
        gallery.setSelection(selected);
        LinearLayout frame = (LinearLayout)view.findViewById(getContext().getResources().getIdentifier("widget_frame", "id", getContext().getPackageName()));
        // Clearing the frame keeps a reused view from holding an older child next to the gallery.
        frame.removeAllViews();
        frame.addView(gallery);
        return view;
    }

    // Reached from PickerItemSelectionListener, which is in this package.
    @Override
    protected boolean callChangeListener(final Object newValue) {
        return super.callChangeListener(newValue);
    }

    @Override
    protected void onBindView(View v) {
        super.onBindView(v);
        // Each bind attaches a new listener. The listener refers back to this preference for
        // ignoreSelection, getItem and player.
        gallery.setOnItemSelectedListener(new PickerItemSelectionListener(this));
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        ignoreSelection = true;
        ViewGroup oldParent = (ViewGroup)gallery.getParent();
        if (oldParent != null) {
            oldParent.removeView(gallery);
        }

        int custom_preference_id = getContext().getResources().getIdentifier("custom_preference", "layout", getContext().getPackageName());
        LinearLayout view = (LinearLayout)View.inflate(getContext(), custom_preference_id, null);

        createAdapter();
        gallery.setAdapter(adapter);
        gallery.setSelection(selected);

        LinearLayout frame = (LinearLayout)view.findViewById(getContext().getResources().getIdentifier("widget_frame", "id", getContext().getPackageName()));
        frame.addView(gallery);

        return view;
    }
}
