/*
 * Handles the result of the sticker.json download that updateServerStoreSticker starts. On success
 * it moves the temp file over sticker.json, records lastUpdateStoreTime and reparses the file
 * through loadStickerLocal, which posts the tab list and the full section. On failure it logs an
 * analytics event and posts MSG_SERVER_STICKER_UPDATE_ERROR. Both paths clear
 * manager.updatingSticker.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;

import com.jalralin.baseutils.utils.download.DownloadRunnable;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ShareUtils;

import java.io.File;

    final class StickerConfigDownloadCallback implements DownloadRunnable.Callback {
        final CloudStoreManager manager;

        StickerConfigDownloadCallback(CloudStoreManager cloudStoreManager) {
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
                    // The rename result is not checked, so loadStickerLocal then parses whatever
                    // sticker.json holds at that moment.
                    file.renameTo(CloudStoreManager.getStickerFile());
                    Context context = CollageMakerApplication.getAppContext();
                    long currentTime = System.currentTimeMillis();
                    AppPreferences.getPreferences(context).edit().putLong("lastUpdateStoreTime", currentTime).apply();
                    CloudStoreManager.loadStickerLocal(this.manager);
                } catch (Exception e) {
                    ShareUtils.reportException(e);
                    e.printStackTrace();
                }
            }
            // Runs after a caught exception too, so a failed parse never keeps sticker updates
            // blocked.
            this.manager.updatingSticker.set(false);
        }

        @Override
        public final void onFailed(int responseCode, Exception e) {
            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(),
                    "Error_Store_Config", "Sticker/" + (e == null ? "null" : e.getMessage()));
            this.manager.updatingSticker.set(false);
            // The handler turns this into notifyStoreChanged with index 0 and success false.
            this.manager.handler.sendEmptyMessage(CloudStoreManager.MSG_SERVER_STICKER_UPDATE_ERROR);
        }
    }
