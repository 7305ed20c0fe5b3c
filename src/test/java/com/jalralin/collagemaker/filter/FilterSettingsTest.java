/*
 * Tests the filter state objects. FilterProperty's defaults and which changes count as modified or
 * non-empty are checked first, then deep copies through clone, GridImageItem's saveState and
 * restoreState, and Parcel round trips of ISGPUFilter. The filter list from
 * FilterManager.loadFilters is checked with a store pack pushed into CloudStoreManager's visible
 * list for the call only. Last, ISCropFilter is cut against a four-colour bitmap after travelling
 * through an Intent parcel, and its clone is edited apart.
 */
package com.jalralin.collagemaker.filter;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jyuj.sacdf.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.function.Consumer;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

@RunWith(RobolectricTestRunner.class)
public class FilterSettingsTest extends EditorRig {

    @Test
    public void propertyDefaultsAndWhatCountsAsModified() {
        // A fresh GridImageItem starts with filter type 0 and a property equal to DEFAULT, empty
        // and unmodified, at full strength.
        ISGPUFilter filter = new GridImageItem().getGpuFilter();
        assertEquals(0, filter.getFilterType());
        FilterProperty property = filter.getFilterProperty();
        assertTrue(property.isEmpty());
        assertFalse(property.isModified());
        assertEquals(1f, property.getAlpha(), 0f);
        assertEquals(FilterProperty.DEFAULT, property);
        // Each entry moves exactly one setting off its default and is applied to its own fresh
        // property, so every single setting must on its own make the property modified, non-empty
        // and unequal to DEFAULT.
        List<Consumer<FilterProperty>> adjustments = List.of(
                p -> p.setBrightness(0.1f), p -> p.setContrast(1.2f), p -> p.setHue(10f),
                p -> p.setSaturation(0.5f), p -> p.setLightAlpha(0.2f), p -> p.setWarmth(-0.2f),
                p -> p.setFade(0.2f), p -> p.setHighlights(0.8f), p -> p.setShadows(0.8f),
                p -> p.setVignette(0.3f), p -> p.setGrain(0.1f), p -> p.setSharpen(0.3f),
                p -> p.setExposure(1.1f), p -> p.getCurvesToolValue().luminanceCurve.midtonesLevel = 60,
                p -> { p.setShadowsTint(0.5f); p.setShadowsTintColor(Color.BLUE); },
                p -> { p.setHighlightTint(0.5f); p.setHighlightsTintColor(Color.RED); });
        for (Consumer<FilterProperty> adjustment : adjustments) {
            FilterProperty p = new FilterProperty();
            adjustment.accept(p);
            assertTrue(p.toString(), p.isModified());
            assertFalse(p.isEmpty());
            assertNotEquals(FilterProperty.DEFAULT, p);
        }
        // a tint strength without a colour, the strength of the filter and a LUT are no adjustments
        FilterProperty p = new FilterProperty();
        p.setShadowsTint(0.5f);
        p.setAlpha(0.4f);
        assertFalse(p.isModified());
        assertTrue(p.isEmpty());
        // A LUT makes the property non-empty while isModified stays false, so the two checks
        // answer different questions.
        p.setLutName("/x/a1.png");
        assertFalse(p.isModified());
        assertFalse(p.isEmpty());
        // a slider moved back to (within rounding of) its default
        p.setContrast(1.3f);
        // 1.0003 differs from the default 1 by 0.0003 and still counts as unmodified, so the check
        // allows a small tolerance instead of exact equality.
        p.setContrast(1.0003f);
        assertFalse(p.isModified());
    }

    @Test
    public void copiesAreIndependentOfTheItemsFilter() throws Exception {
        GridImageItem item = new GridImageItem();
        ISGPUFilter filter = item.getGpuFilter();
        filter.setFilterType((byte) 3);
        filter.getFilterProperty().setBrightness(0.3f);
        // The clone is edited in type, brightness and a curve level; the original keeps all three,
        // which shows the curves object is not shared.
        ISGPUFilter copy = (ISGPUFilter) filter.clone();
        copy.setFilterType((byte) 5);
        copy.getFilterProperty().setBrightness(0.8f);
        copy.getFilterProperty().getCurvesToolValue().redCurve.midtonesLevel = 70;
        assertEquals(3, filter.getFilterType());
        assertEquals(0.3f, filter.getFilterProperty().getBrightness(), 0f);
        assertTrue(filter.getFilterProperty().getCurvesToolValue().isDefault());
        // the saved item state keeps its own copy: edits after saving are undone by a restore
        item.saveState();
        filter.getFilterProperty().setBrightness(0.9f);
        filter.getFilterProperty().getCurvesToolValue().blueCurve.whitesLevel = 80;
        item.restoreState();
        FilterProperty restored = item.getGpuFilter().getFilterProperty();
        assertEquals(0.3f, restored.getBrightness(), 0f);
        assertTrue(restored.getCurvesToolValue().isDefault());
        assertEquals(3, item.getGpuFilter().getFilterType());
        // and the filter goes through a Parcel whole
        restored.setAlpha(0.6f);
        Parcel parcel = Parcel.obtain();
        item.getGpuFilter().writeToParcel(parcel, 0);
        // The parcel must be rewound to its start before reading, or createFromParcel would read
        // from the end of the written data.
        parcel.setDataPosition(0);
        ISGPUFilter back = ISGPUFilter.CREATOR.createFromParcel(parcel);
        assertEquals(3, back.getFilterType());
        assertEquals(restored, back.getFilterProperty());
        assertNotSame(restored, back.getFilterProperty());
    }

