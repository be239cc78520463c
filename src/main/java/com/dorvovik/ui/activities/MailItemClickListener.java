package com.dorvovik.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.model.data.Order;
import com.dorvovik.res.StringIds;

final class MailItemClickListener implements AdapterView.OnItemClickListener {
    final MailActivity owner;

    MailItemClickListener(MailActivity activity) {
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Order order = this.owner.mailAdapter.getEntry(position);
        if (order != null) {
            // The entry is flagged, the mailbox updated and the list redrawn before the HTML view
            // opens with the comment as its body.
            order.filled = true;
            this.owner.session.getNotifications().saveItems();
            this.owner.mailAdapter.notifyDataSetChanged();
            Intent intent = new Intent(this.owner, HtmlMailActivity.class);
            intent.putExtra("title", ResourceStrings.getString(StringIds.mailTitle));
            intent.putExtra("html", order.comment);
            intent.putExtra("index", position);
            this.owner.startActivityForResult(intent, 7);
        }
    }
}
