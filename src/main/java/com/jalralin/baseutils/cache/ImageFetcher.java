/*
 * processBitmap turns the item's string form into a local path and hands it to
 * ThumbnailDecoder.decodeSampled at the requested size. Remote items are fetched by download into
 * a .temp file beside the target, with progress sent through the task, and renamed to the target
 * only after the whole body is read; a target already present is reused without a request. A
 * failure at any step returns null, usually with a reason in task.error for the worker's
 * onLoadFailed.
 */
package com.jalralin.baseutils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads local images, and http(s) images after downloading them once into the download folder
 * under the last segment of their URL.
 */
public class ImageFetcher extends BitmapLoader {
    private final String downloadDir;

    public ImageFetcher(Context context, String downloadDir) {
        super(context);
        this.downloadDir = downloadDir;
    }

    @Override
    protected Bitmap processBitmap(Object data, int width, int height, LoadTask task) {
        String source = String.valueOf(data);
        String path;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            // The file name is everything after the last slash, so a URL ending in /img/b.jpg is
            // stored as b.jpg in downloadDir.
            File file = new File(downloadDir, source.substring(source.lastIndexOf('/') + 1));
            // An existing file counts as downloaded; because download writes under a temp name
            // first, only a complete body ever gets this name.
            if (!file.exists() && !download(source, file, task)) {
                return null;
            }
            path = file.getAbsolutePath();
        } else {
            path = source.startsWith("file://") ? PathUtils.getUriPath(Uri.parse(source)) : source;
        }
        Bitmap bitmap = ThumbnailDecoder.decodeSampled(path, width, height);
        if (bitmap == null) {
            // A null decode leaves a message with the path as the error that onLoadFailed
            // receives.
            task.error = "decode failed: " + path;
        }
        return bitmap;
    }

    private boolean download(String url, File file, LoadTask task) {
        // Writing to a side file means a cancelled or failed download never leaves a partial file
        // under the name processBitmap checks.
        File temp = new File(file.getAbsolutePath() + ".temp");
        HttpURLConnection connection = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                // A missing download folder is created here so the FileOutputStream below can open
                // the temp file.
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are in milliseconds, 30 seconds each.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException handled
            // by the catch below.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // getContentLength is -1 when the server sends no length, and that -1 is passed to
            // onProgressUpdate as the total unchanged.
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Cancellation is checked after each read, so a cancelled load stops within
                    // one buffer of data; throwing sends it through the same cleanup as an error.
                    if (task.isCancelled()) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, count);
                    done += count;
                    // If each read fills the buffer, a 20000-byte body reports 8192, 16384 and
                    // then 20000.
                    task.publishProgress(total, done);
                }
            } finally {
                out.close();
                in.close();
            }
            // The rename result decides success; a false result makes processBitmap return null
            // without setting task.error.
            return temp.renameTo(file);
        } catch (Exception e) {
            LogUtils.log("ImageFetcher", "download " + url + " failed: " + e);
            task.error = e;
            // The final file was never created, so deleting the temp file leaves nothing behind
            // and the next attempt starts from scratch.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
