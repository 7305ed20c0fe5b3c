/*
 * Checks ImageLayoutConfig's collage layouts as geometry: each layout is an array of polygons in a
 * 100 by 100 space, one per photo. assertTiles samples a grid of points and requires each to fall
 * in exactly one polygon, so cells neither overlap nor leave gaps; inside is the point-in-polygon
 * test it uses. The first test covers every template and default layout for 1 to 18 photos plus
 * one count past that; the second goes through AppPreferences to show a chosen template applies
 * only to its own photo count.
 */
package com.jalralin.collagemaker.appdata;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;

import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLayoutConfigTest {

    /** Every sample point of the 100x100 canvas lies in exactly one of count cells. */
    static void assertTiles(String what, int count, PointF[][] cells) {
        assertEquals(what, count, cells.length);
        // The odd offsets keep samples off whole and half coordinates such as cell edges at 50,
        // where a boundary point could count as zero or two hits; x runs 0.37, 2.37 up to 98.37,
        // giving 50 by 50 samples.
        for (float x = 0.37f; x < 100; x += 2) {
            for (float y = 0.61f; y < 100; y += 2) {
                int hits = 0;
                for (PointF[] cell : cells) {
                    hits += inside(cell, x, y) ? 1 : 0;
                }
                assertEquals(what + " at " + x + "," + y, 1, hits);
            }
        }
    }

    /**
     * Even-odd ray cast: for every edge from j to i that straddles the horizontal line at y, the
     * crossing x is computed and a point left of it flips the state. The straddle check guarantees
     * the two y values differ, so the division never divides by zero. For the square (0,0) (50,0)
     * (50,50) (0,50) and the point (10,10), only the right edge gives a crossing to the right, one
     * flip, so it is inside.
     */
    static boolean inside(PointF[] poly, float x, float y) {
        boolean in = false;
        for (int i = 0, j = poly.length - 1; i < poly.length; j = i++) {
            if ((poly[i].y > y) != (poly[j].y > y)
                    && x < (poly[j].x - poly[i].x) * (y - poly[i].y) / (poly[j].y - poly[i].y) + poly[i].x) {
                in = !in;
            }
        }
        return in;
    }

    @Test
    public void everyTemplateOfACountTilesTheCanvasWithThatManyCells() {
        Context context = RuntimeEnvironment.getApplication();
        for (int count = 1; count <= 18; count++) {
            // The table is indexed by photo count directly, so counts 1 to 18 are read as they
            // stand.
            Integer[] ids = ImageLayoutConfig.templateIdsByCount[count];
            assertTrue(ids.length > 0);
            // The first id listed for a count is the one returned as that count's default.
            assertEquals(ids[0].intValue(), ImageLayoutConfig.getDefaultTemplateDrawableId(count));
            for (int id : ids) {
                // the layout list shows the template drawable itself
                assertNotNull(ContextCompat.getDrawable(context, id));
                assertTiles("template " + count, count, ImageLayoutConfig.getTemplatePoints(id));
                // Of all the templates, only collage_template_2_3 reports that rounded corners are
                // unsupported.
                assertEquals(id == R.drawable.collage_template_2_3, ImageLayoutConfig.isRadiusUnsupported(id));
            }
            assertTiles("default " + count, count, ImageLayoutConfig.getDefaultLayout(count));
        }
        // more photos than any template holds still get a grid
        assertTiles("default 20", 20, ImageLayoutConfig.getDefaultLayout(20));
        // An id that is no template gives null rather than an empty array.
        assertNull(ImageLayoutConfig.getTemplatePoints(0));
    }

    @Test
    public void chosenTemplateIsUsedForItsCountOnly() {
        Context context = RuntimeEnvironment.getApplication();
        // CollageTemplateAdapter stores a clicked template under the photo count
        AppPreferences.setTemplateDrawableId(context, 3, R.drawable.collage_template_3_3);
        PointF[][] cells = ImageLayoutConfig.getLayoutPoints(context, 3);
        assertTiles("chosen", 3, cells);
        // "R:1,2": one wide cell on top, two below
        assertEquals(100f, cells[0][1].x - cells[0][0].x, 0.01f);
        assertEquals(50f, cells[1][1].x - cells[1][0].x, 0.01f);
        // The third cell starts at y 50, so the two lower cells share the bottom half.
        assertEquals(50f, cells[2][0].y, 0.01f);
        // another count keeps its default (2x2)
        PointF[][] four = ImageLayoutConfig.getLayoutPoints(context, 4);
        assertTiles("four", 4, four);
        // The first cell's second point at x 50 shows the left column ends halfway.
        assertEquals(50f, four[0][1].x, 0.01f);
        // a template of another count stored for 4 photos is not used
        AppPreferences.setTemplateDrawableId(context, 4, R.drawable.collage_template_3_3);
        // The mismatched template is ignored: getLayoutPoints still returns four tiling cells for
        // four photos.
        assertTiles("fallback", 4, ImageLayoutConfig.getLayoutPoints(context, 4));
    }
}
