/*
 * Contract for grouping images or videos into a TreeMap with string keys, so groups iterate in
 * sorted key order; SelectionListener reports a chosen position.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;

import com.jalralin.collagemaker.appdata.ImageItem;

import java.util.List;
import java.util.TreeMap;

public interface GalleryGrouper {
    public interface SelectionListener {
        void onPositionSelected(int position);
    }

    TreeMap<String, List<ImageItem>> groupImagesByFolder(Context context, SelectionListener selectionListener, boolean isVideo);
}
