/*
 * Posted after an item click. It dismisses the menu that owns the click listener.
 */
package app.popup;

final class DismissRunnable implements Runnable {
	final ItemClickListener clickListener;

	DismissRunnable(ItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		clickListener.owner.dismiss();
	}
}
