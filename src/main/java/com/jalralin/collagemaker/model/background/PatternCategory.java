/*
 * Describes one background category, built either from built-in resources or from a store item.
 * The first constructor fills the key, the name and icon resource ids, and the source value. The
 * store constructor instead takes the key, thumbnail and source from the item, sets fromStore and
 * keeps a reference to the item.
 */
package com.jalralin.collagemaker.model.background;

import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.store.model.StoreFontItem;
import com.jalralin.collagemaker.util.StoreItemHelper;

public final class PatternCategory {

    public String categoryKey;
    public int iconResId;
    public int nameResId;
    public boolean fromStore;
    public String title;
    public String thumbnailUrl;
    public String sourceUrl;
    public StoreFontItem storeCategory;

    public PatternCategory(String source, String name, int id, int iconId) {
        this.categoryKey = name;
        this.nameResId = id;
        this.iconResId = iconId;
        this.sourceUrl = source;
    }

    public PatternCategory(StoreFontItem category) {
        StoreButtonText text = StoreItemHelper.getLocalizedMaterial(category);
        // title stays null when no localized text is found, and the resource ids stay zero for
        // store categories.
        if (text != null) {
            this.title = text.title;
        }
        this.categoryKey = category.packageName;
        this.thumbnailUrl = category.iconUrl;
        this.sourceUrl = category.letter;
        this.fromStore = true;
        this.storeCategory = category;
    }
}
