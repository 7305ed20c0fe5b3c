/*
 * Each put writes into one Bundle and returns the builder, so calls can be chained.
 */
package com.jalralin.baseutils.utils;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Chained Bundle construction.
 */
public final class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public BundleBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder putFlag(String key) {
        bundle.putBoolean(key, true);
        return this;
    }

    public BundleBuilder putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    /**
     * Returns the live Bundle, not a copy, so later puts on this builder still change it.
     */
    public Bundle build() {
        return bundle;
    }
}
