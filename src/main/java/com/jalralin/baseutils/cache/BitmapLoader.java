/*
 * Adds no behaviour to BitmapWorker; it passes the context up and leaves processBitmap abstract.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;

/**
 * Base of the app's loaders; subclasses say how an item is decoded.
 */
public abstract class BitmapLoader extends BitmapWorker {
    public BitmapLoader(Context context) {
        super(context);
    }
}
