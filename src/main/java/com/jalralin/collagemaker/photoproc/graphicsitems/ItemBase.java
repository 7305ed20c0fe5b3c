/*
 * Holds the state shared by the movable overlay items: a four-corner quad kept as original points
 * plus their mapping through the item's matrix, a scale, border and corner sizes in pixels, and
 * flags for editing, removal, flipping and caption. restoreMatrix and restoreState both rebuild
 * mPoints from mOriginalPoints through mMatrix, so the drawn corners always follow the matrix. The
 * Uri decides whether the item came from a downloaded package, and that package name is the
 * preference key that reports the item as locked.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

/**
 * Base of the items placed over the picture (text, stickers, textures, watermark): a quad
 * (mOriginalPoints/mPoints) with border and padding, scaled by mScale, optionally coming from a
 * sticker package (mUri).
 */
public abstract class ItemBase extends GraphicsItem {
    /**
     * Read back by restoreState with its current value as the default, so a bundle saved without
     * it keeps the scale.
     */
    protected double mScale = 1.0;
    protected int borderWidth;
    protected int padding;
    protected float cornerRadius;
    protected PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Uri mUri;
    protected boolean mFlipEnabled = true;
    protected boolean editable = true;
    protected boolean editing;
    protected boolean removed;
    protected String caption;
    protected int layer = -1;
    protected boolean captionVisible;

    public ItemBase() {
        // Border and corner radius are fixed in dp and turned into pixels with the inherited
        // context, so they follow screen density; padding starts at zero.
        borderWidth = DimensionUtils.dpToPx(context, 2.0f);
        cornerRadius = DimensionUtils.dpToPx(context, 4.0f);
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setVisible(boolean visible) {
        captionVisible = visible;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean isRenderable() {
        // Removed items stay in the item list but are skipped when rendering; ItemView also skips
        // them when drawing and hit-testing.
        return !removed;
    }

    /**
     * Back to the loaded state: deselected and without pending edits.
     */
    public void resetState() {
        // Clears selection and the editing flag only; removal and the editable flag are left as
        // they are.
        setSelected(false);
        editing = false;
    }

    public boolean needsRelayout() {
        return false;
    }

    public boolean canFlip() {
        return mFlipEnabled;
    }

    public void restoreMatrix() {
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    public int getBoundsWidth() {
        // Width is the edge from corner 0 to corner 1 and height the edge from corner 1 to corner
        // 2, truncated to whole pixels, so a rotated item still reports its unrotated size.
        return (int) getDistance(mPoints[0], mPoints[1], mPoints[2], mPoints[3]);
    }

    public int getBoundsHeight() {
        return (int) getDistance(mPoints[2], mPoints[3], mPoints[4], mPoints[5]);
    }

    /**
     * A quad whose corners span no area (for example before its first layout).
     */
    protected static boolean isDegenerate(float[] pts) {
        // Shoelace sum over the four corners, which gives twice the signed area: for the unit
        // square (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1, 0 and the sum is 2, far above the
        // threshold, while four equal points give 0.
        float area = 0;
        for (int i = 0; i < 8; i += 2) {
            int j = (i + 2) % 8;
            area += pts[i] * pts[j + 1] - pts[j] * pts[i + 1];
        }
        return Math.abs(area) < 1e-3f;
    }

    public String getPath() {
        return mUri != null ? mUri.getPath() : null;
    }

    /**
     * Package of a downloaded (store) sticker: the folder holding the file. Built-in stickers
     * (resource or asset uris) have none.
     */
    public String getPackName() {
        // A null scheme counts as a plain file path; any other scheme than file, and file uris
        // under the bundled asset folder, have no package.
        if (mUri == null || (mUri.getScheme() != null && !"file".equals(mUri.getScheme()))
                || mUri.toString().startsWith("file:///android_asset/")) {
            return null;
        }
        String pack = PathUtils.getStickerPackageName(mUri);
        return TextUtils.isEmpty(pack) ? null : pack;
    }

    /**
     * A sticker from a store package that still has to be unlocked.
     */
    public boolean isLocked() {
        String pack = getPackName();
        // Only a package item whose preference flag is set is locked; built-in items never are.
        return pack != null && AppPreferences.isFlagEnabled(context, pack);
    }

    @Override
    public void saveState() {
        super.saveState();
        stateBundle.putDouble("Scale", mScale);
    }

    @Override
    public void restoreState() {
        super.restoreState();
        mScale = stateBundle.getDouble("Scale", mScale);
        // Remapped after super.restoreState, so the corners follow whatever mMatrix holds at that
        // point.
        mMatrix.mapPoints(mPoints, mOriginalPoints);
    }
}
