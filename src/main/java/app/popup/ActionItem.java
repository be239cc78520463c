/*
 * Holds the data for one popup menu entry: an optional title, an optional icon and an integer
 * action id. ActionMenu reads these fields to build the entry's row and to report which action was
 * chosen.
 */
package app.popup;

import android.graphics.drawable.Drawable;

public final class ActionItem {

    private Drawable icon;
    private String title;
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    private int actionId = -1;
    private boolean selected;

    public ActionItem() {
    	this(-1, null, null);
    }

    public ActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    /**
     * Every public constructor delegates here. A null title or icon is kept as null, and
     * ActionMenu.addAction then hides the matching view.
     */
    private ActionItem(int actionId, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final int getActionId() {
        return actionId;
    }
    
    public final boolean isSelected() {
		return selected;
	}
}
