/*
 * A background service that checks for a sticker update. onStartCommand reads a seasonal update
 * URL from the intent and, when it is present, starts a thread that fetches JSON describing one
 * sticker set. The thread clears ".temp" files from that set's folder, stores the JSON, compares
 * versions with the stored one, stores the new version and collects the item URLs. Whatever the
 * outcome, the thread finally sends message 1 to a handler, which stops the service on the thread
 * that created it.
 */
package com.jalralin.collagemaker.udpate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalralin.baseutils.utils.FileUtils;
import com.obrobex.baseadlib.utils.DownloadHelper;
import com.jalralin.baseutils.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerUpgradeService extends Service {
    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the service;
     * only message 1 has an effect.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Log.e("StickerUpgradeService", "StickerUpgradeService stop.....");
                    StickerUpgradeService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String seasonUrl = intent.getStringExtra("KEY_STICKER_SEASONAL_UPGRADE_SERVER_URL");
            intent.getStringExtra("KEY_STICKER_CLOUD_UPGRADE_SERVER_URL");
            if (!TextUtils.isEmpty(seasonUrl)) {
                Log.e("StickerUpgradeService", "checkSeasonalUpdate");
                checkStickerUpdate(this, seasonUrl);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * The lock covers only creating the thread, so each call starts its own independent check.
     */
    private synchronized void checkStickerUpdate(final Context context, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonData = "";

                try {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        jsonData = StickerCloudStorage.fetchText(context, url);
                        // An empty or "[]" response skips parsing, and the finally block still
                        // stops the service.
                        if (!jsonData.equals("") && !jsonData.equals("[]")) {
                            JSONObject jsonObject = new JSONObject(jsonData);

                            String stickerName = jsonObject.optString("sticker_name");

                            // 先清除临时文件夹
                            final TempFileFilter tempFilter = new TempFileFilter(StickerUpgradeService.this);
                            // Clearing and storing happen before the version check, so even an
                            // older server response replaces the stored JSON and removes temp
                            // files.
                            FileUtils.deleteFilesInDirectory(StickerUpgradeService.this, StickerCloudStorage.getStickerSavePath(StickerUpgradeService.this, stickerName), tempFilter, false);

                            // 更新新的配置文件
                            StickerCloudStorage.getPreferences(context).edit().putString(stickerName + "_JSONInfo", jsonData).apply();

                            // 获取新的version
                            int version = jsonObject.optInt("version");
                            // Example: with stored version 5 and server version 4 the check
                            // returns early; with 5 and 5 it goes on; either way the finally block
                            // still stops the service.
                            if (version < StickerCloudStorage.getPreferences(context).getInt(stickerName + "_version", 0)) {
                                return;// 自己的版本大于服务器上的版本
                            }

                            // Written only when the key is present, since optInt gives 0 for a
                            // missing version.
                            if (jsonObject.has("version"))
                                StickerCloudStorage.getPreferences(context).edit().putInt(stickerName + "_version", version).apply();

                            ArrayList<String> itemUrls = new ArrayList<>();
                            if (jsonObject.has("itemURLs")) {
                                JSONArray array = new JSONArray(jsonObject.optString("itemURLs", ""));
                                for (int i = 0; i < array.length(); i++) {
                                    itemUrls.add(array.getString(i));
                                }
                            }

                            // Points the shared DownloadHelper at the sticker save path.
                            DownloadHelper.getInstance().setSaveDir(StickerCloudStorage.getSavePath(context));

                        }
                    }
                } catch (Exception e) {
                    // Any failure, JSON errors included, is printed only; the finally block still
                    // stops the service.
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                } finally {
                    // The check is done, with or without an update: the service stops.
                    handler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

}
