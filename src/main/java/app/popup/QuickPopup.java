/*
 * Wraps a PopupWindow for subclasses. The constructor attaches an outside-touch dismisser and gets
 * the WindowManager. setContentView must run before show(), which applies the background, size and
 * touch flags but does not display anything. The subclass then calls window.showAtLocation itself.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class QuickPopup {

    protected Drawable background = null;
    protected PopupWindow window;
    protected View contentView;
    protected Context context;
    protected WindowManager windowManager;

    public QuickPopup(Context context) {
    	this.context = context;

        window = new PopupWindow(context);

        // Makes a touch outside the popup dismiss it.
        window.setTouchInterceptor(new DismissTouchListener(this));

        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected final void show() {

        // Guards the order of calls: show() is only valid after setContentView.
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        // With no background set, an empty BitmapDrawable is used.
        if (background == null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        } else {
            window.setBackgroundDrawable(background);
        }
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(contentView);
    }

    public final void setContentView(View view) {
    	contentView = view;
        window.setContentView(view);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        window.setOnDismissListener(listener);
    }

    public final void dismiss() {
        window.dismiss();
    }

    /**
     * Empty default; subclasses may override it.
     */
    protected void onDismiss() {
    }
}
