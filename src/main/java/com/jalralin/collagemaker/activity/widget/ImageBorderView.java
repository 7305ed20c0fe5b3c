/*
 * Image view that, after drawing its image, strokes a white 2dp rectangle along its own edges
 * while setBorderVisible(true) is in effect; each toggle invalidates so onDraw repaints with the
 * new state.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * Thumbnail that draws a selection border around itself when the border is visible.
 */
public class ImageBorderView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean borderVisible;

    public ImageBorderView(Context context) {
        this(context, null);
    }

    public ImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
    }

    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            // A stroke straddles its path, so the rectangle is inset by half the width to keep the
            // whole line inside the view: with a 4px stroke it runs from (2,2) to (width-2,
            // height-2).
            float half = borderPaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
