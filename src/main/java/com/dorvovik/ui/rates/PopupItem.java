package com.dorvovik.ui.rates;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * An item that is displayed in a {@link TooltipPopup}. It holds an optional text,
 * an optional drawable and an optional {@link View.OnClickListener}.
 * 
 */
public final class PopupItem {

        // ========================================================================
        // Properties
        // ========================================================================

		private String text;
		/**
		 * Text, drawable and listener may each stay null. TooltipPopup hides the icon or the text
		 * view when its value is null, and adds no click handler when the listener is null.
		 */
		private Drawable drawable;
		private View.OnClickListener listener;
		
		/**
		 * Returns the value of {@code text}.
		 * 
		 * @return the text
		 */
		public final String getText() {
			return text;
		}
		
		/**
		 * Sets the value of {@code drawable}.
		 * 
		 * @param drawable
		 *            the drawable
		 */
		public final void setDrawable(Drawable drawable) {
			this.drawable = drawable;
		}
		
		/**
		 * Sets the value of {@code listener}.
		 * 
		 * @param listener
		 *            the listener
		 */
		public final void setListener(View.OnClickListener listener) {
			this.listener = listener;
		}
		
		/**
		 * Sets the value of {@code text}.
		 * 
		 * @param text
		 *            the text
		 */
		public final void setText(String text) {
			this.text = text;
		}
		
		/**
		 * Returns the value of {@code drawable}.
		 * 
		 * @return the drawable
		 */
		public final Drawable getDrawable() {
			return drawable;
		}
		
		/**
		 * Returns the value of {@code listener}.
		 * 
		 * @return the listener
		 */
		public final View.OnClickListener getListener() {
			return listener;
		}
		
}
