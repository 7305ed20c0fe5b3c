/*
 * Holds one filter's settings: a display name, icon and resource paths, a lookup name, a strength,
 * an enabled flag, a color, a FilterProperty and an optional store item. The getters and setters
 * work directly on these fields, with two exceptions. setLookupName also marks the FilterProperty
 * held at that moment as used, and needsUnlock depends only on whether a store item is attached.
 */
package com.jalralin.collagemaker.filter.info;

import com.jalralin.collagemaker.store.model.BaseStoreItem;
import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

public final class FilterInfo implements Cloneable {
    private String iconPath;
    private String lookupName;
    /**
     * Created with each instance, so getFilterProperty returns null only after setFilterProperty
     * has been given null.
     */
    private FilterProperty filterProperty = new FilterProperty();
    private int color = 0xB2000000;
    private String name;
    private boolean enabled;
    private String path;
    private BaseStoreItem storeInfo;
    private int strength;

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getColor() {
        return color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String mName) {
        this.name = mName;
    }

    public final String getIconPath() {
        return iconPath;
    }

    public final void setIconPath(String mIconPath) {
        this.iconPath = mIconPath;
    }

    public final void setLookupName(String lookupName) {
        this.lookupName = lookupName;
        if (lookupName != null) {
            // markUsed acts on whichever FilterProperty is held now, so a later setFilterProperty
            // replaces it and the new object does not carry the mark. A null name changes only the
            // field and leaves the property untouched.
            filterProperty.markUsed();
        }
    }

    public final String getLookupName() {
        return lookupName;
    }

    public final int getStrength() {
        return strength;
    }

    public final void setStrength(int strength) {
        this.strength = strength;
    }

    public final FilterProperty getFilterProperty() {
        return filterProperty;
    }

    public final void setFilterProperty(FilterProperty filterProperty) {
        this.filterProperty = filterProperty;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setStoreInfo(BaseStoreItem storeInfo) {
        this.storeInfo = storeInfo;
    }

    public final BaseStoreItem getStoreInfo() {
        return storeInfo;
    }

    /**
     * A store filter may be locked; its unlock flag is keyed by the store package name.
     */
    public final boolean needsUnlock() {
        // Any attached store item makes this true. A FilterInfo whose store item was never set, or
        // was set to null, never needs unlocking.
        return storeInfo != null;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy shares the same FilterProperty and
        // store item objects with the original, and a change made through either object is seen by
        // both.
        FilterInfo info = (FilterInfo)super.clone();
        return info;
    }

    @Override
    public final String toString() {
        return "FilterInfo{" +
                "name='" + name + '\'' +
                ", mFilterProperty=" + filterProperty +
                '}';
    }
}
