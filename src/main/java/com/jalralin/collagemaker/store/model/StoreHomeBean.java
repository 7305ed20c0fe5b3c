/*
 * Parses the store home banner list from a raw JSON string. fromJsonString reads the version and
 * enable flag, builds one StoreHomeBanner per array entry, and keeps only the banners whose start
 * version the client has reached. Any failure is logged and reported, and null is returned
 * instead.
 */
package com.jalralin.collagemaker.store.model;

import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoreHomeBean {
    public int version;
    public boolean enable;
    public List<StoreHomeBanner> items;

    /**
     * 创建BannerList对象
     * @param jsonString jsonStr
     * @param clientVersion client Version code
     * @return BannerList
     */
    public static StoreHomeBean fromJsonString(String jsonString, int clientVersion) {
        // Stays null for an empty or null string and for any exception thrown while parsing.
        StoreHomeBean bannerList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                final JSONObject obj = new JSONObject(jsonString);

                final StoreHomeBean bean = new StoreHomeBean();
                bean.version = obj.optInt("version");

                bean.enable = obj.optBoolean("enable");

                JSONArray array = obj.optJSONArray("items");
                // A missing "items" array or a non-object entry makes this line or the banner
                // constructor throw, and the catch turns that into a null result.
                final int length = array.length();
                bean.items = new ArrayList<>(length);

                for (int i = 0; i < length; i++) {
                    final JSONObject itemJson = array.optJSONObject(i);
                    StoreHomeBanner item = new StoreHomeBanner(itemJson);

                    // E.g. with clientVersion 120, a banner with startVersion 130 is skipped,
                    // while one with startVersion 120 or 0 is kept.
                    if (clientVersion >= item.startVersion2) {
                        bean.items.add(item);
                    }
                }

                bannerList = bean;
            } catch (Exception e) {
                LogUtils.log("StoreHomeBean", "createByJsonString e = " + e);
                ShareUtils.reportException(e);
                e.printStackTrace();
            }
        }

        return bannerList;
    }
}
