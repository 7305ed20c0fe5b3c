/*
 * Re-locks time-limited packs. For each activeType 1 item whose lock flag is off, it reads the
 * time stored under packageName + "Time" in the IAB preferences and turns the flag back on once
 * more than 24 hours have passed. A stored 0 is skipped. startUnlockCheck's Timer runs it every 30
 * minutes on its own thread, over a copy of the four full lists. Any Throwable is reported and
 * swallowed, because an exception escaping a TimerTask would end the Timer's thread.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.baseutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

    final class StoreUnlockCheckTask extends TimerTask {
        final CloudStoreManager manager;

        StoreUnlockCheckTask(CloudStoreManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public final void run() {
            LogUtils.log("CloudStoreManager", "checkStoreUnlockTime");
            Context context = CollageMakerApplication.getAppContext();
            try {
                final List<BaseStoreItem> items = new ArrayList<>(150);
                items.addAll(manager.mainItems);
                items.addAll(manager.backgrounds);
                items.addAll(manager.fonts);
                items.addAll(manager.filters);
                if (items.size() > 0) {
                    for (BaseStoreItem item : items) {
                        if (item.activeType != 1) {
                            continue;
                        }
                        // Items whose flag is already on are skipped, so only currently unlocked
                        // packs are checked.
                        if (AppPreferences.isFlagEnabled(context, item.packageName)) {
                            continue;
                        }
                        String key = item.packageName;

                        SharedPreferences timeSharedPreferences = AppPreferences.getIabPreferences(context);
                        long time = timeSharedPreferences.getLong(key + "Time", 0);

                        // Example: a stored time of 1,000 ms and a current time of 86,401,001 ms
                        // differ by 86,400,001 ms, which is over 86,400,000, so the flag is set.
                        // The stored time itself is not cleared here.
                        if (time != 0 && System.currentTimeMillis() - time > 24 * 60 * 60 * 1000L) {
                            AppPreferences.setFlag(context, item.packageName, true);
                        }
                    }
                }
            } catch (Throwable t) {
                ShareUtils.reportException(t);
                t.printStackTrace();
            }
        }
    }
