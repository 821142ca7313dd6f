/*
 * Draws, for each of the four document corners, a filled circle at the detected corner and a line
 * from that corner back to its inset guide point, colored by that corner's color field.
 * TensorFlowHelper writes the detected corners, colors and valid flags straight into the public
 * fields and then calls postInvalidate, while setCorners supplies the guide points. Each draw
 * rebuilds the paints from the color fields, and a corner that lacks either a detection or a guide
 * point is skipped. After drawing, the listener gets one main-thread callback: either that no
 * corners are set or the four current colors.
 */
package de.valvidex.core.capture.tensorflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import de.valvidex.core.ui.IDnowStyle;

public class IDnowTFOverlayView extends View {
    /**
     * Detected corners in view pixels, written by TensorFlowHelper.processDetection; null means
     * nothing was detected or the corner was dropped because it lay outside its guide.
     */
    public PointF bottomLeftCorner;
    public PointF bottomRightCorner;
    /**
     * Guide points produced by setCorners; they are all set together or all null.
     */
    public PointF insetBottomLeft;
    public PointF insetBottomRight;
    public PointF insetTopLeft;
    public PointF insetTopRight;
    public TensorFlowListener listener;
    public PointF topLeftCorner;
    public PointF topRightCorner;
    /**
     * Stroke paints for the guide-to-corner lines (10 px wide) and, below, fill paints for the
     * corner dots; updatePaints configures both from the color fields.
     */
    public final Paint strokeTopLeftPaint = new Paint();
    public final Paint strokeBottomLeftPaint = new Paint();
    public final Paint strokeTopRightPaint = new Paint();
    public final Paint strokeBottomRightPaint = new Paint();
    /**
     * Set by processDetection to true only when the corner lies on the inner side of its guide and
     * at most 130 px from it; TensorFlowHelper.isPositionValid requires all four.
     */
    public boolean topLeftValid = false;
    public boolean bottomLeftValid = false;
    public boolean topRightValid = false;
    public boolean bottomRightValid = false;
    public final Paint fillTopLeftPaint = new Paint();
    public final Paint fillBottomLeftPaint = new Paint();
    public final Paint fillTopRightPaint = new Paint();
    public final Paint fillBottomRightPaint = new Paint();
    /**
     * ARGB colors per corner; they start at 0, which is fully transparent, and processDetection
     * sets them through colorForDistance.
     */
    public int topLeftColor;
    public int bottomLeftColor;
    public int topRightColor;
    public int bottomRightColor;

    /**
     * Copies the current corner colors into both paint sets. The color fields change without
     * touching the paints, and draw may reset a paint, so this must run before anything is drawn.
     */
    public final void updatePaints() {
        this.strokeTopLeftPaint.setStyle(Paint.Style.STROKE);
        this.strokeTopLeftPaint.setStrokeWidth(10.0f);
        this.strokeTopLeftPaint.setColor(this.topLeftColor);
        this.strokeBottomLeftPaint.setStyle(Paint.Style.STROKE);
        this.strokeBottomLeftPaint.setStrokeWidth(10.0f);
        this.strokeBottomLeftPaint.setColor(this.bottomLeftColor);
        this.strokeTopRightPaint.setStyle(Paint.Style.STROKE);
        this.strokeTopRightPaint.setStrokeWidth(10.0f);
        this.strokeTopRightPaint.setColor(this.topRightColor);
        this.strokeBottomRightPaint.setStyle(Paint.Style.STROKE);
        this.strokeBottomRightPaint.setStrokeWidth(10.0f);
        this.strokeBottomRightPaint.setColor(this.bottomRightColor);
        this.fillTopLeftPaint.setStyle(Paint.Style.FILL);
        this.fillTopLeftPaint.setColor(this.topLeftColor);
        this.fillBottomLeftPaint.setStyle(Paint.Style.FILL);
        this.fillBottomLeftPaint.setColor(this.bottomLeftColor);
        this.fillTopRightPaint.setStyle(Paint.Style.FILL);
        this.fillTopRightPaint.setColor(this.topRightColor);
        this.fillBottomRightPaint.setStyle(Paint.Style.FILL);
        this.fillBottomRightPaint.setColor(this.bottomRightColor);
    }

    /**
     * Each constructor sets the same transparent colors and configures the paints, so the view
     * draws nothing visible until corners and guides are set.
     */
    public IDnowTFOverlayView(Context context) {
        super(context);
        this.topLeftColor = 0;
        this.bottomLeftColor = 0;
        this.topRightColor = 0;
        this.bottomRightColor = 0;
        updatePaints();
    }

