/*
 * Layout inflater factory that intercepts only the platform's internal icon menu item view: it
 * creates that view itself and posts IconMenuBackgroundRunnable to restyle its background. Every
 * other name returns null, so the inflater falls back to its default creation.
 */
package com.dorvovik.ui.activities;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

final class IconMenuInflaterFactory implements LayoutInflater.Factory {
    final InstantOrderActivity owner;

    IconMenuInflaterFactory(InstantOrderActivity activity) {
        this.owner = activity;
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
            try {
                View view = this.owner.getLayoutInflater().createView(name, null, attrs);
                // The background is set through a posted runnable, so it is applied after this
                // method returns rather than during creation.
                new Handler().post(new IconMenuBackgroundRunnable(this, view));
                return view;
            } catch (InflateException e) {
            } catch (ClassNotFoundException e) {
            }
        }
        // Also reached when creation throws, which leaves the view to the default inflater.
        return null;
    }
}
