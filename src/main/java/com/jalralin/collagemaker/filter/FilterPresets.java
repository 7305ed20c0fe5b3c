/*
 * Builds the built-in filter list from two parallel tables: NAMES gives each preset's label and
 * VALUES its ten adjustment numbers. getFilters turns row i of both into a FilterInfo whose
 * FilterProperty comes from createProperty. Index 0 is the neutral row, and its label comes from a
 * string resource instead of NAMES. Presets travel as JSON through toPresetParams and are read
 * back by fromPresetParams, each using a fresh Gson, so the JSON shape follows FilterProperty's
 * fields.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;

import com.google.gson.Gson;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * The built-in filters: adjustment presets written in a FilterProperty, listed before the store
 * filters. A preset travels as preset params, the property's JSON.
 */
public final class FilterPresets {

    /**
     * The array length fixes how many presets exist; VALUES needs a row for every index or
     * createProperty throws, while builtinThumbIds follows this length by itself.
     */
    private static final String[] NAMES = {
            null, "Clear", "Vivid", "Warm", "Cool", "Fade", "Mono", "Noir", "Vintage", "Bright", "Dusk"
    };

    /**
     * One row per preset: brightness, contrast, warmth, saturation, fade, highlights, shadows,
     * vignette, sharpen, grain. Row 0 is the original (all neutral).
     */
    private static final float[][] VALUES = {
            {0f, 1f, 0f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1.1f, 0f, 1.1f, 0f, 1f, 1f, 0f, 0.2f, 0f},
            {0f, 1.15f, 0f, 1.4f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, 0.4f, 1.1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1f, -0.4f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 0.9f, 0f, 1f, 0.3f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1.1f, 0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f},
            {0f, 1.3f, 0f, 0f, 0f, 1f, 1f, 0.5f, 0f, 0f},
            {0f, 1f, 0.3f, 0.9f, 0.25f, 1f, 1f, 0.3f, 0f, 0.01f},
            {0.15f, 1f, 0f, 1f, 0f, 1.2f, 1f, 0f, 0f, 0f},
            {0f, 1.05f, -0.2f, 1f, 0f, 0.9f, 0.8f, 0.2f, 0f, 0f},
    };

    /**
     * Thumbnail drawables of the built-in filters, one per preset, shown until a preview is made.
     */
    public static final List<Integer> builtinThumbIds =
            Collections.nCopies(NAMES.length, R.drawable.filter_original);

    private final Context context;

    public FilterPresets(Context context) {
        this.context = context;
    }

    /**
     * The built-in filters in list order; the first is the original.
     */
    public List<FilterInfo> getFilters() {
        List<FilterInfo> filters = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            FilterInfo info = new FilterInfo();
            // Index 0 never reads NAMES, which is why its entry can be null.
            info.setName(i == 0 ? context.getString(R.string.original) : NAMES[i]);
            info.setFilterProperty(createProperty(i));
            filters.add(info);
        }
        return filters;
    }

    private static FilterProperty createProperty(int index) {
        FilterProperty property = new FilterProperty();
        // Columns must stay in the setter order below, v[0] brightness through v[9] grain; a row
        // shorter than ten throws ArrayIndexOutOfBoundsException.
        float[] v = VALUES[index];
        // For index 0 this sets a null name, since NAMES[0] is null.
        property.setName(NAMES[index]);
        property.setBrightness(v[0]);
        property.setContrast(v[1]);
        property.setWarmth(v[2]);
        property.setSaturation(v[3]);
        property.setFade(v[4]);
        property.setHighlights(v[5]);
        property.setShadows(v[6]);
        property.setVignette(v[7]);
        property.setSharpen(v[8]);
        property.setGrain(v[9]);
        return property;
    }

    public String toPresetParams(FilterProperty property) {
        return new Gson().toJson(property);
    }

    /**
     * Counterpart of toPresetParams; package-private, so only classes of this package read presets
     * back.
     */
    static FilterProperty fromPresetParams(String presetParams) {
        return new Gson().fromJson(presetParams, FilterProperty.class);
    }
}
