/*
 * Resolves store-item data: the sale-page text for the device language, the local file path of a
 * downloaded background, and the part of a string after its last dot. Text lookup falls back from
 * the device language to "en" and then to any available entry. Each method reads only its argument
 * and the application context.
 */
package com.jalralin.collagemaker.util;

import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;

import java.io.File;
import java.util.Map;

/**
 * Store Item工具类
 */
public final class StoreItemHelper {

    // 获取国际化对象的文字
    public static StoreButtonText getLocalizedMaterial(BaseStoreItem item) {
        // 获取语言类型

        String locale = DimensionUtils.getLanguage(CollageMakerApplication.getAppContext());
        // 从国际化字段获取具体文字
        StoreButtonText s = item.salePage.textMap.get(locale);
        // A missing entry or one with an empty title triggers the fallback, but an "en" entry is
        // returned even if its own title is empty.
        if (s == null || TextUtils.isEmpty(s.title)) {
            s = item.salePage.textMap.get("en");
            // When "en" is also absent, the first entry the map's iterator yields is taken, and an
            // empty map leaves the result null.
            if (s == null && item.salePage.textMap.size() > 0) {
                for (Map.Entry<String, StoreButtonText> entry : item.salePage.textMap.entrySet()) {
                    s = entry.getValue();
                    break;
                }
            }
        }
        return s;
    }

    public static String getMaterialPath(StoreBackgroundItem resItem) {
        // The path is built from the package's font storage directory joined with the item's file
        // name.
        String localPath = StickerCloudStorage.getFontPath(CollageMakerApplication.getAppContext(), resItem.packageName) + File.separator + resItem.getFileName();
        return localPath;
    }

    public static String getFileName(String url) {
        String fileName = url;
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            int pos = fileName.lastIndexOf(".");
            if (pos >= 0) {
                // The result is the text after the last dot, so "bg/pic.png" gives "png", and a
                // string without a dot comes back whole.
                fileName = fileName.substring(pos + 1);
            }
        }
        return fileName;
    }
}
