/*
 * Builds and shows a tooltip popup. The constructor inflates the tooltip layout, finds its two
 * arrows and item container, and records the anchor's screen position once. Callers add PopupItem
 * objects, may set an alignment, then call showTooltip. showTooltip configures the window,
 * inflates one row per item, measures the content, and centres the popup horizontally on the
 * screen. It places the popup above the anchor, or below it when the popup is taller than the
 * anchor's top offset, shows the matching arrow, picks an animation style and starts the enter
 * animation.
 */
package com.dorvovik.ui.rates;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Creates a popup tooltip window that can contain an arbitrary list of views.
 * 
 */
public final class TooltipPopup extends BasePopup {

        // ========================================================================
        // Properties
        // ========================================================================
        private int[] location = new int[2];
        
        // ========================================================================
        // Fields
        // ========================================================================
        
        private int alignment;
        private boolean animate;
        private ArrayList items;
        private final View contentView2;
        private final Context context;
        private final ImageView arrowTop;
        private final ImageView arrowBottom;
        private final LayoutInflater inflater;
        private final Animation enterAnimation;
        private ViewGroup itemContainer;
        
        /**
         * Construct a new tooltip popup against the supplied anchor view.
         * 
         * @param anchor anchor view that will be used to display
         */
        public TooltipPopup(View anchor) {
                super(anchor);
                // The screen position is taken at construction, so showTooltip places the popup
                // where the anchor was then.
                anchor.getLocationOnScreen(location);
                this.items = new ArrayList();
                this.context = anchor.getContext();
                this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
                // Setting this view as content below is what lets configureWindow pass its
                // content-view check.
                this.contentView2         = (ViewGroup)inflater.inflate(com.dorvovik.res.LayoutIds2.tooltipPopup, null);
                // arrowTop holds the view with the down-arrow id and arrowBottom the one with the
                // up-arrow id; showTooltip maps them back by id.
                this.arrowTop       = (ImageView)contentView2.findViewById(com.dorvovik.res.ViewIds.tooltip_arrow_down);
                this.arrowBottom    = (ImageView)contentView2.findViewById(com.dorvovik.res.ViewIds.tooltip_arrow_up);
                this.setContentView(contentView2);
                this.enterAnimation  = AnimationUtils.loadAnimation(anchor.getContext(), com.dorvovik.res.AnimIds.popupEnter);
                this.enterAnimation.setInterpolator(new TooltipInterpolator(this));
                 
                itemContainer = (ViewGroup)contentView2.findViewById(com.dorvovik.res.ViewIds.tooltip_items);
                 
                // Pick the animation style from the anchor position
                this.alignment = 4;
                // While this is true, every showTooltip starts the enter animation on the item
                // container.
                this.animate = true;
        }
         
        /**
         * Adds the list of custom items to the tooltip.
         */
        private void addItems() {
                // Items are inserted in list order starting at index 1, after the container's
                // first child. Rows of an earlier show are removed first.
                itemContainer.removeViews(1, itemContainer.getChildCount() - 1);
                int i = 1;
            	String s;
                Drawable d;
                View.OnClickListener l;
            	
                // An empty item list leaves only the container's first child.
                for (int j = 0; j < items.size(); j++) {
                        s = ((PopupItem)items.get(j)).getText();
                        d = ((PopupItem)items.get(j)).getDrawable();
                        l = ((PopupItem)items.get(j)).getListener();
                		
                        // Each item gets a freshly inflated row.
                        final LinearLayout xhView = (LinearLayout)inflater.inflate(com.dorvovik.res.LayoutIds2.tooltipItem, null);
                        ImageView imv = (ImageView)xhView.findViewById(com.dorvovik.res.ViewIds.tooltip_item_icon);
                        TextView tv = (TextView)xhView.findViewById(com.dorvovik.res.ViewIds.tooltip_item_text);
                         
                        // GONE rather than INVISIBLE, so a missing icon or text takes no space in
                        // the row.
                        if (d != null)
                                imv.setImageDrawable(d);
                        else
                                imv.setVisibility(View.GONE);
                         
                        if (s != null)
                                tv.setText(s);
                        else
                                tv.setVisibility(View.GONE);
                         
                        if (l != null) {
                                xhView.setOnClickListener(l);
                        }
                        // Rows without a listener are still focusable and clickable.
                        xhView.setFocusable(true);
                        xhView.setClickable(true);
                         
                        itemContainer.addView(xhView, i);
                        i++;
                }
        }
         
        /**
         * Selects the animation style used when the tooltip is shown
         * (1 to 3 fixed styles, 4 chosen from the anchor position).
         * 
         * @param where the alignment
         */
        public final void setAlignment(int where) {
                // Values outside 1 to 4 leave the window's animation style unchanged, through the
                // default branch.
                this.alignment = where;
        }
         
