/*
 * Parses a tattoo group entry from store JSON, including its list of item URLs. Unlike the other
 * items, it does not extend BaseStoreItem. fromJson needs a non-null object, because it reads from
 * json without a null check.
 */
package com.jalralin.collagemaker.store.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoreTattooItem {
    public int type;
    public String iconUrl;
    public List<String> tattooItemsUrls;
    public int startVersion;
    public int itemPerRow;
    public boolean needMultiply;

    public static StoreTattooItem fromJson(JSONObject json) {
        final StoreTattooItem item = new StoreTattooItem();
        item.type = json.optInt("type");
        item.itemPerRow = json.optInt("itemPerRow");
        item.startVersion = json.optInt("startVersion");
        item.needMultiply = json.optBoolean("needMultiply");
        item.iconUrl = json.optString("iconURL");

        final JSONArray array = json.optJSONArray("tattooItemsURL");
        // A missing or empty "tattooItemsURL" array leaves tattooItemsUrls null rather than an
        // empty list.
        if (array != null && array.length() > 0) {
            item.tattooItemsUrls = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                final String url = array.optString(i);
                item.tattooItemsUrls.add(url);
            }
        }
        return item;
    }
}
