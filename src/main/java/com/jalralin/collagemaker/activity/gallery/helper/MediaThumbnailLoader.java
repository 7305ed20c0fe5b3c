/*
 * Thumbnail loader that decodes gallery items through ThumbnailDecoder and keys cached bitmaps by
 * the item's path plus its cache suffix, leaving null and other data to the parent loader's
 * keying.
 */
package com.jalralin.collagemaker.activity.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalralin.baseutils.cache.BitmapLoader;
import com.jalralin.baseutils.cache.BitmapWorker;
import com.jalralin.collagemaker.appdata.ImageItem;

public final class MediaThumbnailLoader extends BitmapLoader
{
    public MediaThumbnailLoader(Context context)
    {
        super(context);
    }

    @Override
    protected final Bitmap processBitmap(Object data, int width, int height, BitmapWorker.LoadTask task)
    {
        // The data is passed on as it is, so an ImageItem reaches the decoder's ImageItem branch
        // and its path is read there.
        return ThumbnailDecoder.decodeThumbnail(this.context, data, width, height);
    }

    @Override
    protected final String getCacheKey(Object data)
    {
        if (data == null)
            return super.getCacheKey(data);
        if ((data instanceof ImageItem))
            return ((ImageItem)data).getPath() + ((ImageItem)data).getCacheSuffix();
        return super.getCacheKey(data);
    }
}
