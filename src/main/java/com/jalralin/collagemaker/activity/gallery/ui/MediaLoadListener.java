/*
 * A single callback that receives the loaded photos as a map from each folder to its items.
 */
package com.jalralin.collagemaker.activity.gallery.ui;

import com.jalralin.collagemaker.appdata.ImageItem;

import java.util.List;
import java.util.TreeMap;

/**
 * Receives the photos of the media store grouped by folder, on the main thread.
 */
public interface MediaLoadListener {

    void setFolderMap(TreeMap<String, List<ImageItem>> folderMap);
}
