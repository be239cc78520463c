/*
 * Wraps a PopupWindow tied to an anchor view. The constructor creates the window with a touch
 * interceptor that dismisses on outside touches, and it looks up the WindowManager for subclasses.
 * A subclass calls setContentView first, then configureWindow before showing the popup.
 */
package com.dorvovik.ui.rates;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base class for popups.
 * 
 * 
 */
public class BasePopup {
        
		private Drawable background = null;
        private View contentView;
         
        protected final View anchor;
        protected final PopupWindow window;
        protected final WindowManager windowManager;
         
        public BasePopup(View anchor) {
                this.anchor     = anchor;
                this.window     = new PopupWindow(anchor.getContext());
                this.window.setTouchInterceptor(new DismissTouchListener(this));
                this.windowManager   = (WindowManager)anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
         
        /**
         * Configure the popup window
         */
        protected final void configureWindow() {
        	
                // configureWindow throws IllegalStateException until setContentView has stored a
                // view.
                if (contentView == null)
                        throw new IllegalStateException("setContentView was not called with a view to display.");
                 
                if (background == null) {
                        // Without an assigned background, an empty BitmapDrawable is set as the
                        // window background.
                        window.setBackgroundDrawable(new BitmapDrawable());
                } else {
                        window.setBackgroundDrawable(background);
                }
                 
                // The popup fills the parent's width and wraps its content's height.
                window.setWidth(WindowManager.LayoutParams.FILL_PARENT);
                window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setTouchable(true);
                window.setFocusable(true);
                // Outside-touchable windows pass touches outside the popup to the
                // DismissTouchListener as ACTION_OUTSIDE.
                window.setOutsideTouchable(true);
                 
                window.setContentView(contentView);
        }
         
        
        /**
         * Sets the content view.
         * 
         * @param root the root content view
         */
        public final void setContentView(View root) {
                this.contentView = root;
                // The view is set on the window here, and configureWindow sets it again.
                window.setContentView(root);
        }
         
        /**
         * Sets the callback that is invoked when the popup is dismissed.
         * @param listener - The callback.
         */
        public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
                this.window.setOnDismissListener(listener);
        }
         
        /**
         * Closes the opened popup. 
         */
        public final void dismiss() {
                window.dismiss();
        }
}
