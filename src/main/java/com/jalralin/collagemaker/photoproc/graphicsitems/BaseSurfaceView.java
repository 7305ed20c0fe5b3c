/*
 * A SurfaceView base whose two constructors both run the same setup: keep the context, register
 * this view as the callback of its own surface holder, put the surface above its window with a
 * transparent pixel format, and choose a hardware or software layer by platform level. Subclasses
 * supply the holder callbacks and share the protected paint, holder and context.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

abstract public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected SurfaceHolder holder;
    protected Context context;
    private PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BaseSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initSurface(context);
    }

    public BaseSurfaceView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initSurface(context);
    }

    private void initSurface(final Context context) {
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);

        // Levels above GINGERBREAD_MR1, that is Android 3.0 and later, get a hardware layer;
        // earlier levels get a software layer.
        final boolean Android_3_x = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;
        if (Android_3_x)
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
        else ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

}
