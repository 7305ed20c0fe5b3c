/*
 * Handles the result of the home_banner.json download that updateHomeBanner starts. On success it
 * moves the temp file over home.json, records LastUpdateHomeBannerTime and reparses the file.
 * loadHomeBannerLocal then posts the banner to the handler and stores its version. On failure it
 * only logs the response code and clears the flag. Unlike the other config callbacks, it posts no
 * error message, so listeners are not told.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;

import com.jalralin.baseutils.utils.download.DownloadRunnable;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.baseutils.utils.LogUtils;

import java.io.File;

    final class HomeBannerDownloadCallback implements DownloadRunnable.Callback {
        final CloudStoreManager manager;

        HomeBannerDownloadCallback(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final void onProgress(int percent) {
        }

        @Override
        public final void onSuccess(Object object) {
            String tempPath = (String) object;
            if (tempPath != null) {
                try {
                    File file = new File(tempPath);
                    // The rename result is not checked, so the reparse reads whatever home.json
                    // holds at that moment.
                    file.renameTo(CloudStoreManager.getHomeBannerFile());
                    Context context = CollageMakerApplication.getAppContext();
                    long currentTime = System.currentTimeMillis();
                    AppPreferences.getPreferences(context).edit().putLong("LastUpdateHomeBannerTime", currentTime).apply();
                    CloudStoreManager.loadHomeBannerLocal(this.manager);
                } catch (Exception e) {
                    LogUtils.log("CloudStoreManager", "updateHomeBanners e = " + e);
                    ShareUtils.reportException(e);
                    e.printStackTrace();
                }
            }
            // Runs after a caught exception too, so updateHomeBanner is never blocked by a bad
            // file.
            this.manager.updatingHomeBanner.set(false);
        }

        @Override
        public final void onFailed(int responseCode, Exception e) {
            LogUtils.log("CloudStoreManager", "downloadFailed responseCode = " + responseCode + ", e = " + e);
            this.manager.updatingHomeBanner.set(false);
        }
    }
