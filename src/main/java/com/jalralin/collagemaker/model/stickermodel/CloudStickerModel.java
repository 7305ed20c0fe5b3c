/*
 * Base for stickers that may come from the network or from a local file, tracked by sourceType. An
 * empty path or a valid URL gives 7; any other path gives 5.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.text.TextUtils;

import com.jalralin.baseutils.utils.PathUtils;

public abstract class CloudStickerModel extends BaseStickerModel {
    protected int sourceType = 7;
    protected String remotePath = "";

    public final int getSourceType() {
        return sourceType;
    }

    public final void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public final void setRemotePath(String path) {
        this.remotePath = path;
    }

    @Override
    public final void setPath(String path) {
        this.path = path;

        // Recomputed on every call, so any sourceType set earlier is overwritten.
        if (TextUtils.isEmpty(this.path) || PathUtils.isValidUrl(path)) {
            sourceType = 7;
        } else {
            sourceType = 5;
        }
    }
}
