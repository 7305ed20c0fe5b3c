/*
 * Handles the update_config.json download that downloadUpdateConfig starts. The temp file is
 * parsed before it is renamed, so malformed JSON throws first and the previous update_config.json
 * stays in place. A valid file replaces it, records the check time and is posted as
 * MSG_SERVER_CONFIG_CHECK_OK, so the handler can compare section versions. Failure only clears the
 * flag.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.baseutils.utils.download.DownloadRunnable;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.baseutils.utils.IoUtils;

import java.io.File;

import org.json.JSONObject;

    final class UpdateConfigDownloadCallback implements DownloadRunnable.Callback {
        final CloudStoreManager manager;

        UpdateConfigDownloadCallback(CloudStoreManager cloudStoreManager) {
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
                    String jsonString = IoUtils.readFileToString(file, "utf-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    file.renameTo(CloudStoreManager.getUpdateConfigFile());

                    // Recording the time makes downloadUpdateConfig wait another 24 hours before
                    // fetching again, as long as the cached file exists.
                    AppPreferences.setLastUpdateConfigTime(CollageMakerApplication.getAppContext(), System.currentTimeMillis());
                    this.manager.handler.obtainMessage(CloudStoreManager.MSG_SERVER_CONFIG_CHECK_OK, jsonObject).sendToTarget();
                } catch (Exception e) {
                    ShareUtils.reportException(e);
                    e.printStackTrace();
                }
            }
            // Cleared on every success path, including a parse failure, so the next
            // loadAllStoreData can try again.
            this.manager.updatingUpdateConfig.set(false);
        }

        @Override
        public final void onFailed(int responseCode, Exception e) {
            this.manager.updatingUpdateConfig.set(false);
        }
    }
