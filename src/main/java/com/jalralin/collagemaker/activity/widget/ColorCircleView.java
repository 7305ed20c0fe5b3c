/*
 * Draws a round swatch centred in the view, filled either with fillPaint's colour or with a
 * drawable clipped to a circular path, plus a white ring while chosen. A drawable, once set, takes
 * precedence over the colour until setColor clears it. The index is only stored for the owner and
 * does not affect drawing.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

/**
 * A colour swatch: a filled circle of one colour, or of a drawable (a gradient) clipped to the
 * circle, with a ring around it while chosen.
 */
public class ColorCircleView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private Drawable drawable;
    private int size;
    private int index;
    private boolean chosen;

    public ColorCircleView(Context context) {
        this(context, null);
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 2f));
    }

    /**
     * @param size the swatch's diameter in px; 0 fills the view
     */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        drawable = null;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        invalidate();
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        invalidate();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A size of 0 on a 100×80 view gives a diameter of 80; a size of 60 gives 60; a size of
        // 120 is capped at 80. If the 2 dp ring is 4 px, the radius is 40 − 8 = 32. The ring is
        // then drawn at 38, so its stroke spans 36 to 40: it stays within the diameter and leaves
        // a 4 px gap to the fill.
        int diameter = size > 0 ? Math.min(size, Math.min(getWidth(), getHeight()))
                : Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = ringPaint.getStrokeWidth();
        // The ring sits on the edge; the fill shrinks inside it so both stay within the size.
        float radius = diameter / 2f - ring * 2;
        if (drawable != null) {
            // save and restore confine the circular clip to the drawable, so the ring drawn
            // afterwards is not cut off.
            canvas.save();
            clipPath.reset();
            clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
            // The bounds are the circle's enclosing square, so the drawable covers the whole
            // clipped circle.
            drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius),
                    (int) (cy + radius));
            drawable.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        if (chosen) {
            canvas.drawCircle(cx, cy, diameter / 2f - ring / 2f, ringPaint);
        }
    }
}
