/*
 * A focusable button that draws a small label in its top-left corner and a price right-aligned
 * along the bottom. The price's last digits are drawn in larger and smaller text sizes. Touch
 * handling keeps a pressed flag and a pending-click flag. Moving the finger outside the view's
 * bounds, which are found by summing offsets up the parent chain, cancels the click and clears
 * focus. Every press or focus change is mirrored into the background drawable's state.
 */
package com.dorvovik.ui.stuff;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dorvovik.format.NumberFormatter;

public class TradeButton extends View {
   private Paint textPaint;
   private Paint largeTextPaint;
   private Paint smallTextPaint;
   private Paint labelPaint;
   private double value;
   private int decimalPlaces;
   private boolean groupDigits;
   private boolean pressed;
   
   private int viewWidth;
   private int viewHeight;

   private final int paddingLeft;
   private final int paddingTop;
   private int textSize;
   private int largeTextSize;
   private int smallTextSize;
   private int labelTextSize;
   private final int textColor;
   private String label;
   /**
    * True unless the last move left the view's bounds; ACTION_UP only clicks while it is true.
    */
   private boolean clickPending;

   private float touchX;
   private float touchY;
   private float density;

   public TradeButton(Context context, AttributeSet attrs) {
      super(context, attrs);
      paddingLeft = 10;
      paddingTop = 10;
      textSize = 24;
      largeTextSize = 40;
      smallTextSize = 14;
      labelTextSize = 14;
      textColor = Color.WHITE;
      label = "";
      clickPending = true;
      touchX = 0.0f;
      touchY = 0.0f;
      density = 0.0f;
      this.init();
   }
   
