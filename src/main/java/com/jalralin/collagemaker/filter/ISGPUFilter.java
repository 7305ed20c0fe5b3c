/*
 * Carries one image item's colour filter as a byte type plus a FilterProperty. applyFilter renders
 * it through a short-lived ImageFilterApplier built on the application context: bitmap first, then
 * property, then the result. The applier is released in the finally block whether rendering
 * returns or throws. Parcelling writes the type, then the property as a Serializable, and the
 * Parcel constructor reads them in that order.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

/**
 * The filter an image item carries: the chosen filter's position in the filter list (0 is the
 * original) and the property with its strength and adjustments.
 */
public class ISGPUFilter implements Parcelable, Cloneable {

    private byte filterType;
    private FilterProperty filterProperty = new FilterProperty();

    public ISGPUFilter() {
    }

    protected ISGPUFilter(Parcel in) {
        filterType = in.readByte();
        filterProperty = (FilterProperty) in.readSerializable();
    }

    public final byte getFilterType() {
        return filterType;
    }

    public final void setFilterType(byte filterType) {
        this.filterType = filterType;
    }

    public final FilterProperty getFilterProperty() {
        return filterProperty;
    }

    public final void setFilterProperty(FilterProperty filterProperty) {
        // Stores the reference as given, with no copy.
        this.filterProperty = filterProperty;
    }

    /**
     * Returns the filtered picture, or the given one when there is nothing to apply or the render
     * fails.
     */
    public Bitmap applyFilter(Bitmap bitmap) {
        // Rendering is skipped only when the type is 0 and the property also reports empty; a
        // nonzero type alone still renders.
        if (bitmap == null || (filterType == 0 && filterProperty.isEmpty())) {
            return bitmap;
        }
        ImageFilterApplier applier = new ImageFilterApplier(CollageMakerApplication.getAppContext());
        try {
            applier.setBitmap(bitmap);
            applier.setFilter(filterProperty);
            Bitmap output = applier.getFilteredBitmap();
            // A null render keeps the input, so a caller that passed a bitmap always gets one
            // back.
            return output != null ? output : bitmap;
        } finally {
            applier.release();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISGPUFilter filter = (ISGPUFilter) super.clone();
        // The property is cloned so edits through the clone leave this filter's property alone.
        filter.filterProperty = (FilterProperty) filterProperty.clone();
        return filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(filterType);
        dest.writeSerializable(filterProperty);
    }

    public static final Parcelable.Creator<ISGPUFilter> CREATOR = new Parcelable.Creator<ISGPUFilter>() {
        @Override
        public ISGPUFilter createFromParcel(Parcel in) {
            return new ISGPUFilter(in);
        }

        @Override
        public ISGPUFilter[] newArray(int size) {
            return new ISGPUFilter[size];
        }
    };
}
