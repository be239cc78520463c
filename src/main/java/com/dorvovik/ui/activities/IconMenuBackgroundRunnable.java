/*
 * IconMenuInflaterFactory posts this so that a freshly created icon menu item view gets the
 * menuItemBackground drawable when the handler runs it, after creation returns.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import com.dorvovik.res.DrawableIds;

final class IconMenuBackgroundRunnable implements Runnable {
    final IconMenuInflaterFactory owner;
    private final View view;

    IconMenuBackgroundRunnable(IconMenuInflaterFactory factory, View view) {
        this.owner = factory;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setBackgroundResource(DrawableIds.menuItemBackground);
    }
}
