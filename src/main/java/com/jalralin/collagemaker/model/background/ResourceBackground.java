/*
 * Background item backed by a drawable resource id. Its URI is rebuilt from that id on each call,
 * and its size comes from PatternHandler.
 */
package com.jalralin.collagemaker.model.background;

import android.net.Uri;

import com.jalralin.baseutils.utils.DimensionUtils;

public class ResourceBackground extends BackgroundItem {
    protected String cacheKey;
    protected int resId;

    public ResourceBackground() {
        cacheKey = "";
    }

    public final int getResId() {
        return resId;
    }

    @Override
    public final Uri getUri() {
        return DimensionUtils.getResourceUri(context, resId);
    }

    @Override
    public final int getItemSize() {
        return PatternHandler.getItemSize();
    }

    @Override
    public boolean equals(Object obj) {
        // Two resource backgrounds are equal exactly when their resource ids match, whatever their
        // cacheKey.
        return obj instanceof ResourceBackground && resId == ((ResourceBackground) obj).resId;
    }

    @Override
    public int hashCode() {
        return cacheKey.hashCode();
    }
}
