package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

/**
 * The host of the photo picker: how many photos it takes and what it does with the picks.
 */
public interface GalleryView {

    /**
     * True when a tap adds the photo to a multi-selection; false when it picks one photo at once.
     */
    boolean isMultiSelect();

    void onCameraRequested(int requestCode);

    int getMaxSelectCount();

    /**
     * A single photo was picked (its path).
     */
    void onFolderSelected(String path);

    void onFolderPhotosSelected(ArrayList<String> paths, String folderPath);

    void onFolderOpened(String folderPath);

    /**
     * The multi-selection changed; the list holds every selected path, in order.
     */
    void onCollageImagesSelected(ArrayList<String> paths);

    void updateFolderTitle(String folderPath);

    /**
     * @param isShown whether the folder list is open (arrow up) or closed (arrow down)
     */
    void onFolderListToggled(boolean isShown);
}
