/*
 * Parses a font package entry from store JSON into the shared fields plus its preview letter.
 * packageName comes from StoreItemHelper.getFileName applied to packageID, and an activeType of 0
 * clears the AppPreferences flag keyed by that name. Null input yields null.
 */
package com.jalralin.collagemaker.store.model;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.StoreItemHelper;

import org.json.JSONObject;

public final class StoreFontItem extends BaseStoreItem {
    public String letter;

    public static StoreFontItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        final StoreFontItem item = new StoreFontItem();
        item.rawJson = json.toString();
        item.startVersion = json.optInt("startVersion");
        item.activeType = json.optInt("activeType");
        item.order = json.optInt("order");
        item.showInTab = json.optBoolean("showInTab");
        item.orderInTab = json.optInt("orderInTab");
        item.count = json.optInt("count");
        item.letter = json.optString("letter");
        item.iconUrl = json.optString("iconURL");
        item.unlockIconUrl = json.optString("unlockIconUrl");
        item.packageId = json.optString("packageID");

        if (item.packageId != null) {
            // Unlike the sticker, color and background parsers, packageId is not lowercased here,
            // so it keeps the case it has in the JSON.
            item.packageName = StoreItemHelper.getFileName(item.packageId);
        }

        if (item.activeType == 0) {
            // Uses the application context while parsing, so that context must already exist.
            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
        }

        item.packageUrl = json.optString("packageURL");

        item.salePage = SalePage.fromJson(json.optJSONObject("salePage"));

        return item;
    }
}
