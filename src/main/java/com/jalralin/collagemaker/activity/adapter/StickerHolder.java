/*
 * Plain holder for a sticker cell's layout, image and progress views, filled in by its user.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;

public final class StickerHolder {
    public View stickerLayout;
    public ImageView stickerImage;
    public CircularProgressView progressBar;

}
