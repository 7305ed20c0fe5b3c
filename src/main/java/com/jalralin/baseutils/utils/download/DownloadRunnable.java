/*
 * Downloads one URL to a file on whatever thread runs it, and calls back on that same thread. run
 * opens the connection and rejects any status but 200. It then streams the body into the file
 * while reporting whole-percent progress. It ends with onSuccess, or with onFailed after deleting
 * the file.
 */
package com.jalralin.baseutils.utils.download;

import com.jalralin.baseutils.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url to destPath with an HTTP GET, reporting progress in percent. onSuccess gets
 * destPath; on any failure the partial file is removed and onFailed gets the HTTP code (or -1).
 */
public class DownloadRunnable implements Runnable {

    public interface Callback {
        void onProgress(int percent);

        void onSuccess(Object result);

        void onFailed(int responseCode, Exception e);
    }

    private final String url;
    private final String destPath;
    private final Callback callback;

    public DownloadRunnable(String url, String destPath, Callback callback) {
        this.url = url;
        this.destPath = destPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays -1 when the failure comes before a status code is read, for example when the host
        // cannot be reached.
        int responseCode = -1;
        HttpURLConnection connection = null;
        File dest = new File(destPath);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // The exception sends a non-200 status into the same cleanup and onFailed path,
                // carrying its code.
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            File parent = dest.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            // Content length is -1 when the server sends none; progress is then skipped until the
            // final 100.
            long total = connection.getContentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    if (total > 0 && callback != null) {
                        // done is a long, so done * 100 cannot overflow on large files; with total
                        // 20000 and reads that fill the buffer, the reports are 40, 81 and 100.
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            callback.onProgress(percent);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (callback != null) {
                // Ensures a final 100 when progress was skipped or stopped short, without
                // repeating a 100 already sent.
                if (lastPercent != 100) {
                    callback.onProgress(100);
                }
                callback.onSuccess(destPath);
            }
        } catch (Exception e) {
            // An exception thrown by onProgress or onSuccess also lands here, which deletes the
            // file and reports onFailed.
            LogUtils.log("DownloadRunnable", "download " + url + " failed: " + e);
            // Removes the partial file; if no file was created, delete just returns false.
            dest.delete();
            if (callback != null) {
                callback.onFailed(responseCode, e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
