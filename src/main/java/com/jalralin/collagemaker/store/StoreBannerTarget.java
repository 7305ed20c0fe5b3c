/*
 * A Glide image target for a store banner that switches between a placeholder view and a tappable
 * content view as the image load moves through start, failure and success. When a load starts for
 * an http URL, it rebuilds the SHA-256 disk-cache file name of that URL and checks whether the
 * file exists in the image cache folder. If the file is missing, it marks the load as pending and
 * stamps the time. After a failure the content view is shown, and tapping it restarts the same
 * request. The restart happens only if the network is up and any download checker allows it.
 */
package com.jalralin.collagemaker.store;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jyuj.sacdf.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StoreBannerTarget extends com.bumptech.glide.request.target.GlideDrawableImageViewTarget implements View.OnClickListener {

    /**
     * Consulted by onClick before a load is restarted; a null checker lets every click restart the
     * load.
     */
    public interface DownloadChecker {
        boolean canDownload();
    }

    private View placeholderView;
    private View contentView;
    private DownloadChecker downloadChecker;
    /**
     * Set, together with loadStartTime, only when onLoadStarted finds no disk-cache file for an
     * http URL.
     */
    private boolean loadPending = false;
    private long loadStartTime;
    private String imageUrl;


    public StoreBannerTarget(ImageView imageView, View placeholderView, View contentView, String imageUrl) {
        super(imageView);
        this.placeholderView = placeholderView;
        this.contentView = contentView;
        this.contentView.setOnClickListener(this);
        this.downloadChecker = null;
        this.imageUrl = imageUrl;
    }

    /**
     * Memoizes hashed cache names per Glide key in an LRU of up to 1000 entries. Lookup and insert
     * each lock the cache, but hashing runs outside the lock. Two threads may therefore hash the
     * same key at once, and each then stores the same string.
     */
    private static final class DiskCacheKeyGenerator {

        private final com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, String> cache = new com.bumptech.glide.util.LruCache<>(1000);

        public String keyFor(com.bumptech.glide.load.Key key) {
            String safeKey;
            synchronized (cache) {
                safeKey = cache.get(key);
            }
            if (safeKey == null) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                    // The key writes its bytes into the digest, so a StringSignature of a URL
                    // hashes that URL's bytes; the 32-byte result becomes a 64-character hex name.
                    key.updateDiskCacheKey(messageDigest);
                    safeKey = com.bumptech.glide.util.Util.sha256BytesToHex(messageDigest.digest());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                synchronized (cache) {
                    cache.put(key, safeKey);
                }
            }
            return safeKey;
        }
    }

    /**
     * Static and created lazily on the first http load whose cache folder exists, then shared by
     * every banner target.
     */
    private static DiskCacheKeyGenerator keyGenerator = null;

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        // While loading, the placeholder is visible and the tappable content view is hidden, so a
        // tap cannot restart a request that is already running.
        this.placeholderView.setVisibility(View.VISIBLE);
        this.contentView.setVisibility(View.GONE);

        boolean isCacheExists = false;
        // Local or non-http sources, and requests of any other type, skip the cache check, so
        // loadPending stays false for them.
        if (imageUrl != null && getRequest() instanceof com.bumptech.glide.request.GenericRequest) {
            if (imageUrl.startsWith("http")) {
                // Look for the image in the disk cache to tell whether it has to be downloaded
                String imageCacheFolder = "image_manager_disk_cache";
                String url = imageUrl;
                if (url != null) {
                    File cacheDir = CollageMakerApplication.getAppContext().getCacheDir();
                    if (cacheDir != null) {
                        File imageFolder = new File(cacheDir, imageCacheFolder);
                        if (imageFolder.isDirectory()) {
                            if (keyGenerator == null) {
                                keyGenerator = new DiskCacheKeyGenerator();
                            }
                            // The hashed URL plus ".0" gives the file name looked up in the cache
                            // folder; for example, an http URL already fetched earlier yields an
                            // existing file, and nothing is marked.
                            String key = keyGenerator.keyFor(new com.bumptech.glide.signature.StringSignature(url)) + ".0";
                            File file = new File(imageFolder, key);
                            isCacheExists = file.exists();
                        }
                    }
                }

                // A missing cache folder also leaves isCacheExists false, so the load is then
                // treated as needing a download.
                if (!isCacheExists ) {
                    loadPending = true;
                    loadStartTime = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // The content view carries this target's click listener, so showing it after a failure
        // gives the user a way to retry.
        this.contentView.setVisibility(View.VISIBLE);
        this.placeholderView.setVisibility(View.GONE);
    }

    @Override
    public final void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable source, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        super.onResourceReady(source, transition);
        // On success both views are hidden, leaving only the loaded image visible.
        this.placeholderView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.GONE);
    }

    @Override
    public final void onClick(View view) {
        // With no network, a toast is shown and the request is left as is.
        if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        if (this.downloadChecker == null || this.downloadChecker.canDownload()) {
            // Restarting the request runs onLoadStarted again, which switches back to the
            // placeholder.
            getRequest().begin();
        }
    }
}
