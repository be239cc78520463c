/*
 * Leaves editing mode from the delete popup without removing anything: hides the popup, clears the
 * checked count and rebuilds the lists as plain rows.
 */
package com.dorvovik.xap.preferences;

import android.view.View;

final class CancelDeleteListener implements View.OnClickListener {
    final ActiveIndicators activity;

    CancelDeleteListener(ActiveIndicators indicators) {
      activity = indicators;
    }

    @Override
    public final void onClick(View view) {
        activity.editing = false;
        activity.dismissPopup();
        activity.checkedCount = 0;
        activity.reloadList(activity.editing);
      }
  }
