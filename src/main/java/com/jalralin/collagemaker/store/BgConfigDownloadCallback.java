/*
 * Handles the result of the bg.json download that updateServerStoreBg starts. On success it moves
 * the temp file over bg.json, records the update time and reparses the file through loadBgLocal.
 * On failure it logs an analytics event and posts MSG_SERVER_BG_UPDATE_ERROR. Both paths clear
 * manager.updatingBg, so the next background update is allowed to start.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.utils.download.DownloadRunnable;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ShareUtils;

import java.io.File;

    final class BgConfigDownloadCallback implements DownloadRunnable.Callback {
        final CloudStoreManager manager;

        BgConfigDownloadCallback(CloudStoreManager cloudStoreManager) {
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
                    // The rename result is not checked, so loadBgLocal then parses whatever
                    // bg.json holds at that moment.
                    file.renameTo(CloudStoreManager.getBgFile());
                    AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit().
                            putLong("lastUpdateBgTime", System.currentTimeMillis()).apply();
                    CloudStoreManager.loadBgLocal(this.manager);
                } catch (Exception e) {
                    ShareUtils.reportException(e);
                    e.printStackTrace();
                }
            }
            // This runs after the try block and also after a caught exception, so a bad file
            // cannot leave the update flag stuck at true.
            this.manager.updatingBg.set(false);
        }

        @Override
        public final void onFailed(int responseCode, Exception e) {
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(),
                    "Error_Store_Config", "Bg/" + (e == null ? "null" : e.getMessage()));
            this.manager.updatingBg.set(false);
            // The handler turns this message into notifyStoreChanged with index 3 and success
            // false, on the main looper.
            this.manager.handler.sendEmptyMessage(CloudStoreManager.MSG_SERVER_BG_UPDATE_ERROR);
        }
    }
