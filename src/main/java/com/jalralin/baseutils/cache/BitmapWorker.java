/*
 * The worker ties three things together: the ImageCache it owns (made by addImageCache, dropped by
 * closeCache, rebuilt by initialize), a weak map from each ImageView to the one task bound to it,
 * and a pause flag guarded by pauseLock. load touches the view and boundTasks directly, and
 * deliver uses them on the main looper, so load belongs on the main thread too. Each task runs on
 * a pool thread, then posts its result back to the main looper, where the binding decides whether
 * the view is updated. Subclasses supply processBitmap and may change getCacheKey and getExecutor.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalralin.baseutils.executor.AppExecutors;

import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Loads bitmaps into ImageViews off the main thread. A memory cache hit is set at once; otherwise a
 * LoadTask bound to the view runs processBitmap on getExecutor(), stores the result in the cache
 * and sets it if the view is still bound to that task. Listener callbacks report each stage.
 */
public abstract class BitmapWorker {

    /**
     * onLoaded, onLoadFailed and onLoadCancelled come from deliver on the main thread;
     * onProgressUpdate comes from publishProgress on the pool thread doing the work, and
     * onLoadStarted and a cache-hit onImageSet come on the thread that called load.
     */
    public interface ImageLoadListener {
        void onLoadStarted(Object item);

        void onProgressUpdate(long total, long current);

        void onLoadFailed(Object item, Object error);

        void onLoaded(BitmapDrawable drawable);

        void onImageSet(BitmapDrawable drawable);

        void onLoadCancelled(Object item, BitmapDrawable drawable);
    }

    protected Context context;
    /**
     * Kept so initialize can build a new cache after closeCache has set imageCache to null.
     */
    private ImageCache.CacheParams cacheParams;
    /**
     * Null before addImageCache and after closeCache; loads then skip both cache tiers and always
     * call processBitmap.
     */
    private ImageCache imageCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a discarded view be collected along with its entry; the map has no lock, so it
     * must only be used from the main thread, where deliver uses it.
     */
    private final WeakHashMap<ImageView, LoadTask> boundTasks = new WeakHashMap<>();
    private final Object pauseLock = new Object();
    /**
     * Guarded by pauseLock; run waits on that lock while this is true.
     */
    private boolean pauseWork = false;

    protected BitmapWorker(Context context) {
        this.context = context;
    }

    public void addImageCache(ImageCache.CacheParams params) {
        cacheParams = params;
        // Replaces any earlier cache without clearing it, and keeps the params for initialize.
        imageCache = new ImageCache(params);
    }

    /**
     * Opens the cache again after closeCache.
     */
    public void initialize() {
        if (imageCache == null && cacheParams != null) {
            imageCache = new ImageCache(cacheParams);
        }
    }

    /**
     * Runs on the executor thread; returns null on failure and may set task.error and call
     * task.publishProgress. A Throwable it throws is caught in run and stored as the error.
     */
    protected abstract Bitmap processBitmap(Object data, int width, int height, LoadTask task);

    protected String getCacheKey(Object data) {
        // The key drives both cache tiers and the duplicate check in load, so two data objects
        // with the same string form share one entry; load never passes null here.
        return String.valueOf(data);
    }

    protected Executor getExecutor() {
        return AppExecutors.BACKGROUND_EXECUTOR;
    }

    /**
     * Loads at a quarter of the screen width.
     */
    public void loadImage(Object data, ImageView imageView) {
        // On a 1080-pixel-wide screen this asks for 270x270.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        load(data, imageView, size, size, null);
    }

    public void load(Object data, ImageView imageView, int width, int height) {
        load(data, imageView, width, height, null);
    }

