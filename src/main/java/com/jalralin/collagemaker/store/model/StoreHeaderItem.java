package com.jalralin.collagemaker.store.model;

/**
 * Header row: the main page icon and its size in px; CloudStoreManager fills it.
 */
public final class StoreHeaderItem extends BaseStoreItem {
    public String mainPageIcon;

    public int mainPageIconWidth;
    public int mainPageIconHeight;
}
