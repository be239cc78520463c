/*
 * Opens a tapped news item. It records the item, asks the session for that item's news by id, and
 * shows a loading dialog. NewsActivityHandler later dismisses the dialog on code 7 and shows the
 * loaded news on code 18.
 */
package com.dorvovik.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import com.dorvovik.model.ResourceStrings;
import com.dorvovik.res.StringIds;
import com.dorvovik.ui.dialogs.ConfirmDialog;

final class NewsItemClickListener implements AdapterView.OnItemClickListener
{
	NewsItemClickListener(final NewsActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id)
	{
		this.owner.newsItem = this.owner.newsAdapter.itemAt(position);

		this.owner.session.requestNews(this.owner.newsItem.id);
		// The item's title is kept in the activity's url field.
		this.owner.url = this.owner.newsItem.title;

		// The dialog lives in the shared loadingDialog field. The handler and both dialog
		// listeners dismiss it there and set it back to null.
		this.owner.loadingDialog = new ConfirmDialog(this.owner);
		this.owner.loadingDialog.setTitle(ResourceStrings
				.getString(StringIds.newsDialogTitle));
		this.owner.loadingDialog.setMessage(ResourceStrings
				.getString(StringIds.newsDialogMessage));
		this.owner.loadingDialog
				.setConfirmListener(new NewsProgressPositiveListener(this));
		this.owner.loadingDialog
				.setOnCancelListener(new NewsProgressCancelListener(this));
		this.owner.loadingDialog.show();
	}

	final NewsActivity owner;
}
