/*
 * Immutable pair of resource ids, one for a tool's name string and one for its icon image, read by
 * AdjustToolAdapter when it binds a row.
 */
package com.jalralin.collagemaker.filter.adjust;

public final class AdjustToolItem {
    
    private int nameRes;
    
    private int iconRes;
    
    public AdjustToolItem(int nameRes, int iconRes) {
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }
    
    public int getNameRes() {
        return nameRes;
    }
    
    public int getIconRes() {
        return iconRes;
    }
}
