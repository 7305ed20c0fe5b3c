/*
 * Static tables of colour strings and drawable ids; nothing here is computed, and the arrays are
 * mutable, so a change made through one reference is seen by every reader.
 */
package com.jalralin.collagemaker.appdata;

import com.jyuj.sacdf.R;

/**
 * Fixed palettes and drawable tables.
 */
public final class AppConstants {

    /**
     * Text, doodle and background colours. The background panel leaves out the first one.
     */
    public static final String[] COLORS = {
            "#FFFFFF", "#000000", "#9E9E9E", "#607D8B", "#795548", "#F44336",
            "#E91E63", "#FF4081", "#9C27B0", "#673AB7", "#8365FF", "#3F51B5",
            "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50", "#8BC34A",
            "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#FFCDD2"};

    /**
     * Hair colours with their swatches; both arrays are indexed together.
     */
    public static final String[] HAIR_COLOR_TAGS = {
            "#2B1B17", "#5A3825", "#8D5524", "#B5651D", "#D4A76A", "#E6C79C", "#A52A2A", "#7B68EE"};

    /**
     * Must keep the same length and order as HAIR_COLOR_TAGS, since index i of one describes index
     * i of the other.
     */
    public static final Integer[] HAIR_COLOR_RES_IDS = {
            R.drawable.hair_color_01, R.drawable.hair_color_02, R.drawable.hair_color_03,
            R.drawable.hair_color_04, R.drawable.hair_color_05, R.drawable.hair_color_06,
            R.drawable.hair_color_07, R.drawable.hair_color_08};

    /**
     * Frame (mask shape) drawables by frame index: 0 is no frame, 1..14 are the shapes of
     * ShapePathFactory and ImageFrameFragment's list, in the same order.
     */
    public static final int[] maskResIds = {0,
            R.drawable.mask_shape_01, R.drawable.mask_shape_02, R.drawable.mask_shape_03,
            R.drawable.mask_shape_04, R.drawable.mask_shape_05, R.drawable.mask_shape_06,
            R.drawable.mask_shape_07, R.drawable.mask_shape_08, R.drawable.mask_shape_09,
            R.drawable.mask_shape_10, R.drawable.mask_shape_11, R.drawable.mask_shape_12,
            R.drawable.mask_shape_13, R.drawable.mask_shape_14};

    /**
     * Refers to the very same array object as maskResIds, not a copy, as does resourceIds below;
     * slot 0 holds 0 instead of a drawable, so readers must treat index 0 as no frame before
     * loading anything.
     */
    public static final int[] MASK_SHAPE_RES = maskResIds;

    public static final int[] resourceIds = maskResIds;

    private AppConstants() {
    }
}
