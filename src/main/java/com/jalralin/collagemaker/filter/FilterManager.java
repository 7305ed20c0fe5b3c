/*
 * Builds the list the filter picker shows and renders one preset onto a bitmap. loadFilters starts
 * from FilterPresets' built-in filters and appends the filters of every visible store item,
 * numbered from 1 to its count. applyFilter turns preset parameters into a FilterProperty, runs it
 * through an ImageFilterApplier that is always released, and decides whether the source bitmap
 * survives.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * Builds the filter list (built-in presets, then every visible store pack) and renders preset
 * thumbnails.
 */
public final class FilterManager {

    private FilterManager() {
    }

    public static List<FilterInfo> loadFilters(Context context) {
        // Presets come first, so store filters always follow them in the list.
        List<FilterInfo> filters = new ArrayList<>(new FilterPresets(context).getFilters());
        for (StoreColorItem item : CloudStoreManager.getInstance().getVisibleFilters()) {
            String dir = StickerCloudStorage.getFilterPath(context, item.packageName);
            // An item with count 3 adds three filters named letter + 1 to letter + 3, each with
            // thumbN.jpg and packageName + N + ".png" in the item's directory; a count of 0 adds
            // none.
            for (int i = 1; i <= item.count; i++) {
                FilterInfo info = new FilterInfo();
                info.setStoreInfo(item);
                info.setName(item.letter + i);
                info.setIconPath(item.packageName);
                // The filter's number within its pack is passed as the strength.
                info.setStrength(i);
                info.setPath(new File(dir, "thumb" + i + ".jpg").getAbsolutePath());
                info.getFilterProperty().setName(item.letter + i);
                // The lookup table is a PNG per filter in the item's directory, found by package
                // name and number.
                info.getFilterProperty().setLutName(new File(dir, item.packageName + i + ".png").getAbsolutePath());
                info.setLookupName(item.packageName + i);
                if (!TextUtils.isEmpty(item.color)) {
                    try {
                        // A colour that Color.parseColor rejects is logged and the filter is still
                        // added, without a colour.
                        info.setColor(Color.parseColor(item.color));
                    } catch (IllegalArgumentException e) {
                        LogUtils.log("FilterManager", "bad filter color " + item.color);
                    }
                }
                filters.add(info);
            }
        }
        return filters;
    }

    /**
     * Renders the preset params on the bitmap; with recycleSource the source is recycled once a
     * new bitmap is made.
     */
    public static Bitmap applyFilter(Context context, Bitmap source, String presetParams, boolean recycleSource) {
        FilterProperty property = FilterPresets.fromPresetParams(presetParams);
        ImageFilterApplier applier = new ImageFilterApplier(context);
        Bitmap output;
        try {
            // Released in finally, so the applier's resources are freed even when rendering
            // throws.
            applier.setBitmap(source);
            applier.setFilter(property);
            output = applier.getFilteredBitmap();
        } finally {
            applier.release();
        }
        // With no output the source comes back unchanged and is never recycled, whatever
        // recycleSource says.
        if (output == null) {
            return source;
        }
        // Recycled only when a distinct bitmap came back, so a caller never receives a recycled
        // bitmap.
        if (recycleSource && output != source) {
            source.recycle();
        }
        return output;
    }
}
