/*
 * Plain holder of a folder's display name and its path, both public.
 */
package com.jalralin.collagemaker.appdata;

/**
 * A folder shown by the save-path browser.
 */
public final class FolderItem {
    public String name;
    public String path;
}
