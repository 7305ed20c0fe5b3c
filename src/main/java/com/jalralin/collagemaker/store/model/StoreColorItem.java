/*
 * Parses a color package entry from store JSON into the shared fields plus the color, letter and
 * thumbnail values. packageName is the lowercased packageID after its last dot, and it keys an
 * AppPreferences flag cleared for activeType 0. Null input yields null.
 */
package com.jalralin.collagemaker.store.model;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;

public final class StoreColorItem extends BaseStoreItem {
    public String color;
    public String letter;
    public String thumbUrl;

    public static StoreColorItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        StoreColorItem item = new StoreColorItem();
        item.rawJson = json.toString();
        item.startVersion = json.optInt("startVersion");
        item.activeType = json.optInt("activeType");
        item.order = json.optInt("order");
        item.showInTab = json.optBoolean("showInTab");
        item.orderInTab = json.optInt("orderInTab");
        item.iconUrl = json.optString("iconURL");
        item.unlockIconUrl = json.optString("unlockIconUrl");
        // The key is "thumbUrl", spelled differently from the "iconURL" and "packageURL" keys.
        item.thumbUrl = json.optString("thumbUrl");

        item.packageId = json.optString("packageID");

        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            int endIndex = item.packageId.lastIndexOf(".");
            // E.g. "Com.Pkg.Pastel" is stored as "com.pkg.pastel" and gives the packageName
            // "pastel".
            item.packageName = (endIndex >= 0) ? item.packageId.substring(endIndex + 1) : item.packageId;
        }

        if (item.activeType == 0) {
            // Needs the application context at parse time; unlike StickerItem, activeType -1
            // leaves the flag untouched.
            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
        }

        item.color = json.optString("color");
        item.count = json.optInt("count");
        item.letter = json.optString("letter");
        item.packageUrl = json.optString("packageURL");

        // Null when the entry has no "salePage" object.
        item.salePage = SalePage.fromJson(json.optJSONObject("salePage"));

        return item;
    }
}
