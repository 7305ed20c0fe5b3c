/*
 * Draws a row of filled dots, with one dot in a highlight color and the rest in a base color. The
 * dot count, radius and both colors come from XML attributes, each with a fallback.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.R;

public class PreviewBottomRoundView extends View {
    private Paint paint;
    private float dotRadius;
    private int normalColor;
    private int selectedColor;
    private int dotCount;
    private int selectedIndex;

    public PreviewBottomRoundView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Placeholder until readAttributes runs, which falls back to 3 dots when the attribute is
        // missing.
        this.dotCount = 1;
        this.selectedIndex = 0;
        this.readAttributes(attributeSet, i);
    }

    public PreviewBottomRoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotCount = 1;
        this.selectedIndex = 0;
        this.readAttributes(attributeSet, 0);
    }

    private void readAttributes(AttributeSet attributeSet, int i) {
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Paint.Style.FILL);
        TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attributeSet, R
                .styleable
                .PreviewBottomRoundView, i, 0);
        Resources resources = this.getResources();
        this.dotCount = obtainStyledAttributes.getInteger(1, 3);
        this.dotRadius = obtainStyledAttributes.getDimension(3, DimensionUtils.dpToPx(this.getContext(),
                1.5f));
        this.normalColor = obtainStyledAttributes.getColor(0, resources.getColor(com.jyuj.sacdf.R.color
                .grid_state_focused));
        this.selectedColor = obtainStyledAttributes.getColor(2, resources.getColor(com.jyuj.sacdf.R.color
                .white_color));
        obtainStyledAttributes.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dot gets a square cell three radii wide, and this size replaces whatever
        // super.onMeasure set from the parent's constraints. With a radius of 2px and 3 dots, the
        // view measures 18 by 6 pixels.
        float dotSize = dotRadius * 3.0f;
        int w = (int) (dotCount * dotSize);
        int h = (int) dotSize;
        setMeasuredDimension(w, h);
    }

    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < this.dotCount; ++i) {
            // Only the dot at selectedIndex uses selectedColor.
            int color = i != this.selectedIndex ? this.normalColor : this.selectedColor;
            this.paint.setColor(color);
            // Cell centers sit at 1.5r, 4.5r, 7.5r and so on, which leaves a gap of one radius
            // between neighbors. With r = 2, the dots are centered at x = 3, 9 and 15.
            canvas.drawCircle(this.dotRadius * 3.0f / 2.0f * (i * 2 + 1), (float) (canvas.getHeight() / 2), this
                    .dotRadius, this.paint);
        }
    }
}
