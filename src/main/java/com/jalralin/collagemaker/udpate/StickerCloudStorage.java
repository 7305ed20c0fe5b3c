/*
 * Resolves storage folders for downloadable stickers, backgrounds, fonts, filters and frames, and
 * fetches remote text over HTTP. Sticker folders sit under a save path kept in the
 * "StoreCloudConfig" preferences, which on first use defaults to ShareUtils' sticker folder and is
 * saved there. The other resources sit under hidden subfolders of AppPreferences' save path. Each
 * path getter creates its folder when nothing exists at that path, then returns the path.
 */
package com.jalralin.collagemaker.udpate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class StickerCloudStorage {

    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("StoreCloudConfig", Context.MODE_PRIVATE);
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            preferences = context.getSharedPreferences("StoreCloudConfig", Context.MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     * Example: with save path "/s", the name "../x" resolves to "/x", which lies outside "/s/", so
     * an IllegalArgumentException is thrown; an empty name resolves to "/s" itself and is
     * accepted.
     */
    public static String getStickerSavePath(Context context, String stickerName) {
        String savePath = getSavePath(context);
        String stickerSavePath = savePath + "/" + stickerName;
        if (!isInsideDirectory(savePath + "/", stickerSavePath)) {
            throw new IllegalArgumentException("Invalid sticker name: " + stickerName);
        }
        // The folder is created only when nothing exists at the path, so an existing folder is not
        // passed to recreateDirectory.
        if (!FileUtils.fileExists(stickerSavePath)) {
            FileUtils.recreateDirectory(stickerSavePath);
        }
        return stickerSavePath;
    }

    /**
     * Canonical paths resolve "..", "." and links before comparing. The separator added to the
     * prefix stops "/s2" from matching base "/s". An IOException counts as outside.
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getBgPath(Context context, String bg) {
        String path = AppPreferences.getSavePath(context) + "/.bg/" + bg;
        if (!FileUtils.fileExists(path)) {
            FileUtils.recreateDirectory(path);
        }
        return path;
    }

    public static String getFontPath(Context context, String font) {
        String path = AppPreferences.getSavePath(context) + "/.font/" + font;
        if (!FileUtils.fileExists(path)) {
            FileUtils.recreateDirectory(path);
        }
        return path;
    }

    public static String getFilterPath(Context context, String filter) {
        String path = AppPreferences.getSavePath(context) + "/.filter/" + filter;
        if (!FileUtils.fileExists(path)) {
            FileUtils.recreateDirectory(path);
        }
        return path;
    }

    public static String getFramePath(Context context, String frame) {
        String path = AppPreferences.getSavePath(context) + "/.frame/" + frame;
        if (!FileUtils.fileExists(path)) {
            FileUtils.recreateDirectory(path);
        }
        return path;
    }

    /**
     * 加载网络数据
     */
    public static String fetchText(Context context, String urlPath) {
        // Stays empty when there is no active connected network, when the response is not 200, or
        // when the connection fails before any text is read.
        String result = "";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            InputStream inputStream = null;
            InputStreamReader reader = null;

            HttpURLConnection conn = null;
            char[] temp = new char[1024];
            int length = -1;
            StringBuilder builder = new StringBuilder();
            try {
                URL url = new URL(urlPath);
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    // Connecting and reading are each limited to 10 seconds, after which an
                    // exception ends the fetch.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();//发送请求

                    if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                        inputStream = conn.getInputStream();
                        // The reader wraps a second getInputStream call, and both the stream and
                        // the reader are closed in the finally block.
                        reader = new InputStreamReader(conn.getInputStream());

                        // Reads up to 1024 chars per pass, decoded with the platform's default
                        // charset.
                        while ((length = reader.read(temp)) > 0) {
                            builder.append(temp, 0, length);
                        }
                    }

                    conn.disconnect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();

                        if (reader != null)
                            reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                result = builder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    public static void setSavePath(Context context, String path) {
        // A null or empty path is ignored, so the stored path is never cleared here.
        if (!TextUtils.isEmpty(path)) {
            getPreferences(context).edit().putString("KEY_STICKER_CLOUD_SAVE_PATH", path).apply();
        }
    }


    /**
     * Example: on first call the stored value is "", so the ShareUtils sticker folder is saved and
     * returned, and later calls return the saved value.
     */
    public static String getSavePath(Context context) {
        String saveDir = getPreferences(context).getString("KEY_STICKER_CLOUD_SAVE_PATH", "");
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = ShareUtils.getStickerDir(context);
            setSavePath(context, saveDir);
        }
        return saveDir;
    }

    /**
     * 获取贴图的json信息
     */
    public static String getJsonInfo(Context context, String name) {
        // Returns the text StickerUpgradeService stored under name + "_JSONInfo", or "" when none
        // is stored.
        return getPreferences(context).getString(name + "_JSONInfo", "");
    }
}
