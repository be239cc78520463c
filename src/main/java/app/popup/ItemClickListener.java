/*
 * Click handler for one menu row. It reports the row's action id to the menu's listener if one is
 * set. Then, unless the item reports itself selected, it sets pendingDismiss and posts a dismissal
 * to run after the click has been handled.
 */
package app.popup;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	final ActionMenu owner;
	/**
	 * An index into the menu's items, used to look up the clicked ActionItem.
	 */
	private final int position;
	private final int actionId;

	ItemClickListener(ActionMenu actionMenu, int position, int actionId) {
		owner = actionMenu;
		this.position = position;
		this.actionId = actionId;
	}
	
	@Override
	public final void onClick(View v) {
	    if (owner.listener != null) {
	        owner.listener.onActionSelected(actionId);
	    }
	    
	    if (!owner.getAction(position).isSelected()) {
			owner.pendingDismiss = true;
			v.post(new DismissRunnable(this));
	    }
	}
}
