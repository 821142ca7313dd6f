/*
 * Draws an opaque background over the whole view, with a transparent rounded-rectangle window
 * outlined by a stroke, and animates that window closing. Paints are made in a posted initPaints
 * call after construction. Layout computes the window from the view size and margin and publishes
 * its centre through Tag. onDraw draws the window only after invalidateFrame has set needsDraw and
 * the paints and frame exist. animateShrink moves radius, the window's horizontal inset, and
 * rebuilds the frame on each animation step.
 */
package com.jalvolia.sdk;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

final class FeedbackRingView extends View {

  private RectF frame;
  private Paint clearPaint;
  public Paint strokePaint;

  private float maxRadius;
  private float minRadius;
  public int strokeWidthPx;
  /**
   * Horizontal inset of the frame from each side of the view; larger values give a narrower
   * window.
   */
  public float radius;
  public int cornerRadius;
  public float baseRadius;

  private boolean needsDraw = false;
  private boolean sizeComputed = false;
  private final Context context;

  public ScaleMode scaleMode = ScaleMode.DEFAULT;

  public FeedbackRingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    // Posted so the paints are created after the constructor returns; onDraw skips the window
    // until they exist.
    post(() -> initPaints());
  }

  @Override
  protected void onLayout(boolean changed, int x, int y, int w, int h) {
    super.onLayout(changed, x, y, w, h);
    layoutFrame(true);
    invalidateFrame();
  }

  public final void layoutFrame(boolean force) {
    // Without force only the first call computes anything; onLayout always forces it, getFrame
    // does not.
    if (sizeComputed && !force) {
      return;
    }
    sizeComputed = true;

    int width = getWidth();
    int height = getHeight();
    float horizontalMargin = DisplayMetrics2.getTopMargin();
    float availableWidth = width - (horizontalMargin * 2);
    // The frame is the view width minus a margin on each side, scaled, with a height of 0.632
    // times that width. For a 1000 x 2000 view with a margin of 50, this gives width 900, height
    // 568.8, left 50 and top 715.6.
    float computedWidth = availableWidth * computeScale();
    float computedHeight = computedWidth * 0.632f;
    float top = (height - computedHeight) / 2f;
    float left = (width - computedWidth) / 2f;

    // The left inset becomes the base radius, so minRadius is two thirds of it and maxRadius is
    // half the view width.
    setRadius(left);

    frame = new RectF();
    frame.set(left, top, width - left, height - top);

    Tag.centerX = frame.centerX();
    Tag.centerY = frame.centerY();
  }

  private float computeScale() {
    float baseScale = 1.0f;
    if (scaleMode == ScaleMode.SMALL_FOR_OVERZOOMED) {
      // Math.round(0.05f) is 0, so nextInt(1) always returns 0 and this mode always scales by 1 /
      // 1.1, about 0.909.
      float random = new Random().nextInt(Math.round(0.05f) + 1) / 100f;
      baseScale = 1f / (random + 0.1f + 1f);
    }
    return baseScale;
  }

  private void setRadius(float r) {
    baseRadius = r;
    minRadius = r / 1.5f;
    maxRadius = getWidth() / 2f;
    radius = baseRadius;
  }

  // Zooms in to minRadius, then shrinks out to maxRadius, then fades the stroke to zero width.
  public final void animateShrink(Runnable onComplete) {
    Runnable shrinkAnimation = () -> {
      ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(radius, maxRadius);
      shrinkAnimator.setDuration(400);
      shrinkAnimator.setInterpolator(new AccelerateInterpolator());
      shrinkAnimator.addUpdateListener(
        animation -> {
          radius = (float) animation.getAnimatedValue();
          frame = computeFrame(radius);
          // This is half the current frame height. Clamping cornerRadius to it keeps the corners
          // within the shrinking frame, and since the clamp only lowers it, it reaches 0 when
          // radius hits half the width.
          int requestedHeight = Math.round((getWidth() - (radius * 2)) * 0.632f / 2f);
          cornerRadius = Math.min(requestedHeight, cornerRadius);
          invalidateFrame();
        }
      );
      shrinkAnimator.addListener(
        (SimpleAnimatorListener) animation -> {
          // Once the frame has closed, the outline thins from its full width to zero over 100 ms
          // before onComplete runs.
          ValueAnimator valueAnimator = ValueAnimator.ofFloat(strokeWidthPx, 0f);
          valueAnimator.setDuration(100);
          valueAnimator.setInterpolator(new AccelerateInterpolator());
          valueAnimator.addUpdateListener(
            strokeUpdate -> {
              float strokeWidth = (float) strokeUpdate.getAnimatedValue();
              strokePaint.setStrokeWidth(strokeWidth);
              invalidateFrame();
            }
          );
          valueAnimator.addListener(
            (SimpleAnimatorListener) strokeEnd -> {
              if (onComplete != null) {
                onComplete.run();
              }
            }
          );
          valueAnimator.start();
        }
      );
      shrinkAnimator.start();
    };

    // Lowering radius toward minRadius widens the frame first, before the accelerating shrink to a
    // zero-width frame at maxRadius.
    ValueAnimator zoomAnimator = ValueAnimator.ofFloat(radius, minRadius);
    zoomAnimator.setDuration(200);
    zoomAnimator.setInterpolator(new DecelerateInterpolator());
    zoomAnimator.addUpdateListener(
      animation -> {
        radius = (float) animation.getAnimatedValue();
        frame = computeFrame(radius);
        invalidateFrame();
      }
    );
    zoomAnimator.addListener(
      (SimpleAnimatorListener) animation -> {
        if (shrinkAnimation != null) {
          shrinkAnimation.run();
        }
      }
    );
    zoomAnimator.start();
  }

  public final void initPaints() {
    cornerRadius = Math.round(
      ViewUtils.dipToPx(DisplayMetrics2.getFrameDp()) * DisplayMetrics2.getWidthRatio()
    );
    strokeWidthPx = Math.round(ViewUtils.dipToPx(DisplayMetrics2.getStrokeDp()) * DisplayMetrics2.getWidthRatio());

    setRadius(DisplayMetrics2.getTopMargin());

    // The second setLayerType call below replaces this one, so the view ends up with a hardware
    // layer.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    clearPaint.setStyle(Paint.Style.FILL);
    clearPaint.setAlpha(0);
    // CLEAR mode erases the background inside the frame, making the window see-through.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    setLayerType(View.LAYER_TYPE_HARDWARE, null);
    strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(Math.round(strokeWidthPx));
    strokePaint.setColor(DisplayMetrics2.getStrokeColor(context));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int backgroundColor = (int) DisplayMetrics2.dispatch(new Object[] { context }, 876407067, -876407028, (int) System.currentTimeMillis());
    // The background is forced fully opaque, whatever alpha the dispatched colour carried.
    backgroundColor = DisplayUtils.withAlpha(backgroundColor, 255);
    
    canvas.drawColor(backgroundColor);

    if (needsDraw && frame != null && clearPaint != null && strokePaint != null) {
      // Clearing first and stroking second keeps the outline on top of the cut-out.
      canvas.drawRoundRect(frame, cornerRadius, cornerRadius, clearPaint);
      canvas.drawRoundRect(frame, cornerRadius, cornerRadius, strokePaint);
    }
  }

  private RectF computeFrame(float radius) {
    // Same geometry as layoutFrame, except the inset is given directly and no scale applies: the
    // width is the view width minus twice radius, the height is 0.632 of that, and the frame is
    // centred vertically.
    float horizontalMargin = getWidth();
    horizontalMargin -= radius * 2f;
    float height = horizontalMargin * 0.632f;
    float top = (getHeight() - height) / 2f;
    return new RectF(radius, top, getWidth() - radius, getHeight() - top);
  }

  public final RectF getFrame() {
    // Computes the frame on first request if no layout pass has done so yet.
    if (frame == null) {
      layoutFrame(false);
    }
    return frame;
  }

  public final void invalidateFrame() {
    needsDraw = true;
    // postInvalidate can be called off the UI thread and schedules a later onDraw.
    postInvalidate();
  }

  public enum ScaleMode {
    DEFAULT,
    SMALL_FOR_OVERZOOMED,
  }
}
