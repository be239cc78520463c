/*
 * Implement to react to a menu pick; only the chosen action id is passed.
 */
package app.popup;

/**
 * Told the action id of the item picked in an ActionMenu.
 */
public interface OnActionSelectedListener {
	void onActionSelected(int actionId);
}