    public void load(Object data, ImageView imageView, int width, int height, ImageLoadListener listener) {
        if (data == null || imageView == null) {
            return;
        }
        String key = getCacheKey(data);
        // Only the memory tier is checked here; the disk tier is read on the pool thread in run.
        Bitmap cached = imageCache != null ? imageCache.getBitmapFromMemCache(key) : null;
        if (cached != null) {
            // Cancelling first keeps an older task for this view from replacing the cached image
            // when it finishes.
            cancelTask(imageView);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), cached);
            imageView.setImageDrawable(drawable);
            if (listener != null) {
                listener.onImageSet(drawable);
            }
            return;
        }
        LoadTask running = boundTasks.get(imageView);
        // The same key already loading into this view leaves the running task alone instead of
        // restarting it; the listener given then keeps its callbacks, and the new listener gets
        // none.
        if (running != null && !running.isCancelled() && key.equals(running.key)) {
            return;
        }
        // The old task is flagged and unbound, so its deliver reports onLoadCancelled and leaves
        // the view alone.
        cancelTask(imageView);
        LoadTask task = new LoadTask(data, key, imageView, width, height, listener);
        // This binding is what deliver checks later; a newer load or a cache hit for this view
        // replaces or removes it.
        boundTasks.put(imageView, task);
        if (listener != null) {
            listener.onLoadStarted(data);
        }
        getExecutor().execute(task);
    }

    private void cancelTask(ImageView imageView) {
        // Cancelling only sets a flag: a task already decoding keeps going and still stores its
        // bitmap in the cache in run, but deliver will not set it on the view.
        LoadTask task = boundTasks.remove(imageView);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * While paused, tasks wait before decoding (e.g. during a fast scroll).
     */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            // Waiting tasks are woken only when the pause ends; turning the pause on does not stop
            // decodes already past the wait.
            if (!pause) {
                pauseLock.notifyAll();
            }
        }
    }

    public void clearCache() {
        if (imageCache != null) {
            imageCache.clearCache();
        }
    }

    /**
     * The disk cache is written as bitmaps arrive, so there is nothing left to flush.
     */
    public void flushCache() {
    }

    public void closeCache() {
        if (imageCache != null) {
            // Only memory is cleared here; disk files stay. A running task holds its own reference
            // to the cache it started with, so it may still write to this dropped cache.
            imageCache.clearMemory();
            imageCache = null;
        }
    }

    /**
     * One load of one item into one view.
     */
    public final class LoadTask implements Runnable {
        private final Object data;
        private final String key;
        private final ImageView imageView;
        private final int width;
        private final int height;
        private final ImageLoadListener listener;
        /**
         * Written by cancelTask and read by run on a pool thread; volatile makes the write visible
         * there.
         */
        private volatile boolean cancelled = false;
        /**
         * Set on the pool thread by run or by processBitmap and read in deliver after the post to
         * the main looper; it stays null when the failure gave no reason.
         */
        Object error;

        LoadTask(Object data, String key, ImageView imageView, int width, int height, ImageLoadListener listener) {
            this.data = data;
            this.key = key;
            this.imageView = imageView;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        void cancel() {
            cancelled = true;
        }

        /**
         * Forwards download progress to the listener.
         */
        void publishProgress(long total, long current) {
            // Nothing is sent once the task is cancelled, so a replaced load stops reporting
            // progress.
            if (listener != null && !cancelled) {
                listener.onProgressUpdate(total, current);
            }
        }

        @Override
        public void run() {
            // A paused task waits here. A task cancelled while waiting is only woken when the
            // pause ends, and the cancelled check then lets it skip the decode; an interrupt ends
            // the wait and the task goes on to decode.
            synchronized (pauseLock) {
                while (pauseWork && !cancelled) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            Bitmap bitmap = null;
            if (!cancelled) {
                // Read once into a local so a closeCache on another thread setting the field to
                // null cannot turn the later calls into null dereferences.
                ImageCache cache = imageCache;
                // The disk tier is tried before decoding; a disk hit is then passed to
                // addBitmapToCache, which refills memory and skips the write because the file
                // already exists.
                bitmap = cache != null ? cache.getBitmapFromDiskCache(key) : null;
                if (bitmap == null) {
                    try {
                        bitmap = processBitmap(data, width, height, this);
                    } catch (Throwable e) {
                        error = e;
                    }
                }
                if (bitmap != null && cache != null) {
                    cache.addBitmapToCache(key, bitmap);
                }
            }
            // A cancelled task still posts, with a null drawable, so its listener hears
            // onLoadCancelled.
            final BitmapDrawable drawable = bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(drawable);
                }
            });
        }

        private void deliver(BitmapDrawable drawable) {
            // Identity check: a newer task for the same view replaces this one in the map, so this
            // result is reported as cancelled and the view is not touched.
            boolean bound = boundTasks.get(imageView) == this;
            if (cancelled || !bound) {
                if (listener != null) {
                    listener.onLoadCancelled(data, drawable);
                }
                return;
            }
            // Unbinding first means the next load on this view starts fresh, and a failed load is
            // unbound as well.
            boundTasks.remove(imageView);
            if (drawable == null) {
                if (listener != null) {
                    listener.onLoadFailed(data, error);
                }
                return;
            }
            imageView.setImageDrawable(drawable);
            if (listener != null) {
                listener.onLoaded(drawable);
            }
        }
    }
}
