package com.jalralin.collagemaker.store.model;

/**
 * Header row with a label and a span range; it has no parser.
 */
public final class StoreHeaderItem extends BaseStoreItem {
    public String label;

    public int spanStart;
    public int spanEnd;
}
