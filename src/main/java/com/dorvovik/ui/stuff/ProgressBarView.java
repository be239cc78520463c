/*
 * Draws a rounded progress bar over a tiled, running frame animation. onDraw paints the track and
 * the animation, then builds an overlay in an off-screen bitmap: the fill drawable, a dark rounded
 * outline, and a cut-out of the progress portion through which the animation stays visible.
 * currentValue and maxValue are static, so every instance shows the same progress. setAnimation
 * must be called before the view is drawn or attached, because onDraw and
 * onWindowVisibilityChanged both use the animation.
 */
package com.dorvovik.ui.stuff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvovik.res.DrawableIds;

public final class ProgressBarView extends View {
   /**
    * Shared across all instances: calling setCurrentValue on one bar changes what every bar draws
    * on its next redraw.
    */
   protected static int currentValue = 0;
   protected static int maxValue = 0;

   private Bitmap buffer;
   private Canvas bufferCanvas;
   private int drawHeight;
   private int fillBottom;
   private float innerRadius;
   private float outerRadius;
   
   Drawable fillDrawable;
   Drawable trackDrawable;

   private int barHeight;
   
   AnimationDrawable animation;
   
   public static int getCurrentValue() {
      return currentValue;
   }

   public final void setCurrentValue(int value) {
      currentValue = value;
      postInvalidate();
   }

   public final void setAnimation(AnimationDrawable animation) {
      this.animation = animation;
   }

   public ProgressBarView(Context context) {
      super(context);
      barHeight = 20;
      drawHeight = 19;
      fillBottom = 17;
      outerRadius = 9.0f;
      innerRadius = 8.0f;
      animation = null;
      trackDrawable = null;
      fillDrawable = null;
      maxValue = 10;
      trackDrawable = context.getResources().getDrawable(DrawableIds.progress_track);
      fillDrawable = context.getResources().getDrawable(DrawableIds.progress_fill);
      // The int fields are truncated after scaling. At density 1.5 the bar height becomes 30,
      // drawHeight 28 (from 28.5) and fillBottom 25 (from 25.5).
      barHeight *= context.getResources().getDisplayMetrics().density;
      drawHeight *= context.getResources().getDisplayMetrics().density;
      fillBottom *= context.getResources().getDisplayMetrics().density;
      outerRadius *= context.getResources().getDisplayMetrics().density;
      innerRadius *= context.getResources().getDisplayMetrics().density;
   }

   protected final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      int width = ((RelativeLayout)this.getParent()).getWidth();
      // Gives the filled fraction as a double. For example, currentValue 4 and maxValue 10 give
      // 0.4.
      double n = currentValue / Double.parseDouble(new StringBuilder(String.valueOf(maxValue)).toString());
      Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      canvas.drawRect(0.0f, 0.0f, width, barHeight, backgroundPaint);
      trackDrawable.setBounds(0, 0, width, drawHeight);
      trackDrawable.draw(canvas);
      
      animation.setBounds(0, 0, width, drawHeight);
      // The animation needs at least three frames, each a BitmapDrawable. Each of these frames is
      // stretched to the bar width and tiled horizontally.
      BitmapDrawable frame = (BitmapDrawable) animation.getFrame(0);
      frame.setBounds(0, 0, width, drawHeight);
      frame.setTileModeX(Shader.TileMode.REPEAT);
      frame = (BitmapDrawable)animation.getFrame(1);
      frame.setBounds(0, 0, width, drawHeight);
      frame.setTileModeX(Shader.TileMode.REPEAT);
      frame = (BitmapDrawable)animation.getFrame(2);
      frame.setBounds(0, 0, width, drawHeight);
      frame.setTileModeX(Shader.TileMode.REPEAT);
      animation.setBounds(0, 0, width, drawHeight);
      animation.draw(canvas);

      // The overlay bitmap is sized from the parent width on the first draw and then reused on
      // later draws.
      if (buffer == null || bufferCanvas == null) {
         buffer = Bitmap.createBitmap(width, barHeight, Bitmap.Config.ARGB_8888);
         bufferCanvas = new Canvas(buffer);
      }

      fillDrawable.setBounds(0, 0, width, drawHeight + 2);
      fillDrawable.draw(bufferCanvas);

      RectF outlineRect = 
         new RectF(1.0f, 0.0f, width, drawHeight);
      Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      ((Paint)outlinePaint).setColor(Color.argb(255, 26, 30, 34));
      bufferCanvas.drawRoundRect(outlineRect, outerRadius, outerRadius, outlinePaint);

      // The progress area is cut out of the overlay so the animation below shows through.
      RectF progressRect = 
         new RectF(3.0f, 2.0f, (float)((width - 2) * n), fillBottom);
      Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      ((Paint)progressPaint).setColor(Color.argb(255, 169, 209, 97));
      ((Paint)progressPaint).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
      bufferCanvas.drawRoundRect(progressRect, innerRadius, innerRadius, progressPaint);

      outlinePaint.setColor(Color.BLACK);
      outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
      // Composites the finished overlay, with its cut-out, on top of the track and animation
      // already drawn on the view's canvas.
      canvas.drawBitmap(buffer, 0.0f, 0.0f, outlinePaint);
   }

   @Override
   protected final void onWindowVisibilityChanged(int visibility) {
      // Runs the animation only while the window is visible, so hidden bars stop cycling frames.
      if (visibility == View.VISIBLE) {
         animation.start();
      } else {
         animation.stop();
      }
      super.onWindowVisibilityChanged(visibility);
   }
}
