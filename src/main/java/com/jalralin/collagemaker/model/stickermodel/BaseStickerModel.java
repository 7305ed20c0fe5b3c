/*
 * Common state for sticker items that are passed around as Parcelables. Subclasses set viewType in
 * their constructors, supply path and URI resolution, and reuse writeToParcel. Their CREATORs read
 * back the fields in its order: stickerId, viewType, path, scale. Equality and hashing use only
 * stickerId.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseStickerModel implements Parcelable {
    protected int stickerId;
    /**
     * Each subclass constructor overwrites this with its own code.
     */
    protected int viewType = 9;
    protected String caption = "";
    protected String title = "";
    protected String path = "";

    protected boolean enabled;
    protected int order;
    /**
     * Default size factor; subclasses such as the seasonal model set their own.
     */
    protected float scale = 0.13f;

    protected int layer;
    protected boolean visible;

    protected Uri uri;

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getOrder() {
        return order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public abstract int getViewType();

    public abstract String resolvePath(Context context);

    public abstract Uri resolveUri(Context context);

    public void setPath(String path) {
        this.path = path;
    }

    public final void setDefaultScale(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getLayer() {
        return layer;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stickerId);
        dest.writeInt(this.viewType);
        dest.writeString(this.path);
        dest.writeFloat(this.scale);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BaseStickerModel
                && stickerId == ((BaseStickerModel) obj).stickerId;
    }

    @Override
    public int hashCode() {
        return stickerId;
    }
}
