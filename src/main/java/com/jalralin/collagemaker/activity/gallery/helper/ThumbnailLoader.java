/*
 * Thumbnail loader that hands its data to ThumbnailDecoder in string form, so whatever object is
 * queued is decoded as a file path or URI string.
 */
package com.jalralin.collagemaker.activity.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapLoader;
import com.jalralin.baseutils.cache.BitmapWorker;

public final class ThumbnailLoader extends BitmapLoader
{
    public ThumbnailLoader(Context context)
    {
        super(context);
    }

    @Override
    protected final Bitmap processBitmap(Object data, int width, int height, BitmapWorker.LoadTask task)
    {
        return ThumbnailDecoder.decodeThumbnail(this.context, String.valueOf(data), width, height);
    }
}
