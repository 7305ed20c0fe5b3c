/*
 * View that draws a filled circle of iconSize diameter in the indicator colour at its centre and,
 * while checked, a white ring around it; each setter stores its value and invalidates.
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
 * Tint colour button: a dot of the indicator colour, ringed while checked.
 */
public class TintColorButton extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot diameter in pixels, 20dp unless setIconSize changes it.
     */
    private int iconSize;
    private boolean checked;

    public TintColorButton(Context context) {
        this(context, null);
    }

    public TintColorButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintColorButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 1.5f));
        // White until setIndicatorColor replaces the colour.
        dotPaint.setColor(Color.WHITE);
        iconSize = DimensionUtils.dpToPx(context, 20f);
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        dotPaint.setColor(color);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, iconSize / 2f, dotPaint);
        if (checked) {
            // The ring sits two stroke widths out from the dot but is capped so it stays inside
            // the view: iconSize 20 and stroke 1.5 give 13, and in a 24px square the cap 12 - 1.5
            // = 10.5 wins.
            float ring = iconSize / 2f + ringPaint.getStrokeWidth() * 2;
            canvas.drawCircle(cx, cy, Math.min(ring, Math.min(cx, cy) - ringPaint.getStrokeWidth()), ringPaint);
        }
    }
}
