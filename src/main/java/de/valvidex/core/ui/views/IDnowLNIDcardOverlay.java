package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.valvidex.core.ui.IDnowStyle;

public class IDnowLNIDcardOverlay extends View {

    private static final float CORNER_RADIUS_RATIO = 0.04f;

    private float widthRatio = 0.92f;
    private float heightRatio = 0.63f;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public IDnowLNIDcardOverlay(Context context) {
        super(context);
        init();
    }

    public IDnowLNIDcardOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDnowLNIDcardOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.OUTERFILL_FRAMES));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(IDnowStyle.getColor(IDnowStyle.IDnowColor.OUTLINE_FRAMES));
    }

    public void setRatio(float verticalRatio, float horizontalRatio) {
        this.widthRatio = verticalRatio;
        this.heightRatio = horizontalRatio;
        invalidate();
    }

    public RectF getBorderRect(float surfaceWidth, float surfaceHeight) {
        float width = surfaceWidth * widthRatio;
        float height = width * heightRatio;
        float maxHeight = surfaceHeight * 0.92f;
        if (height > maxHeight) {
            height = maxHeight;
            width = height / heightRatio;
        }
        float left = (surfaceWidth - width) / 2f;
        float top = (surfaceHeight - height) / 2f;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBorderRect(getWidth(), getHeight());
        float radius = rect.width() * CORNER_RADIUS_RATIO;
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
    }
}
