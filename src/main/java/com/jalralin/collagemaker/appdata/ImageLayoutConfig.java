/*
 * Static tables that turn a template drawable id or a photo count into cell polygons. A static
 * block maps each template id to its spec, getTemplatePoints and getLayoutPoints look the spec up,
 * and buildCells expands it into four-corner rectangles, or the fixed slanted pair for "D";
 * getDefaultLayout builds a spec on the fly for counts past the tables. Every call builds fresh
 * PointF arrays, so callers may change them.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.graphics.PointF;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collage layouts for 1 to 18 photos. Each layout is a template drawable (its thumbnail in the
 * layout list, also used as its id) and the cells it holds: one polygon per photo, in percent
 * (0..100) of the canvas. Both tables are indexed by photo count; the first template of a count is
 * its default.
 * <p>
 * Cells are written as specs: "R:2,1" is rows from top to bottom holding 2 and 1 equal cells,
 * "C:1,2" is columns from left to right holding 1 and 2 cells, "D" is two cells split by a slanted
 * line.
 */
public final class ImageLayoutConfig {

    public static final Integer[][] templateIdsByCount = {
            {},
            {R.drawable.collage_template_1_1},
            {R.drawable.collage_template_2_1, R.drawable.collage_template_2_2, R.drawable.collage_template_2_3},
            {R.drawable.collage_template_3_1, R.drawable.collage_template_3_2, R.drawable.collage_template_3_3, R.drawable.collage_template_3_4},
            {R.drawable.collage_template_4_1, R.drawable.collage_template_4_2, R.drawable.collage_template_4_3, R.drawable.collage_template_4_4},
            {R.drawable.collage_template_5_1, R.drawable.collage_template_5_2, R.drawable.collage_template_5_3},
            {R.drawable.collage_template_6_1, R.drawable.collage_template_6_2, R.drawable.collage_template_6_3},
            {R.drawable.collage_template_7_1, R.drawable.collage_template_7_2, R.drawable.collage_template_7_3},
            {R.drawable.collage_template_8_1, R.drawable.collage_template_8_2, R.drawable.collage_template_8_3},
            {R.drawable.collage_template_9_1, R.drawable.collage_template_9_2},
            {R.drawable.collage_template_10_1, R.drawable.collage_template_10_2},
            {R.drawable.collage_template_11_1, R.drawable.collage_template_11_2},
            {R.drawable.collage_template_12_1, R.drawable.collage_template_12_2},
            {R.drawable.collage_template_13_1, R.drawable.collage_template_13_2},
            {R.drawable.collage_template_14_1, R.drawable.collage_template_14_2},
            {R.drawable.collage_template_15_1, R.drawable.collage_template_15_2},
            {R.drawable.collage_template_16_1, R.drawable.collage_template_16_2},
            {R.drawable.collage_template_17_1, R.drawable.collage_template_17_2},
            {R.drawable.collage_template_18_1, R.drawable.collage_template_18_2},
    };

    /**
     * Same array object as templateIdsByCount, not a copy.
     */
    public static final Integer[][] templateIds = templateIdsByCount;

    /**
     * Must match templateIdsByCount row for row and entry for entry, since the static block pairs
     * them by index; a longer row here would throw while the class loads.
     */
    private static final String[][] SPECS = {
            {},
            {"R:1"},
            {"R:2", "R:1,1", "D"},
            {"R:3", "R:1,1,1", "R:1,2", "C:1,2"},
            {"R:2,2", "R:4", "R:1,3", "C:1,3"},
            {"R:2,3", "R:3,2", "C:2,3"},
            {"R:3,3", "R:2,2,2", "R:1,2,3"},
            {"R:3,4", "R:4,3", "R:2,3,2"},
            {"R:4,4", "R:2,2,2,2", "R:3,2,3"},
            {"R:3,3,3", "R:4,1,4"},
            {"R:3,4,3", "R:2,2,2,2,2"},
            {"R:4,3,4", "R:3,3,3,2"},
            {"R:3,3,3,3", "R:4,4,4"},
            {"R:4,5,4", "R:3,3,4,3"},
            {"R:4,3,3,4", "R:5,4,5"},
            {"R:3,3,3,3,3", "R:5,5,5"},
            {"R:4,4,4,4", "R:3,3,4,3,3"},
            {"R:4,4,5,4", "R:3,4,3,4,3"},
            {"R:3,3,3,3,3,3", "R:6,6,6"},
    };

    private static final HashMap<Integer, String> specById = new HashMap<>();

