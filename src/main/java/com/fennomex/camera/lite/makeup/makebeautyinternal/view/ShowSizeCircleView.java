/*
 * Draws a size preview: a translucent black disc with a yellow outline, centred in the view.
 * setRadius changes the radius and redraws. The fill and the outline share the same centre and
 * radius, so the outline sits on the disc's edge.
 */
package com.fennomex.camera.lite.makeup.makebeautyinternal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.fennomex.camera.lite.R;

public class ShowSizeCircleView extends View {
   private Paint fillPaint = new Paint();
   private Paint strokePaint = new Paint();
   /**
    * The first draw uses 15 directly; values passed to setRadius always get 3 added.
    */
   private float radius = 15.0F;

   public ShowSizeCircleView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.init();
   }

   public ShowSizeCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.init();
   }

   private void init() {
      this.fillPaint.setColor(-16777216);
      // Alpha 80 out of 255 makes the black fill roughly one third opaque.
      this.fillPaint.setAlpha(80);
      this.fillPaint.setAntiAlias(true);
      this.strokePaint.setColor(ContextCompat.getColor(this.getContext(), R.color.collage_background_FFE130));
      this.strokePaint.setStyle(Paint.Style.STROKE);
      this.strokePaint.setStrokeWidth(3.0F);
      this.strokePaint.setAntiAlias(true);
   }

   public void setRadius(float radius) {
      // Example: a size of 20 draws a circle of radius 23.
      this.radius = 3.0F + radius;
      this.invalidate();
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.drawColor(Color.TRANSPARENT);
      // Fill first, then stroke, so the outline is drawn on top of the disc.
      canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.radius, this.fillPaint);
      canvas.drawCircle((float)(this.getWidth() / 2), (float)(this.getHeight() / 2), this.radius, this.strokePaint);
   }
}
