/*
 * Builds the detail page shown for a store package from its JSON object. fromJson copies plain
 * strings directly, turns "width,height" size strings into AspectRatio values through parseSize,
 * and zips the sample image URL array with the size array into pairs. The textMap entries are
 * parsed by StoreButtonText.fromJson. Null input yields null, and every text field missing from
 * the JSON becomes an empty string.
 */
package com.jalralin.collagemaker.store.model;

import android.support.v4.util.Pair;

import com.jalralin.baseutils.geometry.AspectRatio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SalePage {
    public String headImageUrl;
    public AspectRatio headImageSize;
    public List<Pair<String, AspectRatio>> sampleImages;
    public String titleColor;
    public String packageSize;
    public String description;
    public Map<String, StoreButtonText> textMap;

    public static SalePage fromJson(final JSONObject json) {
        if (json == null) {
            return null;
        }

        final SalePage page = new SalePage();
        page.headImageUrl = json.optString("headImageURL");
        // The null default makes parseSize see null rather than an empty string, so a missing size
        // becomes (-1, -1).
        page.headImageSize = parseSize(json.optString("headImageSize", null));

        final JSONArray sampleImages = json.optJSONArray("sampleImages");
        final JSONArray sampleImageSizes = json.optJSONArray("sampleImageSizes");
        // Both arrays must be present; otherwise sampleImages stays null rather than an empty
        // list.
        if (sampleImages != null && sampleImageSizes != null) {
            // Extra entries in the longer array are dropped, e.g. 5 URLs with 3 sizes give 3
            // pairs.
            final int count = Math.min(sampleImages.length(), sampleImageSizes.length());
            page.sampleImages = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                final Pair<String, AspectRatio> pair = new Pair<>(sampleImages.optString(i), parseSize(sampleImageSizes.optString(i)));
                page.sampleImages.add(pair);
            }
        }

        page.titleColor = json.optString("titleColor");
        page.packageSize = json.optString("packageSize");
        page.description = json.optString("description");

        // Always non-null after parsing, even when the JSON has no textMap.
        page.textMap = new HashMap<>();
        final JSONObject textMapJson = json.optJSONObject("textMap");
        if (textMapJson != null) {
            Iterator<String> iterator = textMapJson.keys();
            while (iterator.hasNext()) {
                final String key = iterator.next();
                // An entry that is not a JSON object is stored with a null value, because
                // StoreButtonText.fromJson returns null for null input.
                final StoreButtonText buttonText = StoreButtonText.fromJson(textMapJson.optJSONObject(key));
                page.textMap.put(key, buttonText);
            }
        }

        return page;
    }

    // Parses "width,height"; returns (-1, -1) when absent or malformed
    private static AspectRatio parseSize(final String size) {
        if (size != null) {
            final String regex = "(\\d+),(\\d+)";
            final Matcher m = Pattern.compile(regex).matcher(size);
            // find() matches anywhere in the string, so "1080,720" and "size 1080,720px" both give
            // 1080 by 720; a digit run too large for int makes parseInt throw out of fromJson.
            if (m.find() && m.groupCount() >= 2) {
                return new AspectRatio(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
            }
        }
        return new AspectRatio(-1, -1);
    }
}
