/*
 * Decodes a bitmap from the first URI on AsyncTask's background thread and hands it to the
 * callback on the main thread.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.BitmapUtils;

/**
 * Decodes one picture with the given options off the main thread; the callback gets null when
 * the decode fails.
 */
public final class BitmapLoaderTask extends AsyncTask<Uri, Void, Bitmap> {
    private final Context context;
    private final BitmapFactory.Options options;
    private final Callback callback;

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public BitmapLoaderTask(Context context, BitmapFactory.Options options, Callback callback) {
        // Keeps only the application context, so the task holds no reference to the caller's
        // screen while it runs.
        this.context = context.getApplicationContext();
        // Null options fall back to default decoding.
        this.options = options != null ? options : new BitmapFactory.Options();
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Uri... uris) {
        // Any URIs after the first are ignored.
        if (uris == null || uris.length == 0 || uris[0] == null) {
            return null;
        }
        try {
            return BitmapUtils.decodeUri(context, uris[0], options);
        } catch (OutOfMemoryError e) {
            LogUtils.log("BitmapLoaderTask", "decode failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // The callback may be null, in which case the result is dropped.
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }
}
