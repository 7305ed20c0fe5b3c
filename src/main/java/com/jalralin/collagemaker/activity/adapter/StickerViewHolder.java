/*
 * Holds the three views of one sticker grid cell so that StickerGridAdapter can reuse them through
 * the view tag.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

public final class StickerViewHolder {
    public ImageView image;
    public View container;
    public CircularProgressView progressView;
}
