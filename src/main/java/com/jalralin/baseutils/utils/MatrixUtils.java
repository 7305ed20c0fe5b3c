/*
 * Copies the nine entries of an android.graphics.Matrix, row by row, into a new float array.
 */
package com.jalralin.baseutils.utils;

import android.graphics.Matrix;

public final class MatrixUtils {
    public static float[] getValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
