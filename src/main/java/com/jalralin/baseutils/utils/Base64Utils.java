/*
 * Encodes bytes as one Base64 line, since NO_WRAP leaves out line breaks.
 */
package com.jalralin.baseutils.utils;

import android.util.Base64;

public final class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
