/*
 * ListView adapter for the gallery's folder picker. setFolders takes a map from folder path to its
 * photos and lists the keys in the map's sorted order. setSelectedFolders copies the set of
 * folders to mark. getView derives each row's cover, name and count from the folder's list every
 * time the row is shown.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The gallery's folder list: a row per folder with its newest photo, name and photo count, and a
 * mark on folders that hold selected photos.
 */
public final class FolderListAdapter extends BaseAdapter {

    public interface FolderCallback {
        void onFolderSelected(String folder);

        void onFolderCollapsed();
    }

    private final Context context;
    private final List<String> folders = new ArrayList<>();
    /**
     * setFolders replaces the reference rather than copying it; getView reads photos from it by
     * folder key.
     */
    private TreeMap<String, List<ImageItem>> folderMap = new TreeMap<>();
    private final Set<String> selectedFolders = new HashSet<>();

    public FolderListAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(TreeMap<String, List<ImageItem>> folderMap) {
        this.folderMap = folderMap;
        folders.clear();
        folders.addAll(folderMap.keySet());
        notifyDataSetChanged();
    }

    public void setSelectedFolders(Set<String> selected) {
        selectedFolders.clear();
        // Copied into the adapter's own set, so later changes to the caller's set do not reach the
        // rows until this is called again.
        selectedFolders.addAll(selected);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public String getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change whenever setFolders changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_folder, parent, false);
        }
        String folder = getItem(position);
        List<ImageItem> items = folderMap.get(folder);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.folder_thumbnail);
        TextView name = (TextView) convertView.findViewById(R.id.folder_name);
        TextView count = (TextView) convertView.findViewById(R.id.folder_count);
        View selected = convertView.findViewById(R.id.folder_selected);

        int photoCount = 0;
        String cover = null;
        for (ImageItem item : items) {
            // The camera cell at the head of the recent list is neither the cover nor counted. A
            // recent list holding the camera cell plus 12 photos shows 12, with the first photo,
            // the newest, as the cover.
            if (!item.isCamera()) {
                if (cover == null) {
                    cover = item.getPath();
                }
                photoCount++;
            }
        }
        if (cover != null) {
            Glide.with(context).load(new File(cover)).centerCrop().into(thumbnail);
        } else {
            // A recycled row may still show, or be loading, another folder's cover, so the pending
            // load is cleared and the image emptied.
            Glide.clear(thumbnail);
            thumbnail.setImageDrawable(null);
        }
        name.setText(MediaStoreManager.RECENT_FOLDER.equals(folder) ? context.getString(R.string.recent)
                : folder.substring(folder.lastIndexOf('/') + 1));
        count.setText(String.valueOf(photoCount));
        selected.setVisibility(selectedFolders.contains(folder) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
