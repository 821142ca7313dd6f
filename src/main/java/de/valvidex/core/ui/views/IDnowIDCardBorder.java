/*
 * A custom view that draws four rounded corner brackets at tracked card corners, each with its own
 * paint colour. setTrackingCoordinates stores the four corner points, builds one path per corner
 * from them and asks for a redraw, and onDraw strokes each path with its paint. setColor and
 * setCornerColors only change the paints, so the brackets stay where the last tracking call put
 * them. Until coordinates are set the paths are empty and nothing is drawn.
 */
package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import de.valvidex.core.ui.IDnowStyle;
import de.valvidex.core.util.IDnowCommonUtils;
import de.valvidex.core.util.Point2D;

public class IDnowIDCardBorder extends View {

    private Point2D topLeft;
    private Point2D topRight;
    private Point2D bottomLeft;
    private Point2D bottomRight;

    private Paint borderPaintTopLeft;
    private Paint borderPaintTopRight;
    private Paint borderPaintBottomLeft;
    private Paint borderPaintBottomRight;

    private Path pathTopLeft;
    private Path pathTopRight;
    private Path pathBottomLeft;
    private Path pathBottomRight;

    /**
     * Delegates to the three-argument constructor, which already calls init, so init runs a second
     * time here and replaces every paint, point and path with a fresh, identical one.
     */
    public IDnowIDCardBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public IDnowIDCardBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IDnowIDCardBorder(Context context) {
        super(context);
        init();
    }

    private void init() {
        borderPaintTopLeft = new Paint();
        borderPaintTopRight = new Paint();
        borderPaintBottomLeft = new Paint();
        borderPaintBottomRight = new Paint();

        initPaint(borderPaintTopLeft);
        initPaint(borderPaintTopRight);
        initPaint(borderPaintBottomLeft);
        initPaint(borderPaintBottomRight);

        // Placeholder positions, overwritten before any path is built, since only
        // setTrackingCoordinates reads these points.
        topLeft = new Point2D(-200f, -200f);
        topRight = new Point2D(-200f, -200f);
        bottomRight = new Point2D(-200f, -200f);
        bottomLeft = new Point2D(-200f, -200f);

        pathTopLeft = new Path();
        pathTopRight = new Path();
        pathBottomLeft = new Path();
        pathBottomRight = new Path();
    }

