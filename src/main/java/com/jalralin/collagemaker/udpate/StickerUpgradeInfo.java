/*
 * Parses a sticker update description and maps its item URLs to local files. The constructor reads
 * the "version", "sticker_name" and "itemURLs" keys, keeping the defaults -1, "" and "" for
 * missing keys or unparsable input. getItemUrls parses the stored array text on each call, and
 * getLocalItemPaths uses it to choose, for each item, a local file path or the remote URL.
 */
package com.jalralin.collagemaker.udpate;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StickerUpgradeInfo {
    private int version = -1;
    private String stickerName = "";
    private String itemUrlsJson = "";

    public StickerUpgradeInfo(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject json = null;
                json = new JSONObject(jsonData);

                if (json.has("version")) {
                    version = json.optInt("version");
                }

                if (json.has("sticker_name")) {
                    stickerName = json.optString("sticker_name");
                }

                if (json.has("itemURLs")) {
                    // The array is kept as its JSON text and parsed again on each getItemUrls
                    // call.
                    itemUrlsJson = json.optString("itemURLs");
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取远程资源的产品下载url
     */
    public ArrayList<String> getItemUrls() {
        ArrayList<String> itemUrls = new ArrayList<>();
        // A parse error is printed, and the URLs read before it are returned.
        try {
            if (!TextUtils.isEmpty(itemUrlsJson)) {
                JSONArray array = new JSONArray(itemUrlsJson);
                for (int i = 0; i < array.length(); i++) {
                    String itemUrl = array.getString(i);
                    itemUrls.add(itemUrl);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return itemUrls;
    }

    /**
     * 获取本地资源的产品下载路径
     */
    public ArrayList<String> getLocalItemPaths(Context context) {
        ArrayList<String> pathArrayList = new ArrayList<>();

        ArrayList<String> itemUrls = getItemUrls();
        for (int i = 0; i < itemUrls.size(); i++) {
            String itemUrl = itemUrls.get(i);
            if (!TextUtils.isEmpty(itemUrl)) {
                // The file name is the text after the last "/": "a/b/c.png" gives "c.png", and a
                // URL with no slash is used whole.
                int index = itemUrl.lastIndexOf("/");
                String name = itemUrl.substring(index + 1);

                // getStickerSavePath also creates the sticker folder and throws when stickerName
                // would lead outside the save path.
                File itemFile = new File(StickerCloudStorage.getStickerSavePath(context, stickerName) + "/" + name);

                // Each non-empty URL gives exactly one entry, in the same order, so callers can
                // match results to items by index.
                if (!itemFile.exists()) {// 本地不存在，保存产品下载路径
                    pathArrayList.add(itemUrl);
                } else { //本地存在，保存本地路径
                    pathArrayList.add(itemFile.getAbsolutePath());
                }
            }
        }

        return pathArrayList;
    }

}
