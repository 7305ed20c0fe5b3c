/*
 * An image view that paints an extra drawable, such as a ripple or a state selector, on top of its
 * image. setForeground makes this view the drawable's callback. The overrides for drawable state,
 * hotspot and size changes keep the drawable's state, touch point and bounds in step with the
 * view, and onDraw paints it after the image. applyForegroundResource loads a drawable by resource
 * id and skips reloading the id already shown.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalralin.collagemaker.R;

public class RippleImageView extends AppCompatImageView {

    private Drawable foreground;
    /**
     * Id last loaded by applyForegroundResource; setForeground resets it to 0.
     */
    private int foregroundResId;

    public RippleImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        Drawable drawable = null;
        foreground = null;
        if (attributeSet != null) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.RippleImageView);
            if (a != null) {
                drawable = a.getDrawable(0);
                a.recycle();
            }
        }
        setForeground(drawable);
    }

    public RippleImageView(Context context) {
        this(context, null);
    }

    public RippleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void applyForegroundResource(int resId) {
        // A resId of 0 always clears the foreground, while a nonzero id equal to the current one
        // is skipped.
        if(resId == 0 || resId != this.foregroundResId) {
            Drawable drawable = null;
            if(resId != 0) {
                if(Build.VERSION.SDK_INT >= 21) {
                    drawable = this.getContext().getDrawable(resId);
                } else {
                    Resources resources = this.getContext().getResources();
                    drawable = resources.getDrawable(resId);
                }
            }

            this.setForeground(drawable);
            // Must follow setForeground, which resets the id to 0.
            this.foregroundResId = resId;
            this.invalidate();
        }
    }

    @Override
    public void setForeground(Drawable who) {
        // The outgoing drawable is detached so it no longer invalidates this view or schedules
        // animation frames on it.
        if(this.foreground != null) {
            this.foreground.setCallback(null);
            this.unscheduleDrawable(this.foreground);
        }

        if(who != null) {
            who.setCallback(this);
            if(who.isStateful()) {
                who.setState(this.getDrawableState());
            }

            who.setVisible(this.getVisibility() == VISIBLE, false);
            // Before layout the size is 0 by 0; onSizeChanged stretches the drawable once the real
            // size is known.
            who.setBounds(0, 0, this.getWidth(), this.getHeight());
        }

        this.foregroundResId = 0;
        this.foreground = who;
    }

    public void invalidateDrawable(Drawable drawable) {
        // Animation frames of the foreground, such as a running ripple, need this whole view
        // redrawn.
        if(drawable == this.foreground) {
            this.invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = this.getDrawableState();
        if(this.foreground != null) {
            this.foreground.setState(state);
            this.invalidate();
        }

    }

    public void drawableHotspotChanged(float x, float y) {
        // Drawable hotspots exist only from API 21, so on older versions the touch position is not
        // forwarded.
        if(Build.VERSION.SDK_INT >= 21) {
            super.drawableHotspotChanged(x, y);
            if(this.foreground != null) {
                this.foreground.setHotspot(x, y);
            }
        }

    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(this.foreground != null) {
            this.foreground.draw(canvas);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(this.foreground != null) {
            this.foreground.setBounds(0, 0, w, h);
        }

    }
}