    static {
        for (int count = 0; count < SPECS.length; count++) {
            for (int i = 0; i < SPECS[count].length; i++) {
                specById.put(templateIdsByCount[count][i], SPECS[count][i]);
            }
        }
    }

    private ImageLayoutConfig() {
    }

    /**
     * Cells of a template, null for an unknown id.
     */
    public static PointF[][] getTemplatePoints(int templateDrawableId) {
        String spec = specById.get(templateDrawableId);
        return spec != null ? buildCells(spec) : null;
    }

    /**
     * Cells of the template chosen for this photo count (the default one if none was chosen).
     */
    public static PointF[][] getLayoutPoints(Context context, int count) {
        PointF[][] points = getTemplatePoints(AppPreferences.getTemplateDrawableId(context, count));
        // The length check rejects a stored template whose cell count differs from the photo
        // count, e.g. a 3-cell template when 4 photos are loaded, and falls back to the default.
        return points != null && points.length == count ? points : getDefaultLayout(count);
    }

    /**
     * Cells of the default template; counts without templates get rows of a near-square grid.
     */
    public static PointF[][] getDefaultLayout(int count) {
        if (count <= 0) {
            // Zero or negative counts give an empty array rather than null.
            return new PointF[0][];
        }
        if (count < SPECS.length) {
            return buildCells(SPECS[count][0]);
        }
        // Counts from 19 on: 19 photos give columns = ceil(sqrt 19) = 5, and the loop writes 5,5,5
        // then the remaining 4, making "R:5,5,5,4"; a comma is written only when photos remain
        // after the group.
        int columns = (int) Math.ceil(Math.sqrt(count));
        StringBuilder spec = new StringBuilder("R:");
        for (int left = count; left > 0; left -= columns) {
            spec.append(Math.min(columns, left)).append(left > columns ? "," : "");
        }
        return buildCells(spec.toString());
    }

    public static int getDefaultTemplateDrawableId(int count) {
        // 0 for counts with no template, including 0 and 19 or more.
        return count > 0 && count < templateIdsByCount.length ? templateIdsByCount[count][0] : 0;
    }

    /**
     * Rounded corners apply to templates whose cells are all rectangles.
     */
    public static boolean isRadiusUnsupported(int templateDrawableId) {
        // Unknown ids give null, which is not "D", so they count as supported.
        return "D".equals(specById.get(templateDrawableId));
    }

    /**
     * Position mode 7 shows a single photo alone (transparent, no border around it). The stored
     * mode is the single photo's (the editor writes 7 on every fresh start), so a collage keeps
     * its border.
     */
    public static boolean isBorderDisabled(int positionMode) {
        return positionMode == 7 && GraphicsManager.isBackgroundMode();
    }

    private static PointF[][] buildCells(String spec) {
        List<PointF[]> cells = new ArrayList<>();
        if ("D".equals(spec)) {
            // The first cell's right edge runs from (60,0) down to (40,100) and the second cell
            // shares that edge, so together they cover the canvas with no gap.
            cells.add(new PointF[]{new PointF(0, 0), new PointF(60, 0), new PointF(40, 100), new PointF(0, 100)});
            cells.add(new PointF[]{new PointF(60, 0), new PointF(100, 0), new PointF(100, 100), new PointF(40, 100)});
            return cells.toArray(new PointF[0][]);
        }
        // Any spec that is not "D" and lacks the "R:" prefix is read as columns; the first two
        // characters are skipped either way.
        boolean rows = spec.startsWith("R:");
        String[] groups = spec.substring(2).split(",");
        for (int g = 0; g < groups.length; g++) {
            // Each group must be an integer; a group of 0 adds no cells.
            int parts = Integer.parseInt(groups[g]);
            // start and end bound this group's band across the other axis: with 3 groups, group 1
            // spans 33.3 to 66.7.
            float start = 100f * g / groups.length;
            float end = 100f * (g + 1) / groups.length;
            for (int p = 0; p < parts; p++) {
                float from = 100f * p / parts;
                float to = 100f * (p + 1) / parts;
                // For "R:2,1": row 0 (0..50) splits into x 0..50 and 50..100, and row 1 (50..100)
                // is one full-width cell, giving 3 cells in top-to-bottom, left-to-right order;
                // "C:1,2" swaps the axes, giving a left half and a right column of two.
                cells.add(rows ? rect(from, start, to, end) : rect(start, from, end, to));
            }
        }
        return cells.toArray(new PointF[0][]);
    }

    private static PointF[] rect(float left, float top, float right, float bottom) {
        // Corners in clockwise screen order: top-left, top-right, bottom-right, bottom-left.
        return new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(right, bottom), new PointF(left, bottom)};
    }
}
