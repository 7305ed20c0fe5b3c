/*
 * Holds one item's index, type, display name and path, set once by the constructor and read back
 * through the getters.
 */
package com.jalralin.collagemaker.activity.adapter;

public final class ItemInfo {
    private int index;
    private int type;
    private String name = "";
    private String path;

    public ItemInfo(int index, int type, String name, String path) {
        this.index = index;
        this.type = type;
        this.name = name;
        this.path = path;
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getType() {
        return this.type;
    }

    public final String getName() {
        return this.name;
    }
}
