/*
 * Static holder for the sticker panels' shared data, all reached through the application context.
 * Recent stickers are a lazily filled list read from the preferences on first access and reordered
 * in memory by addToCache. Emoji stickers are found by probing numbered drawable names group by
 * group. A set's stickers are rebuilt on every call from its stored JSON and save folder. Bitmaps
 * go through one BitmapCache2 keyed by uri and size, and one ImageFetcher is shared until
 * releaseImageDownloader; release clears the lists and bitmap cache but leaves the fetcher.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.cache.BitmapCache2;
import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.cache.ImageFetcher;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.udpate.StickerUpgradeInfo;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared sticker lists (recently used, seasonal, emoji), the sticker bitmap cache and the image
 * downloader of the sticker panels. Cell sizes come from the screen: four cells per row.
 */
public final class StickerCacheManager {
    private static final int MAX_RECENT = 20;
    private static final int COLUMNS = 4;
    /**
     * Each pattern takes a three-digit zero-padded index, so index 0 of the first group formats as
     * people_emoji_000.
     */
    private static final String[] EMOJI_GROUPS = {"people_emoji_%03d", "emotion_emoji_%03d",
            "celebration_emoji_%03d", "nature_emoji_%03d", "activity_emoji_%03d", "food_emoji_%03d"};

    /**
     * Null until first read and again after release; only the synchronized methods touch it.
     */
    private static List<BaseStickerModel> recentModels;
    private static List<BaseStickerModel> emojiModels;
    private static BitmapCache2 bitmapCache;
    private static ImageFetcher imageFetcher;

    private StickerCacheManager() {
    }

    private static Context getContext() {
        return CollageMakerApplication.getAppContext();
    }

    /**
     * Cell size in pixels for a sticker view type: the shorter screen side split into four cells
     * with the item spacing between them.
     */
    public static int getItemSize(int viewType) {
        Context context = getContext();
        int side = Math.min(DimensionUtils.getScreenWidth(context), DimensionUtils.getScreenHeight(context));
        float space = context.getResources().getDimension(R.dimen.body_sticker_item_space);
        // Example: a shorter side of 1080 px and a 12 px spacing give (1080 - 12 * 5) / 4 = 255
        // px; viewType does not change the result.
        return Math.round((side - space * (COLUMNS + 1)) / COLUMNS);
    }

    /**
     * The recently used stickers, newest first, read from the preferences on first use.
     */
    public static synchronized List<BaseStickerModel> getStickerModels() {
        if (recentModels == null) {
            recentModels = new ArrayList<>();
            for (Uri uri : AppPreferences.getRecentStickerUris(getContext())) {
                recentModels.add(createRecent(uri));
            }
        }
        return recentModels;
    }

    private static RecentStickerModel createRecent(Uri uri) {
        RecentStickerModel model = new RecentStickerModel();
        model.uri = uri;
        model.path = uri.toString();
        return model;
    }

    /**
     * Moves the sticker to the front of the recent list (at most 20 entries).
     */
    public static synchronized void addToCache(Uri uri) {
        if (uri == null) {
            return;
        }
        List<BaseStickerModel> models = getStickerModels();
        // Walks backwards so a removal does not shift entries still to be checked; every duplicate
        // of the uri goes, not just the first.
        for (int i = models.size() - 1; i >= 0; i--) {
            if (uri.equals(models.get(i).uri)) {
                models.remove(i);
            }
        }
        models.add(0, createRecent(uri));
        // Trims from the end, dropping the oldest; the change stays in memory, as nothing here
        // writes the list back to the preferences.
        while (models.size() > MAX_RECENT) {
            models.remove(models.size() - 1);
        }
    }

    public static synchronized ArrayList<String> getRecentStickers() {
        ArrayList<String> uris = new ArrayList<>();
        for (BaseStickerModel model : getStickerModels()) {
            // Every entry comes from createRecent, which always sets uri.
            uris.add(model.uri.toString());
        }
        return uris;
    }

    /**
     * The stickers of a downloadable set ("seasonal"), from its stored config. Items already
     * downloaded into the set's folder are marked as local (source type 4).
     */
    public static List<BaseStickerModel> getStickerModels(String name) {
        Context context = getContext();
        List<BaseStickerModel> models = new ArrayList<>();
        StickerUpgradeInfo info = new StickerUpgradeInfo(StickerCloudStorage.getJsonInfo(context, name));
        String dir = StickerCloudStorage.getStickerSavePath(context, name);
        // Ids are the item's position in the set's URL list, starting at 0, so they are unique
        // only within one set.
        int id = 0;
        for (String url : info.getItemUrls()) {
            StickerSeasonalModel model = new StickerSeasonalModel();
            model.stickerId = id++;
            model.setPath(url);
            model.setRemotePath(url);
            // The local file name is the URL part after the last slash; a URL with no slash uses
            // the whole string, since lastIndexOf returns -1.
            if (new File(dir, url.substring(url.lastIndexOf('/') + 1)).exists()) {
                model.setSourceType(4);
            }
            models.add(model);
        }
        return models;
    }

    /**
     * The bundled emoji drawables as stickers.
     */
    public static synchronized List<BaseStickerModel> getEmojiStickerModels() {
        if (emojiModels == null) {
            emojiModels = new ArrayList<>();
            Context context = getContext();
            for (String group : EMOJI_GROUPS) {
                // Numbers are probed from 0 upward until a name has no drawable, so a gap in a
                // group's numbering ends that group.
                for (int i = 0; ; i++) {
                    int resId = DimensionUtils.getResourceId(context, String.format(group, i));
                    if (resId == 0) {
                        break;
                    }
                    EmojiStickerModel model = new EmojiStickerModel();
                    model.stickerId = resId;
                    emojiModels.add(model);
                }
            }
        }
        return emojiModels;
    }

    /**
     * The shared sticker bitmap cache (an eighth of the app's memory class).
     */
    public static synchronized BitmapCache2 getCache(Context context) {
        if (bitmapCache == null) {
            // The runtime's maximum heap in megabytes, divided by 8; e.g. a 256 MB heap passes 32.
            bitmapCache = new BitmapCache2((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 8));
        }
        return bitmapCache;
    }

    /**
     * A sticker bitmap fitted into size x size, kept in the shared cache.
     */
    public static Bitmap loadBitmap(Uri uri, int size) {
        if (uri == null) {
            return null;
        }
        BitmapCache2 cache = getCache(getContext());
        // The size is part of the key, so the same sticker at two cell sizes is decoded and cached
        // twice.
        String key = uri + "_" + size;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeScaledBitmap(getContext(), size, size, uri);
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The shared downloader for stickers of a set, saving into dir.
     */
    public static synchronized ImageFetcher createImageFetcher(String dir) {
        // Made once; later calls return the first fetcher even when dir differs, until
        // releaseImageDownloader clears it.
        if (imageFetcher == null) {
            ImageCache.CacheParams params = new ImageCache.CacheParams(getContext(), "stickerThumbs");
            // The thumbnail cache is set to memory only before the defaults are applied.
            params.diskCacheEnabled = false;
            params.applyDefaults();
            imageFetcher = new ImageFetcher(getContext(), dir);
            imageFetcher.addImageCache(params);
        }
        return imageFetcher;
    }

    public static synchronized void releaseImageDownloader() {
        if (imageFetcher != null) {
            imageFetcher.closeCache();
            imageFetcher = null;
        }
    }

    /**
     * Drops the lists and bitmaps; the recent list is read again from the preferences next time.
     */
    public static synchronized void release() {
        recentModels = null;
        emojiModels = null;
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }
}
