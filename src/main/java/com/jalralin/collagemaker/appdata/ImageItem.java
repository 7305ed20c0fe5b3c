/*
 * Value holder for one gallery entry: a fixed path and modification time plus mutable selection
 * and loading flags. Identity is the path alone, so equals, hashCode and toString all read only
 * the path.
 */
package com.jalralin.collagemaker.appdata;

import android.text.TextUtils;

/**
 * One media entry of the gallery picker. Equal when the paths are equal.
 */
public final class ImageItem {
    private final String path;
    private final int dateModified;
    private int selectedCount = 0;
    private boolean camera = false;
    private boolean loading = false;
    private boolean loaded = false;

    public ImageItem(String path, int dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    /**
     * Copies every field, flags included; the copy equals the original because the paths match.
     */
    public ImageItem(ImageItem other) {
        this(other.path, other.dateModified);
        this.selectedCount = other.selectedCount;
        this.camera = other.camera;
        this.loading = other.loading;
        this.loaded = other.loaded;
    }

    public String getPath() {
        return path;
    }

    /**
     * Part of the thumbnail cache key, so an edited file is not shown from a stale cache entry.
     */
    public String getCacheSuffix() {
        // dateModified 1500 gives "_1500", so a changed time yields a new key.
        return "_" + dateModified;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null paths as equal, and selection or loading state is
        // ignored, so a copy with different flags still matches.
        return obj instanceof ImageItem && TextUtils.equals(path, ((ImageItem) obj).path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal paths give equal hashes, and a null path hashes to 0.
        return path != null ? path.hashCode() : 0;
    }

    @Override
    public String toString() {
        return path;
    }
}