    public IDnowTFOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.topLeftColor = 0;
        this.bottomLeftColor = 0;
        this.topRightColor = 0;
        this.bottomRightColor = 0;
        updatePaints();
    }

    public IDnowTFOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.topLeftColor = 0;
        this.bottomLeftColor = 0;
        this.topRightColor = 0;
        this.bottomRightColor = 0;
        updatePaints();
    }

    /**
     * Receives the corner, no-corner and feedback callbacks from draw and clearCorners.
     */
    public void setUiFeedbackListener(TensorFlowListener listener) {
        this.listener = listener;
    }

    // Stores the guide corners moved 12 px inward; detected corners are measured against these points.
    public void setCorners(PointF topLeft, PointF bottomLeft, PointF topRight, PointF bottomRight) {
        // Example: a top-left guide at (100, 200) becomes (112, 212), and a bottom-left guide at
        // (100, 600) becomes (112, 588). If any argument is null, all four guides are cleared, so
        // draw skips every corner and processDetection marks every corner invalid.
        if (topLeft != null && bottomLeft != null && topRight != null && bottomRight != null) {
            this.insetTopLeft = new PointF(topLeft.x + 12.0f, topLeft.y + 12.0f);
            this.insetBottomLeft = new PointF(bottomLeft.x + 12.0f, bottomLeft.y - 12.0f);
            this.insetTopRight = new PointF(topRight.x - 12.0f, topRight.y + 12.0f);
            this.insetBottomRight = new PointF(bottomRight.x - 12.0f, bottomRight.y - 12.0f);
            return;
        }
        this.insetTopLeft = null;
        this.insetBottomLeft = null;
        this.insetTopRight = null;
        this.insetBottomRight = null;
    }

    public void clearCorners() {
        // Acts only when at least one corner is set, so repeated calls post no extra redraws or
        // feedback. The guide points are left as they are.
        if (this.topLeftCorner != null || this.bottomLeftCorner != null || this.topRightCorner != null || this.bottomRightCorner != null) {
            this.topLeftCorner = null;
            this.bottomLeftCorner = null;
            this.topRightCorner = null;
            this.bottomRightCorner = null;
            this.topLeftValid = false;
            this.bottomLeftValid = false;
            this.topRightValid = false;
            this.bottomRightValid = false;
            postInvalidate();
            if (this.listener != null) {
                postToMainThread(() -> this.listener.onTensorFlowFeedback(""));
            }
        }
    }

    /**
     * Creates a main-looper Handler on each call and runs the runnable later. Lambdas that read
     * fields, such as the color update in draw, therefore see the values current when they run,
     * not when they were posted.
     */
    public final void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Maps the distance between a detected corner and its guide point to a feedback color.
    public final int colorForDistance(double distance) {
        // Distances up to 130 give the optimal color and distances above 130 up to 260 give the
        // near color. Anything larger, including the Integer.MAX_VALUE that processDetection
        // passes for a rejected corner, gives the far color; for example, 200 gives near.
        if (distance <= 130.0d) {
            return IDnowStyle.getColor(IDnowStyle.IDnowColor.TF_DISTANCE_OPTIMAL);
        }
        if (distance > 130.0d && distance <= 260.0d) {
            return IDnowStyle.getColor(IDnowStyle.IDnowColor.TF_DISTANCE_NEAR);
        }
        return IDnowStyle.getColor(IDnowStyle.IDnowColor.TF_DISTANCE_FAR);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Rebuilt on every draw because the previous draw may have reset some paints and the
        // helper may have changed the colors since.
        updatePaints();
        // A corner is drawn only when both the detection and its guide exist: a 20 px dot at the
        // corner plus a line from the guide to it.
        if (this.topLeftCorner != null && this.insetTopLeft != null) {
            canvas.drawCircle(this.topLeftCorner.x, this.topLeftCorner.y, 20.0f, this.fillTopLeftPaint);
            PointF inset = this.insetTopLeft;
            float startX = inset.x;
            float startY = inset.y;
            PointF corner = this.topLeftCorner;
            canvas.drawLine(startX, startY, corner.x, corner.y, this.strokeTopLeftPaint);
        } else {
            // The reset paints are not used in this pass and are configured again by updatePaints
            // at the start of the next draw.
            this.strokeTopLeftPaint.reset();
            this.fillTopLeftPaint.reset();
        }
        if (this.bottomLeftCorner != null && this.insetBottomLeft != null) {
            canvas.drawCircle(this.bottomLeftCorner.x, this.bottomLeftCorner.y, 20.0f, this.fillBottomLeftPaint);
            PointF inset = this.insetBottomLeft;
            float startX = inset.x;
            float startY = inset.y;
            PointF corner = this.bottomLeftCorner;
            canvas.drawLine(startX, startY, corner.x, corner.y, this.strokeBottomLeftPaint);
        } else {
            this.strokeBottomLeftPaint.reset();
            this.fillBottomLeftPaint.reset();
        }
        if (this.topRightCorner != null && this.insetTopRight != null) {
            canvas.drawCircle(this.topRightCorner.x, this.topRightCorner.y, 20.0f, this.fillTopRightPaint);
            PointF inset = this.insetTopRight;
            float startX = inset.x;
            float startY = inset.y;
            PointF corner = this.topRightCorner;
            canvas.drawLine(startX, startY, corner.x, corner.y, this.strokeTopRightPaint);
        } else {
            this.strokeTopRightPaint.reset();
            this.fillTopRightPaint.reset();
        }
        if (this.bottomRightCorner != null && this.insetBottomRight != null) {
            canvas.drawCircle(this.bottomRightCorner.x, this.bottomRightCorner.y, 20.0f, this.fillBottomRightPaint);
            PointF inset = this.insetBottomRight;
            float startX = inset.x;
            float startY = inset.y;
            PointF corner = this.bottomRightCorner;
            canvas.drawLine(startX, startY, corner.x, corner.y, this.strokeBottomRightPaint);
        } else {
            this.strokeBottomRightPaint.reset();
            this.fillBottomRightPaint.reset();
        }
        // Every redraw sends exactly one callback: onTensorFlowNoCorners when all four corners are
        // null, otherwise the four colors, even if only some corners are set.
        if (this.listener != null) {
            if (this.topLeftCorner == null && this.bottomLeftCorner == null && this.topRightCorner == null && this.bottomRightCorner == null) {
                postToMainThread(() -> this.listener.onTensorFlowNoCorners());
            } else {
                postToMainThread(() -> this.listener.onTensorFlowCornersUpdate(this.topLeftColor, this.bottomLeftColor, this.topRightColor, this.bottomRightColor));
            }
        }
    }
}
