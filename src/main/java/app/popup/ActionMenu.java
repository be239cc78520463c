/*
 * Builds a popup strip of ActionItem rows and shows it next to an anchor view. The constructor
 * inflates the popup layout and finds the item container, the two arrows and the scroller.
 * addAction then appends one row per item, with a separator between items, and gives each row an
 * ItemClickListener that stores the item's index. showAt places the popup above or below the
 * anchor, whichever side has more room. It shrinks the scroller when the popup does not fit, lines
 * the arrow up under the anchor's centre and picks an animation. The pendingDismiss flag is shared
 * with ItemClickListener.
 */
package app.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class ActionMenu extends QuickPopup implements PopupWindow.OnDismissListener {

    private static final int HORIZONTAL = 0;
    private static final int ANIM_GROW_FROM_LEFT = 1;
    private static final int ANIM_GROW_FROM_RIGHT = 2;
    private static final int ANIM_GROW_FROM_CENTER = 3;
    private static final int ANIM_REFLECT = 4;
    private static final int ANIM_AUTO = 5;
    
    /**
     * Package-private so that ItemClickListener can read it directly.
     */
    OnActionSelectedListener listener;
    private OnDismissCallback dismissCallback;
    
	private View popupView;
	private ViewGroup itemContainer;
	/**
	 * Holds either scroller type. showAt lowers its layout-params height when the popup is taller
	 * than the free space.
	 */
	private FrameLayout scrollView;
	/**
	 * Indexed by the position each ItemClickListener captured, so the order of entries must match
	 * the order of the rows.
	 */
	private List items = new ArrayList();
	private LayoutInflater inflater;
	private ImageView arrowUp;
	private ImageView arrowDown;
	/**
	 * Zero means "not measured yet". showAt measures the width on the first call and reuses it on
	 * later calls.
	 */
	private int popupWidth = 0;
	private int layoutMode = HORIZONTAL;
	private int animStyle;
	/**
	 * Counts action items only. This is the zero-based position handed to each click listener.
	 */
	private int itemCount;
	/**
	 * Counts every child added to itemContainer, separators included, and is used as the insertion
	 * index. Example: before the third item the children are item0, separator, item1, so viewCount
	 * is 3 when the next separator is added and 4 when the item is added.
	 */
	private int viewCount;
	
    public ActionMenu(Context context) {
        super(context);

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        if (layoutMode == HORIZONTAL) {
            inflateLayout(PopupLayoutIds.popupHorizontal);
            scrollView = (HorizontalScrollView) popupView.findViewById(PopupViewIds.scroller);
        } else {
        	inflateLayout(PopupLayoutIds.popupVertical);
        	scrollView = (ScrollView) popupView.findViewById(PopupViewIds.scroller);
        }

        animStyle = ANIM_AUTO;
        itemCount = 0;
    }

	/**
	 * Also passes the view to setContentView. Without that, the show() call inside showAt would
	 * throw IllegalStateException.
	 */
	private void inflateLayout(int layout) {
	    popupView = inflater.inflate(layout, null);
		itemContainer = (ViewGroup)popupView.findViewById(PopupViewIds.tracks);
	    arrowDown = (ImageView)popupView.findViewById(PopupViewIds.arrowDown);
	    arrowUp = (ImageView)popupView.findViewById(PopupViewIds.arrowUp);
	    popupView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setContentView(popupView);
	}
    
    /**
     * Throws IndexOutOfBoundsException if pos was never added.
     */
    public final ActionItem getAction(int pos) {
        return (ActionItem) items.get(pos);
    }

    public final void addAction(ActionItem action) {
        items.add(action);

        String title = action.getTitle();
        Drawable icon = action.getIcon();

        View container;

        if (layoutMode == HORIZONTAL) {
        	container = inflater.inflate(PopupLayoutIds.actionItemHorizontal, null);
		} else {
			container = inflater.inflate(PopupLayoutIds.actionItemVertical, null);
		}
        
        ImageView img = (ImageView) container.findViewById(PopupViewIds.icon);
        TextView text = (TextView) container.findViewById(PopupViewIds.title);
        
        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
        } else {
        	text.setVisibility(View.GONE);
        }

        // Read before itemCount is incremented, so the first item gets 0, which is its index in
        // items.
        final int pos = itemCount;
        final int actionId = action.getActionId();

        container.setOnClickListener(new ItemClickListener(this, pos, actionId));

        container.setFocusable(true);
        container.setClickable(true);

		// A separator goes only before items after the first, so separators never lead or trail
		// the strip.
		if (layoutMode == HORIZONTAL && itemCount != 0) {
            View separator = inflater.inflate(PopupLayoutIds.separator, null);
            separator.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            separator.setPadding(5, 0, 5, 0);
            itemContainer.addView(separator, viewCount);        
            viewCount++;
		}
		
        itemContainer.addView(container, viewCount);

        itemCount++;
        viewCount++;
    }

    public final void setOnActionSelectedListener(OnActionSelectedListener listener) {
        this.listener = listener;
    }
    
    public final void setOnDismissCallback(OnDismissCallback dismissCallback) {
    	// Makes this menu the window's dismiss listener, so the window's dismissals reach
    	// onDismiss.
    	setOnDismissListener(this);
    	this.dismissCallback = dismissCallback;
    }
    
    /**
     * ItemClickListener sets this flag before it posts its dismissal. showAt clears it each time
     * the popup opens, and onDismiss checks it to tell item-triggered dismissals from the others.
     */
    boolean pendingDismiss;
    
	public final void showAt(View anchor) {

		// Applies the background and window flags before positioning. It throws
		// IllegalStateException if no content view was set.
		show();
		pendingDismiss = false;
		
        int[] location = new int[2];
        
        anchor.getLocationOnScreen(location);

        Rect anchorRect =
            new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());

        popupView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int popupHeight = popupView.getMeasuredHeight();

        // Measured only once, so the cached width is kept for every later showAt.
        if (popupWidth == 0) {
            popupWidth = popupView.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos;

        // If the popup would run past the right edge, its right edge is aligned with the anchor's
        // right edge, clamped to 0. Example: with screen 480, anchor left 400 and width 60, and
        // popup 200, 600 > 480 gives xPos = 400 - 140 = 260. Otherwise the popup is centred under
        // an anchor wider than itself, or left-aligned with it.
        if (anchorRect.left + popupWidth > screenWidth) {
            xPos = anchorRect.left - (popupWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
        } else {
            if (anchor.getWidth() > popupWidth) {
                xPos = anchorRect.centerX() - (popupWidth / 2);
            } else {
                xPos = anchorRect.left;
            }
        }

        // The anchor's centre, measured from the popup's left edge. In the example above, 430 -
        // 260 = 170.
        int arrowPos = anchorRect.centerX() - xPos;

        int topPos = anchorRect.top;
        int bottomPos = screenHeight - anchorRect.bottom;

        // The popup goes above only when there is strictly more room above; a tie places it below.
        boolean onTop = (topPos > bottomPos) ? true : false;

        int yPos;
        int arrowId;

        if (onTop) {
            // The popup is too tall for the space above. It is pinned at y = 15 and the scroller
            // is cut to the space above minus the anchor's height.
            if (popupHeight > topPos) {
                yPos = 15;
                LayoutParams l = scrollView.getLayoutParams();
                l.height = topPos - anchor.getHeight();
            } else {
                yPos = anchorRect.top - popupHeight;
            }
        } else {
            // Below the anchor, the popup starts at the anchor's bottom edge, and the scroller is
            // clamped to the remaining screen height when the popup is taller than that.
            yPos = anchorRect.bottom;

            if (popupHeight > bottomPos) {
                LayoutParams l = scrollView.getLayoutParams();
                l.height = bottomPos;
            }
        }

        // A popup above the anchor shows the down-pointing arrow, and one below shows the
        // up-pointing arrow.
        arrowId = onTop ? PopupViewIds.arrowDown : PopupViewIds.arrowUp;

        View showArrow = (arrowId == PopupViewIds.arrowUp) ? arrowUp : arrowDown;
        View hideArrow = (arrowId == PopupViewIds.arrowUp) ? arrowDown : arrowUp;

        // The up arrow's measured width is used for both arrows.
        int arrowWidth = arrowUp.getMeasuredWidth();

        showArrow.setVisibility(View.VISIBLE);
        
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();

        // Moves the arrow so that its centre sits at arrowPos. Example: 170 - 20 = 150 for a
        // 40-pixel arrow.
        param.leftMargin = arrowPos - (arrowWidth / 2);

        // INVISIBLE rather than GONE, so the hidden arrow still takes up its space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);

        // The arrow's left edge in screen coordinates. It is used only to pick the automatic
        // animation.
        int arrowCenter = anchorRect.centerX() - (arrowUp.getMeasuredWidth() / 2);

        switch (animStyle) {
            case ANIM_GROW_FROM_LEFT:
                window.setAnimationStyle(onTop ? PopupAnimStyles.popUpLeft : PopupAnimStyles.popDownLeft);
                break;

            case ANIM_GROW_FROM_RIGHT:
                window.setAnimationStyle(onTop ? PopupAnimStyles.popUpRight : PopupAnimStyles.popDownRight);
                break;

            case ANIM_GROW_FROM_CENTER:
                window.setAnimationStyle(onTop ? PopupAnimStyles.popUpCenter : PopupAnimStyles.popDownCenter);
                break;

            case ANIM_REFLECT:
                window.setAnimationStyle(onTop ? PopupAnimStyles.popUpReflect : PopupAnimStyles.popDownReflect);
                break;

            // The left quarter of the screen grows from the left, the middle half from the centre
            // and the rest from the right. Example: with screenWidth 480, an arrowCenter of 300
            // lies between 120 and 360, so the centre style is used.
            case ANIM_AUTO:
                if (arrowCenter <= screenWidth / 4) {
                    window.setAnimationStyle(onTop ? PopupAnimStyles.popUpLeft : PopupAnimStyles.popDownLeft);
                } else if (arrowCenter > screenWidth / 4
                    && arrowCenter < 3 * (screenWidth / 4)) {
                    window.setAnimationStyle(onTop ? PopupAnimStyles.popUpCenter : PopupAnimStyles.popDownCenter);
                } else {
                    window.setAnimationStyle(onTop ? PopupAnimStyles.popUpRight : PopupAnimStyles.popDownRight);
                }

                break;
        }

        // NO_GRAVITY makes xPos and yPos plain screen offsets.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
    
    @Override
    public final void onDismiss() {
        if (!pendingDismiss) {
        	if (dismissCallback != null) {
        		OnDismissCallback callback = dismissCallback;
        	}
        }
    }
}
