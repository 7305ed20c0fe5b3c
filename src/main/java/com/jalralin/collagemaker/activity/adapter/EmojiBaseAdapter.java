/*
 * Base for emoji adapters, holding an inflater, an item-select listener and the sticker bitmap
 * cache from StickerCacheManager. getBitmap turns a resource index into a Uri and returns the
 * cached bitmap if it is still valid. Otherwise it decodes a scaled copy bounded by the static
 * maxWidth and maxHeight and stores it in the cache under the Uri string.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.utils.BitmapHelper;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.BitmapUtils;

public abstract class EmojiBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Static bounds shared by every subclass instance; getBitmap returns null while either one is
     * 0 or negative, so both must be set before images load.
     */
    protected static int maxWidth;
    protected static int maxHeight;
    protected final Context context;
    protected final LayoutInflater inflater;
    protected OnItemSelectListener listener;
    protected BitmapHelper helper;
    protected BitmapCache2 bitmapCache;

    public EmojiBaseAdapter(Context context) {
        this.context = context;
        this.helper = new BitmapHelper();
        this.inflater = LayoutInflater.from(context);
        this.bitmapCache = StickerCacheManager.getCache(context);
    }

    public final void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    protected final Bitmap getBitmap(int index) {
        Bitmap bitmap = null;
        Uri uri = DimensionUtils.getResourceUri(this.context, index);
        if (uri != null && maxWidth > 0 && maxHeight > 0) {
            bitmap = this.bitmapCache.get(uri.toString());
            // A cached entry that is missing or invalid is decoded again under the same key; a
            // failed decode is reported to analytics and not cached, so the next call tries again.
            if (!BitmapUtils.isBitmapValid(bitmap)) {
                bitmap = BitmapUtils.decodeScaledBitmap(this.context, maxWidth, maxHeight, uri);
                if (bitmap == null) {
                    AnalyticsTracker.trackEventDefault(this.context, "Emoji", "getBitmap", "EmojiUI Bitmap == null");
                } else {
                    this.bitmapCache.put(uri.toString(), bitmap);
                }
            }
        }
        return bitmap;
    }

    public interface OnItemSelectListener {
        void onItemSelected(String str, String ext);
    }
}