   public TradeButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      paddingLeft = 10;
      paddingTop = 10;
      textSize = 24;
      largeTextSize = 40;
      smallTextSize = 14;
      labelTextSize = 14;
      textColor = Color.WHITE;
      label = "";
      clickPending = true;
      touchX = 0.0f;
      touchY = 0.0f;
      density = 0.0f;
      this.init();
   }
   
   /**
    * Adds getLeft of each ancestor until reaching the child of the root view. For example, left 20
    * inside a parent at 30 gives 50. That total is compared with raw screen touch coordinates in
    * onTouchEvent.
    */
   private int computeLeft(View view) {
      int result;
      if (view.getParent().equals(view.getRootView())) {
         result = view.getLeft();
      } else {
         result = view.getLeft() + this.computeLeft((View)view.getParent());
      }
      return result;
   }
   
   private void init() {
      DisplayMetrics metrics = 
         this.getContext().getResources().getDisplayMetrics();
      density = metrics.density;
      // The sizes are ints, so scaling truncates; at density 1.5, 24 becomes 36 and 14 becomes 21.
      textSize *= density;
      largeTextSize *= density;
      smallTextSize *= density;
      labelTextSize *= density;

      setFocusable(true);
      decimalPlaces = 5;
      groupDigits = true;
      value = 0.0;
      pressed = false;
      
      textPaint = new Paint();
      textPaint.setAntiAlias(true);
      textPaint.setColor(textColor);
      textPaint.setTextSize(textSize);
      textPaint.setTypeface(Typeface.DEFAULT_BOLD);

      largeTextPaint = new Paint(textPaint);
      largeTextPaint.setTextSize(largeTextSize);

      smallTextPaint = new Paint(textPaint);
      smallTextPaint.setTextSize(smallTextSize);

      labelPaint = new Paint(textPaint);
      labelPaint.setTextSize(labelTextSize);
      labelPaint.setTypeface(Typeface.DEFAULT);
   }

   private int computeTop(View view) {
      int result;
      if (view.getParent().equals(view.getRootView())) {
         result = view.getTop();
      } else {
         result = view.getTop() + this.computeTop((View)view.getParent());
      }
      return result;
   }
   
   /**
    * Maps the four combinations of pressed and focused onto the standard View state sets, so a
    * stateful background shows the matching look.
    */
   private void updateBackgroundState() {
      Drawable drawable = this.getBackground();
      if (drawable != null) {
         if (!pressed) {
            if (isFocused()) {
               drawable.setState(FOCUSED_STATE_SET);
            } else {
               drawable.setState(ENABLED_STATE_SET);
            }
         } else {
           if (isFocused()) {
              drawable.setState(PRESSED_FOCUSED_STATE_SET);
           } else {
              drawable.setState(PRESSED_STATE_SET);
           }
         }
      }
   }
   
   public final void setValue(double v) {
      this.value = v;
      this.invalidate();
   }

   public final void setDecimalFormat(int decimals, boolean grouping) {
      this.decimalPlaces = decimals;
      this.groupDigits = grouping;
      this.invalidate();
   }
   
   /**
    * Does not invalidate, so a new label appears only on the next redraw.
    */
   public final void setLabel(String label) {
      this.label = label;
   }
   
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.drawText(label, 10*density, 5*density + labelTextSize, labelPaint);
      // The value is split so that its last digits can be drawn in their own sizes.
      final String[] valueString = new String[3];
      String formattedText = NumberFormatter.format(value, decimalPlaces, false);
      int len = formattedText.length();
      // With grouping and at least 3 decimals, a formatted "1.23456" splits into "1.23", "45" and
      // "6". With 2 or more decimals otherwise, "1.23" splits into "1." and "23".
      if (decimalPlaces >= 3 && groupDigits) {
         valueString[0] = formattedText.substring(0, len - 3);
         valueString[1] = formattedText.substring(len - 3, len - 1);
         valueString[2] = formattedText.substring(len - 1, len);
      } else if (decimalPlaces >= 2) {
         valueString[0] = formattedText.substring(0, len - 2);
         valueString[1] = formattedText.substring(len - 2, len);
         valueString[2] = "";
      } else {
         valueString[0] = formattedText;
         valueString[1] = "";
         valueString[2] = "";
      }
      // Layout runs right to left. The last part ends 10 density units from the right edge, the
      // middle part sits just left of it, and the first part goes 2 pixels further left.
      int r = (int)((viewWidth - 10*density - smallTextPaint.measureText(valueString[2])));
      int h = (int)(viewHeight - largeTextSize + 7*density);
      canvas.drawText(valueString[2], r, h, smallTextPaint);
      h = (int)(viewHeight - largeTextPaint.descent() - 5);
      r = (int) (r - largeTextPaint.measureText(valueString[1]));
      canvas.drawText(valueString[1], r, h, largeTextPaint);
      r = (int) (r - (2.0f + textPaint.measureText(valueString[0])));
      canvas.drawText(valueString[0], r, h, textPaint);
   }

   protected void onFocusChanged(boolean focusChanged, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(focusChanged, direction, previouslyFocusedRect);
      this.updateBackgroundState();
   }

   protected void onMeasure(int widthSpec, int heightSpec) {
      viewWidth = MeasureSpec.getSize(widthSpec);
      // Height is fixed at 65 density units, and width takes the spec size whatever its mode.
      viewHeight = (int) (65*density);
      this.setMeasuredDimension(viewWidth, viewHeight);
   }

   /**
    * Always returns true, so this view consumes every touch event, even while disabled.
    */
   public boolean onTouchEvent(MotionEvent ev) {
      if (this.isEnabled()) {
         if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getRawX();
            touchY = ev.getRawY();
            pressed = true;
            requestFocus();
            updateBackgroundState();
         } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            updateBackgroundState();
            if (clickPending) {
               performClick();
            }
            // Resets after each gesture so the next press can click.
            clickPending = true;
         } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = ev.getRawX();
            touchY = ev.getRawY();
            int x = computeLeft(this);
            int y = computeTop(this);
            int right = x + this.viewWidth;
            int bottom = y + this.viewHeight;
            if (touchX < x || touchX > right || touchY < y || touchY > bottom) {
               pressed = false;
               clickPending = false;
               clearFocus();
               updateBackgroundState();
            } else {
               pressed = true;
               clickPending = true;
               updateBackgroundState();
            }
         }
      }
      return true;
   }
}
