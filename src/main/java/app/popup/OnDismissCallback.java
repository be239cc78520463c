package app.popup;

/**
 * Handed to ActionMenu.setOnDismissCallback; ActionMenu calls nothing on it.
 */
public interface OnDismissCallback {
}
