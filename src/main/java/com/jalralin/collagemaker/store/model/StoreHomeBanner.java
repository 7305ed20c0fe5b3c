/*
 * One home-page banner parsed from its JSON object by the package-private constructor. It stores
 * order, start version and icon in its own order2, startVersion2 and iconUrl2 fields instead of
 * the inherited ones, and parses textMap entries with StoreButtonText.fromJson.
 */
package com.jalralin.collagemaker.store.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class StoreHomeBanner extends BaseStoreItem {
    public int order2;
    public String name;
    public int startVersion2;
    public String iconUrl2;
    public int width;
    public int height;
    public String titleColor;
    public Map<String, StoreButtonText> textMap;

    /**
     * json must be non-null; a null object throws on the first optInt call.
     */
    StoreHomeBanner(JSONObject json) {
        this.order2 = json.optInt("order");
        this.name = json.optString("name");
        this.startVersion2 = json.optInt("startVersion");
        this.iconUrl2 = json.optString("iconURL");
        this.width = json.optInt("width");
        this.height = json.optInt("height");
        this.titleColor = json.optString("titleColor");

        // Non-null even without a "textMap" key; non-object entries are stored as null.
        this.textMap = new HashMap<>();
        final JSONObject textMapJson = json.optJSONObject("textMap");
        if (textMapJson != null) {
            Iterator<String> iterator = textMapJson.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                final StoreButtonText buttonText = StoreButtonText.fromJson(textMapJson.optJSONObject(key));
                this.textMap.put(key, buttonText);
            }
        }
    }
}