    @Test
    public void filterListHasTheOriginalThePresetsThenTheStorePacks() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoreColorItem pack = StoreColorItem.fromJson(new JSONObject(
                "{\"packageID\":\"com.test.Retro\",\"activeType\":1,\"count\":2,\"letter\":\"R\",\"color\":\"#336699\"}"));
        // The visible list is modified directly for the call; the finally block removes the pack
        // again so later tests see an unchanged store.
        List<StoreColorItem> visible = CloudStoreManager.getInstance().getVisibleFilters();
        visible.add(pack);
        List<FilterInfo> filters;
        try {
            filters = FilterManager.loadFilters(context);
        } finally {
            visible.remove(pack);
        }
        // builtinThumbIds counts the original too: with 10 entries the list holds 12, index 0 the
        // original, 1 to 9 presets, 10 and 11 the store pack's two filters.
        int presets = FilterPresets.builtinThumbIds.size();
        assertEquals(presets + 2, filters.size());
        FilterInfo original = filters.get(0);
        assertEquals(context.getString(R.string.original), original.getName());
        assertTrue(original.getFilterProperty().isEmpty());
        HashSet<String> names = new HashSet<>();
        for (FilterInfo info : filters.subList(1, presets)) {
            // HashSet.add returns false for a name already seen, so preset names must be unique.
            assertTrue(info.getName(), names.add(info.getName()));
            FilterProperty property = info.getFilterProperty();
            assertTrue(info.getName(), property.isModified());
            assertFalse(info.needsUnlock());
            // a preset travels to the thumbnail renderer as its params
            String params = new FilterPresets(context).toPresetParams(property);
            // Turning a preset into params and back must give an equal property, or thumbnails
            // would show a different look.
            assertEquals(property, FilterPresets.fromPresetParams(params));
        }
        // choosing a preset works on a copy; the list entry stays as it was
        FilterInfo warm = filters.get(3);
        FilterProperty chosen = (FilterProperty) warm.getFilterProperty().clone();
        chosen.setWarmth(0f);
        chosen.setAlpha(0.5f);
        assertTrue(warm.getFilterProperty().getWarmth() > 0f);
        assertEquals(1f, warm.getFilterProperty().getAlpha(), 0f);
        // the store pack's filters follow, each with its own lookup image
        FilterInfo r2 = filters.get(presets + 1);
        // A count of 2 with letter R gives filters named R1 and R2; the last one, at presets + 1,
        // is checked.
        assertEquals("R2", r2.getName());
        assertTrue(r2.needsUnlock());
        // Its lookup image path ends in the pack folder and a file numbered 2.
        assertTrue(r2.getFilterProperty().getLutName().endsWith("/.filter/retro/retro2.png"));
        assertEquals(Color.parseColor("#336699"), r2.getColor());
    }

    @Test
    public void cropFilterTurnsAndCutsAndCrossesToTheEditorInAParcel() throws Exception {
        // quadrants: top-left red, top-right green, bottom-left blue, bottom-right yellow
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // The colour index adds 0 or 2 for the upper or lower half and 0 or 1 for the left
                // or right half; for example pixel (30,15) gives 2 + 1 = 3, yellow.
                source.setPixel(x, y, colors[(y < 10 ? 0 : 2) + (x < 20 ? 0 : 1)]);
            }
        }
        ISCropFilter crop = new ISCropFilter();
        assertFalse(crop.isInitialized());
        // An uninitialised crop filter returns the very same bitmap instead of a copy.
        assertSame(source, crop.cropBitmap(source));
        Matrix turn = new Matrix();
        turn.setRotate(90);
        crop.setMatrix(turn);
        // The crop rect is in fractions of the turned image: full width and the top half of its
        // height.
        crop.setCropRect(new RectF(0f, 0f, 1f, 0.5f));
        // ImageCropActivity hands the filter to the editor in its intent
        Intent intent = new Intent().putExtra("CROP_FILTER", crop);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // The class loader is set before the extra is read so ISCropFilter can be rebuilt from the
        // parcel.
        received.setExtrasClassLoader(ISCropFilter.class.getClassLoader());
        ISCropFilter back = received.getParcelableExtra("CROP_FILTER");
        assertNotSame(crop, back);
        assertTrue(back.isInitialized());
        assertTrue(back.isCropped());
        float[] sent = new float[9];
        float[] got = new float[9];
        turn.getValues(sent);
        back.getMatrix().getValues(got);
        assertArrayEquals(sent, got, 0f);
        // turned a quarter clockwise (20x40), then the top half: blue on the left, red on the right
        Bitmap cut = back.cropBitmap(source);
        assertEquals(20, cut.getWidth());
        // Turning 40 by 20 gives 20 by 40, and its top half is 20 by 20; the sampled pixels sit
        // well away from the colour boundary at x 10.
        assertEquals(20, cut.getHeight());
        assertEquals(Color.BLUE, cut.getPixel(4, 10));
        assertEquals(Color.RED, cut.getPixel(15, 10));
        // Cropping leaves the source bitmap usable, not recycled.
        assertFalse(source.isRecycled());
        // a copy is edited on its own
        ISCropFilter copy = (ISCropFilter) back.clone();
        // The copy's matrix is reset and its crop widened to the whole image, yet the original
        // stays cropped and turned, so clone copies the matrix too.
        copy.getMatrix().reset();
        copy.setCropRect(new RectF(0f, 0f, 1f, 1f));
        assertTrue(back.isCropped());
        assertFalse(back.getMatrix().isIdentity());
    }
}
