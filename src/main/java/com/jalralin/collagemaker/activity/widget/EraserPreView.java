/*
 * Draws a white 1.5 dp outline circle centred in the view, whose diameter is the last value given
 * to setEraserWidth, converted from dp to px on every draw.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Shows the brush or eraser size as a circle outline in the middle of the view while the size
 * seek bar is dragged.
 */
public class EraserPreView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Diameter in dp used until setEraserWidth is first called.
     */
    private float eraserWidth = 30f;

    public EraserPreView(Context context) {
        this(context, null);
    }

    public EraserPreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EraserPreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, 1.5f));
    }

    /**
     * @param width the circle's diameter in dp
     */
    public void setEraserWidth(float width) {
        eraserWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At density 2, a width of 30 dp gives 60 px and a radius of 30 px; dpToPx returns whole
        // pixels before the halving.
        float radius = DimensionUtils.dpToPx(getContext(), eraserWidth) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
