/*
 * Forwards gallery selections to the owning picker as change notifications, converting the
 * position with owner.getItem, and restarts the owner's click sound. The first event after a view
 * rebuild is skipped by checking owner.ignoreSelection, which this listener clears on every call.
 */
package com.dorvovik.xap.indicators.settings.gallery;

import android.view.View;
import android.widget.AdapterView;

final class PickerItemSelectionListener implements AdapterView.OnItemSelectedListener
{
    final BasePickerPreference owner;

    PickerItemSelectionListener(final BasePickerPreference owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id)
    {
        if (!owner.ignoreSelection) {
            owner.callChangeListener(owner.getItem(position));
            try {
                if (owner.player != null) {
                    // A looping player is paused first. Any player is then rewound to 0 and
                    // started.
                    if (owner.player.isLooping()) {
                        owner.player.pause();
                    }
                    owner.player.seekTo(0);
                    owner.player.start();
                }
            } catch (final IllegalStateException e) {
                // the click sound is optional; playback errors are ignored
            } catch (final Exception e) {
            }
        }
        owner.ignoreSelection = false;
    }

    @Override
    public final void onNothingSelected(final AdapterView arg0)
    {
    }
}
