/*
 * Supplies one TextView row per FolderItem, reusing each row's FolderViewHolder from the view tag.
 * The text comes from the item's name: "b1" shows a fixed return-to-root label, "backupParent"
 * shows the parent-directory string, and any other item shows the last segment of its path.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalralin.collagemaker.appdata.FolderItem;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.List;

public final class FolderAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FolderItem> items;

    public FolderAdapter(Context context, List<FolderItem> folderItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = folderItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item's name, not the FolderItem itself.
        return items.get(position).name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.folder_list_item, null);
            holder = new FolderViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            // Enlarges the text to 25 only on displays with density 1.0, width 800 and height 1280
            // or 1184; checked once per newly inflated row.
            if (context.getResources().getDisplayMetrics().density == 1.0
                    && (context.getResources().getDisplayMetrics().heightPixels == 1280 || context.getResources()
                    .getDisplayMetrics().heightPixels == 1184)
                    && context.getResources().getDisplayMetrics().widthPixels == 800) {
                holder.nameView.setTextSize(25);
            }
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        // Only getName is used, which takes the last path segment without touching the disk.
        File f = new File(items.get(position).path.toString());
        if (items.get(position).name.toString().equals("b1")) {
            holder.nameView.setText("Return to the root directory..");
        } else if (items.get(position).name.toString().equals("backupParent")) {
            holder.nameView.setText(R.string.parent_directory);
        } else {
            holder.nameView.setText(f.getName());
        }

        return convertView;
    }

    private final static class FolderViewHolder {
        TextView nameView;
    }
}
