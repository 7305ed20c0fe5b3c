/*
 * Keeps the colour string beside the swatch colour, so the picker can read back exactly the string
 * it set.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Colour swatch of the colour picker list, set from a "#RRGGBB" string.
 */
public class ColorView extends ColorCircleView {

    private String color;

    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(String color) {
        this.color = color;
        // Color.parseColor also accepts #AARRGGBB and named colours, and throws
        // IllegalArgumentException for text it cannot parse.
        setColor(Color.parseColor(color));
    }

    /**
     * The "#RRGGBB" string last given to setColor(String).
     */
    public String getColor() {
        return color;
    }

}
