package de.valvidex.core.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import de.valvidex.core.ui.IDnowStyle;

public class IDnowSelfieOverlay extends View {

    private static final float FACE_WIDTH_RATIO = 0.7f;
    private static final float FACE_HEIGHT_RATIO = 1.35f;
    private static final float FACE_CENTER_Y_RATIO = 0.42f;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public IDnowSelfieOverlay(Context context) {
        super(context);
        init();
    }

    public IDnowSelfieOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IDnowSelfieOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public RectF getFaceRect(float screenWidth, float screenHeight) {
        float width = screenWidth * FACE_WIDTH_RATIO;
        float height = width * FACE_HEIGHT_RATIO;
        if (height > screenHeight * 0.7f) {
            height = screenHeight * 0.7f;
            width = height / FACE_HEIGHT_RATIO;
        }
        float left = (screenWidth - width) / 2f;
        float top = screenHeight * FACE_CENTER_Y_RATIO - height / 2f;
        return new RectF(left, Math.max(top, 0f), left + width, Math.max(top, 0f) + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getFaceRect(getWidth(), getHeight());
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addOval(rect, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        canvas.drawOval(rect, borderPaint);
    }
}
