/*
 * Loads the photo folders for the gallery. loadMedia cancels any running load and starts an
 * AsyncTask that runs queryFolders off the main thread. The result goes to the current listener on
 * the main thread. One shared instance serves every caller.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.gallery.ui.MediaLoadListener;
import com.jalralin.collagemaker.appdata.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Reads the device's photos from the media store in the background and hands them to the
 * gallery grouped by folder, newest first. "/Recent" holds every photo, after the camera cell.
 */
public final class MediaStoreManager {

    private static final String TAG = "MediaStoreManager";
    public static final String RECENT_FOLDER = "/Recent";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static MediaStoreManager instance;
    /**
     * A path the next gallery shown should start from; nothing pending by default.
     */
    private static String pendingSelection;

    /**
     * Whichever listener was set last receives every result; a null listener drops the result.
     */
    private MediaLoadListener listener;
    private LoadTask loadTask;

    /**
     * @param owner the view asking (unused: one manager serves every gallery)
     */
    public static synchronized MediaStoreManager getInstance(Object owner) {
        if (instance == null) {
            instance = new MediaStoreManager();
        }
        return instance;
    }

    public static boolean hasPendingSelection() {
        return pendingSelection != null;
    }

    public static String getPendingSelection() {
        return pendingSelection;
    }

    public static void setPendingSelection(String path) {
        pendingSelection = path;
    }

    public void setListener(MediaLoadListener listener) {
        this.listener = listener;
    }

    public void loadMedia(String mimeType) {
        // Starting a new load cancels the old one, so only the newest request reports.
        cancelLoad();
        loadTask = new LoadTask(CollageMakerApplication.getAppContext(), mimeType);
        loadTask.execute();
    }

    public void cancelLoad() {
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task
            // never reaches the listener.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    /**
     * Photos of the given mime type grouped by parent folder; empty without read permission.
     */
    static TreeMap<String, List<ImageItem>> queryFolders(Context context, String mimeType) {
        TreeMap<String, List<ImageItem>> folders = new TreeMap<>();
        List<ImageItem> recent = new ArrayList<>();
        // A placeholder camera cell always heads the recent list, even with no permission or no
        // photos.
        ImageItem camera = new ImageItem("", 0);
        camera.setCamera(true);
        recent.add(camera);
        folders.put(RECENT_FOLDER, recent);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtils.log(TAG, "no read permission");
            // Without permission, the map holds only the recent folder with its camera cell.
            return folders;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.MIME_TYPE + " LIKE ?",
                new String[]{mimeType.replace('*', '%')},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are dropped, so the counts match files on disk.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageItem item = new ImageItem(path, cursor.getInt(1));
                // The parent directory path is the folder key; each photo goes both into its
                // folder and into the recent list.
                String folder = new File(path).getParent();
                List<ImageItem> items = folders.get(folder);
                if (items == null) {
                    items = new ArrayList<>();
                    folders.put(folder, items);
                }
                items.add(item);
                recent.add(item);
            }
        } catch (RuntimeException e) {
            // A failing query is logged, and whatever was collected so far is returned.
            LogUtils.log(TAG, "query failed: " + e);
        }
        return folders;
    }

    private final class LoadTask extends AsyncTask<Void, Void, TreeMap<String, List<ImageItem>>> {
        private final Context context;
        private final String mimeType;

        LoadTask(Context context, String mimeType) {
            this.context = context;
            this.mimeType = mimeType;
        }

        @Override
        protected TreeMap<String, List<ImageItem>> doInBackground(Void... params) {
            return queryFolders(context, mimeType);
        }

        @Override
        protected void onPostExecute(TreeMap<String, List<ImageItem>> folders) {
            // Clears the field only if no newer load has replaced this task.
            if (loadTask == this) {
                loadTask = null;
            }
            if (listener != null) {
                listener.setFolderMap(folders);
            }
        }
    }
}