        /**
         * Adds an item to show in the tooltip.
         * @param item the item containing a icon, text or callback.
         */
        public final void addItem(PopupItem item) {
                // Items are kept across shows; addItems rebuilds the rows from the whole list each
                // time.
                this.items.add(item);
        }
         
        /**
         * Displays the tooltip popup specified in the constructor against
         * the anchor view. 
         */
        public final void showTooltip() {
                // contentView2 was set in the constructor, so the content-view check passes here.
                configureWindow();
                 
                // The anchor rectangle combines the stored screen position with the anchor's
                // current size.
                Rect anchorRect = new Rect(location[0], location[1] ,
                				location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
                 
                // Items are added before the content is measured, so the placement uses their size.
                addItems();
                 
                contentView2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contentView2.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                 
                // The measured size is read after addItems, so it includes every item row.
                int tooltipWidth = contentView2.getMeasuredWidth();
                int tooltipHeight = contentView2.getMeasuredHeight();
                 
                int screenWidth = windowManager.getDefaultDisplay().getWidth();
                // Writes the screen width to standard output on each show.
                System.out.println(String.valueOf(screenWidth));
                
                // The popup is centred on the screen, not on the anchor: a screen 720 wide with a
                // tooltip 400 wide gives x = 160.
                int x = (screenWidth - tooltipWidth) / 2;
                int y = anchorRect.top - tooltipHeight;
                boolean onTop = true;
                
                // getTop() is the anchor's offset inside its parent, not its screen y. A tooltip
                // 300 tall over an anchor with top 120 is placed below, at anchorRect.bottom.
                if(tooltipHeight > anchor.getTop()) {
                    y = anchorRect.bottom;
                    onTop = false;
                }
                 
                // Above the anchor the down arrow is used, and below it the up arrow.
                int arrowPos = onTop ? com.dorvovik.res.ViewIds.tooltip_arrow_down : com.dorvovik.res.ViewIds.tooltip_arrow_up;
                 
                final int rootCenterX = anchorRect.centerX();
                 
                // Because the ids are swapped in the constructor, the up-arrow id selects
                // arrowBottom.
                final View showArrow = (arrowPos == com.dorvovik.res.ViewIds.tooltip_arrow_up) ? arrowBottom : arrowTop;
                final View hideArrow = (arrowPos == com.dorvovik.res.ViewIds.tooltip_arrow_up) ? arrowTop : arrowBottom;
                 
                // Both arrows use arrowBottom's measured width.
                final int arrowWidth = arrowBottom.getMeasuredWidth();
            
                showArrow.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)showArrow.getLayoutParams();
                // An anchor centre of 360 and an arrow 30 wide give a left margin of 345.
                param.leftMargin = rootCenterX - (arrowWidth / 2);
                 
                // INVISIBLE keeps the hidden arrow's space, so the content does not shift between
                // the two placements.
                hideArrow.setVisibility(View.INVISIBLE);
                
                // xPos equals the arrow's left margin and is used only by case 4.
                final int xPos = anchorRect.centerX() - arrowBottom.getMeasuredWidth() / 2;
                 
                switch (alignment) {
                
                case 1:
                        window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpLeft : com.dorvovik.res.Styles.popupAnimDownLeft);
                        break;
                        
                case 2:
                        window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpRight : com.dorvovik.res.Styles.popupAnimDownRight);
                        break;
                 
                case 3:
                        window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpCenter : com.dorvovik.res.Styles.popupAnimDownCenter);
                        break;
                 
                case 4:
                        // With a screen 720 wide the quarter is 180: xPos up to 180 picks left,
                        // 181 to 539 centre, and 540 or more right.
                        if (xPos <= screenWidth / 4) {
                                window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpLeft : com.dorvovik.res.Styles.popupAnimDownLeft);
                        } else if (xPos > (screenWidth / 4) && xPos < (screenWidth / 4) * 3) {
                                window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpCenter : com.dorvovik.res.Styles.popupAnimDownCenter);
                        } else {
                                window.setAnimationStyle((onTop) ? com.dorvovik.res.Styles.popupAnimUpRight : com.dorvovik.res.Styles.popupAnimDownRight);
                        }
                 
                // Case 4 falls through to here, which only breaks.
                default: break;
                }
                 
                // With NO_GRAVITY, x and y are offsets from the screen's top-left corner.
                window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, x , y);
                 
                if (animate) {
                    // This animation runs on the item container only, separately from the window's
                    // animation style.
                    itemContainer.startAnimation(enterAnimation);
                }
        }
}
