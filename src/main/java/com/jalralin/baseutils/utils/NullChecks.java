/*
 * Returns its argument unchanged, or throws a NullPointerException without a message when it is
 * null.
 */
package com.jalralin.baseutils.utils;

public final class NullChecks {

    public static <T> T requireNonNull(T object) {
        if (null == object) {
            throw new NullPointerException();
        }
        return object;
    }

}
