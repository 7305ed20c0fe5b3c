/*
 * Parses a background package entry from store JSON and derives two names from it. packageName is
 * taken from the lowercased packageID, and fileName is the last path segment of packageURL.
 * getFileName rebuilds fileName lazily when it is unset.
 */
package com.jalralin.collagemaker.store.model;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;

public final class StoreBackgroundItem extends BaseStoreItem {
    public String fileName;

    public static StoreBackgroundItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        StoreBackgroundItem item = new StoreBackgroundItem();
        item.rawJson = json.toString();
        item.startVersion = json.optInt("startVersion");
        item.activeType = json.optInt("activeType");
        item.order = json.optInt("order");
        // orderInTab is read from the same "order" key, so it always equals order after parsing.
        item.orderInTab = json.optInt("order");
        item.iconUrl = json.optString("iconURL");
        item.unlockIconUrl = json.optString("unlockIconUrl");

        item.packageId = json.optString("packageID");
        if (item.packageId != null) {
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            int endIndex = item.packageId.lastIndexOf(".");
            item.packageName = (endIndex >= 0) ? item.packageId.substring(endIndex + 1) : item.packageId;
        }

        // Only activeType 0 clears the flag here; -1 does not.
        if (item.activeType == 0) {
            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
        }
        item.packageUrl = json.optString("packageURL");

        if (item.packageUrl != null) {
            int begin = item.packageUrl.lastIndexOf("/");
            // For ".../bg/wood.zip" this gives "wood.zip"; a URL with no slash gives lastIndexOf
            // -1, so substring(0) keeps the whole string.
            item.fileName = item.packageUrl.substring(begin + 1);
        }

        item.salePage = SalePage.fromJson(json.optJSONObject("salePage"));

        return item;
    }

    /**
     * Covers instances whose fileName was never set, e.g. ones built without fromJson, deriving it
     * the same way and caching it in the field.
     */
    public final String getFileName() {
        if (fileName == null) {
            if (packageUrl != null) {
                int begin = packageUrl.lastIndexOf("/");
                fileName = packageUrl.substring(begin + 1);
            }
        }
        return fileName;
    }
}
