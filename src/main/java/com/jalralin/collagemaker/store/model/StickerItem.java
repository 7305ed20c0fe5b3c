/*
 * Parses a sticker package entry from store JSON into the shared BaseStoreItem fields plus
 * sticker-specific layout values. packageName is derived from the lowercased packageID, and it
 * keys an AppPreferences flag that parsing clears for certain activeType values. Null input yields
 * null.
 */
package com.jalralin.collagemaker.store.model;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

import org.json.JSONObject;

public final class StickerItem extends BaseStoreItem {
    public float defaultScale;
    public String tabTitle;
    public boolean showInHome;
    public int orderInHome;
    public boolean needMultiply;

    /**
     * -1 marks an item that has not been given a UI position yet.
     */
    public int uiPosition = -1;
    public long time = 0;

    public int itemPerRow;
    public int stickerType;
    public int stickerSubType;

    public static StickerItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        StickerItem item = new StickerItem();

        item.rawJson = json.toString();
        item.type = json.optInt("type");
        item.activeType = json.optInt("activeType");
        item.stickerType = json.optInt("stickerType");
        item.stickerSubType = json.optInt("stickerSubType");
        item.needMultiply = json.optBoolean("needMultiply", false);

        item.itemPerRow = json.optInt("itemPerRow");
        item.startVersion = json.optInt("startVersion");
        item.order = json.optInt("order");
        item.showInTab = json.optBoolean("showInTab");
        item.orderInTab = json.optInt("orderInTab");
        item.showInHome = json.optBoolean("showInHome");
        item.orderInHome = json.optInt("orderInHome");

        // optDouble yields NaN when the key is missing, so defaultScale is NaN in that case.
        item.defaultScale = (float) json.optDouble("defaultScale");
        item.count = json.optInt("count");
        item.iconUrl = json.optString("iconURL");
        item.unlockIconUrl = json.optString("unlockIconUrl");
        item.packageId = json.optString("packageID");

        if (item.packageId != null) {
            // The Locale.ENGLISH lowercasing keeps the result the same across device locales, e.g.
            // "Com.Pkg.Cute" becomes "com.pkg.cute", and then packageName becomes "cute". An id
            // with no dot is used whole.
            item.packageId = item.packageId.toLowerCase(Locale.ENGLISH);
            int endIndex = item.packageId.lastIndexOf(".");
            item.packageName = (endIndex >= 0) ? item.packageId.substring(endIndex + 1) : item.packageId;
        }

        item.packageUrl = json.optString("packageURL");
        item.tabTitle = json.optString("tabTitle");

        // Stays null when the entry has no "salePage" object.
        item.salePage = SalePage.fromJson(json.optJSONObject("salePage"));

        // Writing the flag is a side effect of parsing, so the application context must be
        // available before fromJson runs; both activeType 0 and -1 clear the flag.
        if (item.activeType == 0 || item.activeType == -1) {
            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), item.packageName, false);
        }
        return item;
    }
}
