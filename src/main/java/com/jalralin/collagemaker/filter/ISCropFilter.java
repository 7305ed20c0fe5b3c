/*
 * Holds an image item's crop state as a Matrix plus a normalized RectF, and cropBitmap applies
 * them in that order: first the matrix through Bitmap.createBitmap, then the rectangle scaled to
 * the turned picture's pixel size. The initialized flag turns true only through setMatrix, so
 * callers can tell a filter never given a matrix from one set to identity. Parcel writing and
 * reading keep the same order (nine matrix values, left, top, right, bottom, flag), and clone
 * copies the matrix and rect so clones share neither.
 */
package com.jalralin.collagemaker.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The crop of an image item: a matrix that turns the decoded picture upright (the EXIF rotation at
 * first; translation has no effect) and a crop rectangle in 0..1 coordinates of the turned
 * picture. It goes to and from the crop screen as a Parcelable.
 */
public class ISCropFilter implements Parcelable, Cloneable {

    /**
     * Only read or copied, never handed out: cropRect starts as a copy of it.
     */
    private static final RectF FULL = new RectF(0, 0, 1, 1);

    private Matrix matrix = new Matrix();
    private RectF cropRect = new RectF(FULL);
    private boolean initialized;

    public ISCropFilter() {
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    protected ISCropFilter(Parcel in) {
        float[] values = new float[9];
        in.readFloatArray(values);
        matrix.setValues(values);
        cropRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        initialized = in.readByte() != 0;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final Matrix getMatrix() {
        return matrix;
    }

    public final void setMatrix(Matrix matrix) {
        // Copies the values, so later changes to the caller's matrix do not reach this filter.
        this.matrix.set(matrix);
        initialized = true;
    }

    /**
     * The rectangle is in 0..1 coordinates of the picture after the matrix.
     */
    public final void setCropRect(RectF cropRect) {
        this.cropRect.set(cropRect);
    }

    public final boolean isCropped() {
        // Exact float comparison, so a rect such as 0,0,0.9999,1 counts as cropped.
        return !cropRect.equals(FULL);
    }

    /**
     * Turns the picture by the matrix, then cuts the crop rectangle. The given bitmap is returned
     * unchanged when there is nothing to do; it is never recycled here.
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap turned = bitmap;
        if (!matrix.isIdentity()) {
            // The true flag filters the transformed pixels; the output size follows the matrix,
            // e.g. a 90-degree turn of a 400x300 picture gives 300x400.
            turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (!isCropped()) {
            return turned;
        }
        int width = turned.getWidth();
        int height = turned.getHeight();
        // Example: crop 0.25,0,0.75,1 on a 300x400 picture gives left 75, right 225, top 0, bottom
        // 400, a 150x400 result; the clamps keep edges inside the picture.
        int left = Math.max(0, Math.round(cropRect.left * width));
        int top = Math.max(0, Math.round(cropRect.top * height));
        int right = Math.min(width, Math.round(cropRect.right * width));
        int bottom = Math.min(height, Math.round(cropRect.bottom * height));
        // Width and height are kept at least 1 because createBitmap rejects zero sizes.
        Bitmap cropped = Bitmap.createBitmap(turned, left, top,
                Math.max(1, right - left), Math.max(1, bottom - top));
        // The turned copy is freed only when it was made here and is not itself the result, since
        // createBitmap may return its source when the region covers it all.
        if (turned != bitmap && turned != cropped) {
            turned.recycle();
        }
        return cropped;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ISCropFilter filter = (ISCropFilter) super.clone();
        // super.clone copies references, so the matrix and rect are replaced with copies to keep
        // the clone independent.
        filter.matrix = new Matrix(matrix);
        filter.cropRect = new RectF(cropRect);
        return filter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        float[] values = new float[9];
        matrix.getValues(values);
        dest.writeFloatArray(values);
        dest.writeFloat(cropRect.left);
        dest.writeFloat(cropRect.top);
        dest.writeFloat(cropRect.right);
        dest.writeFloat(cropRect.bottom);
        dest.writeByte((byte) (initialized ? 1 : 0));
    }

    public static final Parcelable.Creator<ISCropFilter> CREATOR = new Parcelable.Creator<ISCropFilter>() {
        @Override
        public ISCropFilter createFromParcel(Parcel in) {
            return new ISCropFilter(in);
        }

        @Override
        public ISCropFilter[] newArray(int size) {
            return new ISCropFilter[size];
        }
    };
}
