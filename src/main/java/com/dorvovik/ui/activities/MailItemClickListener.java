/*
 * Opens a tapped mail entry: marks it read, saves the notification items, refreshes the list and
 * starts HtmlMailActivity for a result, passing the title, the message comment as HTML and the
 * position.
 */
package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.MailMessage;
import com.dorvovik.res.StringIds;

final class MailItemClickListener implements AdapterView.OnItemClickListener {
    final MailActivity owner;

    MailItemClickListener(MailActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MailMessage message = this.owner.mailAdapter.getEntry(position);
        // A null entry is ignored, so a click on a position without an entry does nothing.
        if (message != null) {
            message.read = true;
            // The read flag is saved before the list refresh and the activity launch, so it is
            // stored before anything else on this path runs.
            this.owner.session.getNotifications().saveItems();
            this.owner.mailAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this.owner, HtmlMailActivity.class);
            intent.putExtra("title", ResourceStrings.getString(StringIds.mailTitle));
            intent.putExtra("html", message.comment);
            intent.putExtra("index", position);
            this.owner.startActivityForResult(intent, 7);
        }
    }
}
