/*
 * Robolectric tests of ItemViewInfo's shape geometry. cell builds an item from one template cell
 * on a 1000x800 canvas, with an inset ratio and a corner radius ratio. region turns the item's
 * shape path into pixels, so corner rounding can be checked point by point. The tests check that
 * insets leave equal gaps, that a slanted edge moves inward along its normal, and how the corner
 * radius is derived and clamped.
 */
package com.jalralin.baseutils.geometry;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemViewInfo;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Collage cells as ItemViewInfo builds them (percent cells on a 1000x800 canvas). */
@RunWith(RobolectricTestRunner.class)
public class PolygonPathTest {

    /**
     * index picks one cell's point array from the template. insetRatio is a percent of the shorter
     * canvas side, so 2 gives 16 px on 800.
     */
    static ItemViewInfo cell(int templateId, int index, float insetRatio, float radiusRatio) {
        PointF[] cell = ImageLayoutConfig.getTemplatePoints(templateId)[index];
        return new ItemViewInfo(Arrays.asList(cell), 1000, 800, insetRatio, radiusRatio, 0, 0);
    }

    static Region region(ItemViewInfo info) {
        Region region = new Region();
        // The clip covers the whole canvas, so the region is exactly the pixels of the shape.
        region.setPath(info.getShapePath(), new Region(0, 0, 1000, 800));
        return region;
    }

    @Test
    public void insetLeavesEqualGapsAtTheBorderAndBetweenCells() {
        // two cells side by side; inset 2% of the shorter side = 16 px
        ItemViewInfo left = cell(R.drawable.collage_template_2_1, 0, 2f, 0f);
        ItemViewInfo right = cell(R.drawable.collage_template_2_1, 1, 2f, 0f);
        // Worked numbers: the outer border keeps the full 16 px. The shared edge at x=500 moves 8
        // px into each cell (492 and 508), so the gap between the cells is also 16 px.
        assertEquals(new RectF(16, 16, 492, 784), left.getShapeBounds());
        assertEquals(new RectF(508, 16, 984, 784), right.getShapeBounds());
        assertFalse(left.isIrregular());
        assertTrue(left.containsPoint(new PointF(20, 20)));
        // (10,400) lies in the left border gap and (500,400) in the gap between the cells.
        assertFalse(left.containsPoint(new PointF(10, 400)));
        assertFalse(left.containsPoint(new PointF(500, 400)));
        // without an inset the cells meet
        assertEquals(new RectF(0, 0, 500, 800), cell(R.drawable.collage_template_2_1, 0, 0f, 0f).getShapeBounds());
    }

    @Test
    public void slantedEdgeIsInsetByHalfAlongItsNormal() {
        // template 2_3: left cell (0,0) (60,0) (40,100) (0,100)
        ItemViewInfo left = cell(R.drawable.collage_template_2_3, 0, 2f, 0f);
        assertTrue(left.isIrregular());
        // the slanted edge passes (500,400); its inward normal is (-800,-200)/|..|
        float len = (float) Math.hypot(800, 200);
        float nx = -800 / len;
        float ny = -200 / len;
        // Half of the 16 px inset is 8 px: a point 6 px in from the edge is still in the gap, and
        // one 10 px in is inside the cell.
        assertFalse(left.containsPoint(new PointF(500 + nx * 6, 400 + ny * 6)));
        assertTrue(left.containsPoint(new PointF(500 + nx * 10, 400 + ny * 10)));
        // The straight left border still gets the full 16 px inset.
        assertEquals(16f, left.getShapeBounds().left, 0.01f);
    }

    @Test
    public void cornersAreRoundedAndTheRadiusIsClampedToHalfTheShorterEdge() {
        // cell 16..492 x 16..784; radius = 476 * 0.2 / 2 = 47.6
        Region rounded = region(cell(R.drawable.collage_template_2_1, 0, 2f, 0.2f));
        // (18,18) sits in the corner area cut away by the 47.6 px arc. Points 66 px along either
        // edge are past the arc, so they stay inside.
        assertFalse(rounded.contains(18, 18));
        assertTrue(rounded.contains(18, 16 + 48 + 2));
        assertTrue(rounded.contains(16 + 48 + 2, 18));
        assertTrue(rounded.contains(40, 40));
        assertTrue(rounded.contains(250, 400));
        // a radius larger than the cell: the top turns into a half circle of radius 238
        Region round = region(cell(R.drawable.collage_template_2_1, 0, 2f, 4f));
        // Checks against that centre: (254,18) is 236 px away, so inside. (60,60) is about 274 px
        // away, so outside. (18,400) lies on the straight side between y 254 and 546. (18,770) is
        // about 325 px from the bottom centre (254,546), so outside.
        assertTrue(round.contains(254, 18));
        assertFalse(round.contains(60, 60));
        assertTrue(round.contains(18, 400));
        assertFalse(round.contains(18, 770));
        // square corners without a radius
        assertTrue(region(cell(R.drawable.collage_template_2_1, 0, 2f, 0f)).contains(17, 17));
    }
}
