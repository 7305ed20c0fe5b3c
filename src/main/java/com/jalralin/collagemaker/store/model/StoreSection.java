/*
 * Holds one section's header, sale-page unit item, version, type and sticker items together.
 */
package com.jalralin.collagemaker.store.model;

import java.util.List;

public final class StoreSection {
    public StoreUnitItem salePage;
    public StoreHeaderItem headerItem;
    public int version;
    public int sectionType;
    public List<StickerItem> items;
}