    /**
     * Stroke-only paint 15px wide with round joins and caps, so each bracket is an outline with
     * rounded ends.
     */
    private void initPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(15);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(pathTopLeft, borderPaintTopLeft);
        canvas.drawPath(pathTopRight, borderPaintTopRight);
        canvas.drawPath(pathBottomRight, borderPaintBottomRight);
        canvas.drawPath(pathBottomLeft, borderPaintBottomLeft);
    }

    public void setColor(int colorValue) {
        IDnowStyle.setPaintColor(borderPaintTopLeft, colorValue);
        IDnowStyle.setPaintColor(borderPaintTopRight, colorValue);
        IDnowStyle.setPaintColor(borderPaintBottomLeft, colorValue);
        IDnowStyle.setPaintColor(borderPaintBottomRight, colorValue);
        // postInvalidate schedules the redraw through the view's message queue, so these setters
        // can also be called from a thread other than the UI thread.
        postInvalidate();
    }

    /**
     * The parameter order is top-left, bottom-left, top-right, bottom-right, which differs from
     * the colour order of setTrackingCoordinates: top-left, top-right, bottom-right, bottom-left.
     */
    public void setCornerColors(int colorTopLeft, int colorBottomLeft, int colorTopRight, int colorBottomRight) {
        IDnowStyle.setPaintColor(borderPaintTopLeft, colorTopLeft);
        IDnowStyle.setPaintColor(borderPaintTopRight, colorTopRight);
        IDnowStyle.setPaintColor(borderPaintBottomLeft, colorBottomLeft);
        IDnowStyle.setPaintColor(borderPaintBottomRight, colorBottomRight);
        postInvalidate();
    }

    public void setTrackingCoordinates(float topLeftX, float topLeftY, float topRightX,
                                       float topRightY, float bottomLeftX, float bottomLeftY,
                                       float bottomRightX, float bottomRightY,
                                       int topLeftColor, int topRightColor, int bottomRightColor, int bottomLeftColor) {

        IDnowStyle.setPaintColor(borderPaintTopLeft, topLeftColor);
        IDnowStyle.setPaintColor(borderPaintTopRight, topRightColor);
        IDnowStyle.setPaintColor(borderPaintBottomRight, bottomRightColor);
        IDnowStyle.setPaintColor(borderPaintBottomLeft, bottomLeftColor);

        // Writes into the existing coords arrays of the points instead of replacing the points;
        // index 0 holds x and index 1 holds y.
        this.topLeft.coords[0] = topLeftX;
        this.topLeft.coords[1] = topLeftY;

        this.topRight.coords[0] = topRightX;
        this.topRight.coords[1] = topRightY;

        this.bottomLeft.coords[0] = bottomLeftX;
        this.bottomLeft.coords[1] = bottomLeftY;

        this.bottomRight.coords[0] = bottomRightX;
        this.bottomRight.coords[1] = bottomRightY;

        // Each bracket is a leg, an arc in a square oval whose side is arcRadius, and a second
        // leg, each leg reaching pathLineLength from the corner. Example with 80px and 40px at
        // corner (100,100): start at (100,180), line to (100,140), arc inside (100,100)-(140,140)
        // from 180 to 270 degrees, then line to (180,100).
        int pathLineLength = IDnowCommonUtils.dpToPx(getContext(), 40);
        int arcRadius = IDnowCommonUtils.dpToPx(getContext(), 20);

        // A new Path is made for each corner on every call, so onDraw never sees segments left
        // over from earlier coordinates.
        pathTopLeft = new Path();
        pathTopLeft.moveTo(topLeft.getX(), topLeft.getY() + pathLineLength);
        pathTopLeft.lineTo(topLeft.getX(), topLeft.getY() + arcRadius);
        pathTopLeft.arcTo(new RectF(topLeft.getX(), topLeft.getY(), topLeft.getX() + arcRadius, topLeft.getY() + arcRadius), 180.0f, 90);
        pathTopLeft.lineTo(topLeft.getX() + pathLineLength, topLeft.getY());

        // Mirror image of the top-left bracket: it starts on the top edge left of the corner,
        // turns through the oval's top (-90 degrees) to its right side (0 degrees), and runs down.
        pathTopRight = new Path();
        pathTopRight.moveTo(topRight.getX() - pathLineLength, topRight.getY());
        pathTopRight.lineTo(topRight.getX() - arcRadius, topRight.getY());
        pathTopRight.arcTo(new RectF(topRight.getX() - arcRadius, topRight.getY(), topRight.getX(), topRight.getY() + arcRadius),  -90f, 90);
        pathTopRight.lineTo(topRight.getX(), topRight.getY() + pathLineLength);


        pathBottomLeft = new Path();
        pathBottomLeft.moveTo(bottomLeft.getX(), bottomLeft.getY() - pathLineLength);
        pathBottomLeft.lineTo(bottomLeft.getX(), bottomLeft.getY() - arcRadius);
        // The negative sweep goes counterclockwise from the oval's left side (180 degrees) to its
        // bottom (90 degrees), so the path comes down the left edge and turns right along the
        // bottom.
        pathBottomLeft.arcTo(new RectF(bottomLeft.getX(), bottomLeft.getY() - arcRadius, bottomLeft.getX() + arcRadius, bottomLeft.getY()),  180, -90);
        pathBottomLeft.lineTo(bottomLeft.getX() + pathLineLength, bottomLeft.getY());

        pathBottomRight = new Path();
        pathBottomRight.moveTo(bottomRight.getX(), bottomRight.getY() - pathLineLength);
        pathBottomRight.lineTo(bottomRight.getX(), bottomRight.getY() - arcRadius);
        // Sweeps from the oval's right side (0 degrees) to its bottom (90 degrees), which matches
        // the path coming down the right edge and turning left.
        pathBottomRight.arcTo(new RectF(bottomRight.getX() - arcRadius, bottomRight.getY() - arcRadius, bottomRight.getX(), bottomRight.getY()), 0, 90);
        pathBottomRight.lineTo(bottomRight.getX() - pathLineLength, bottomRight.getY());

        postInvalidate();
    }
}
