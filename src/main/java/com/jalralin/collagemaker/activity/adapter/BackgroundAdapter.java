/*
 * Lists background pattern categories as thumbnail cells with a caption and marks the entry at the
 * selected position. Store categories load their thumbnail by URL through Glide and show a lock
 * icon until CloudStoreManager reports them unlocked. Built-in ones use bundled icon and name
 * resources, and the Store and Custom entries get a solid backdrop. The setters replace the list
 * or the selection without notifying the RecyclerView, so callers must trigger a refresh after
 * them.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.model.background.PatternCategory;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PatternCategory> items;
    /**
     * Adapter position of the highlighted category; it starts at 0, so the first item is
     * highlighted until set.
     */
    private int selectedIndex;

    public BackgroundAdapter(Context context, List<PatternCategory> items) {
        this.items = items;
        this.context = context;
    }

    public final void setItems(List<PatternCategory> items) {
        this.items = items;
    }

    public final void setSelectedPosition(int pos) {
        this.selectedIndex = pos;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a null entry only the two badges below are hidden, and the recycled cell keeps
        // whatever image, caption and tag it had before.
        PatternCategory category = (PatternCategory) this.items.get(position);
        BackgroundViewHolder pattenHolder = (BackgroundViewHolder) holder;
        // Both badges are reset first because holders are recycled; only the store branch turns
        // the lock back on.
        UiUtils.setVisible(pattenHolder.lockIcon, false);
        UiUtils.setVisible(pattenHolder.newMarkIcon, false);
        if (category != null) {
            if (category.fromStore) {
                // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, a flat color
                // shows until it arrives, and dontAnimate skips the crossfade when the cell is
                // rebound.
                Glide.with(this.context).load(category.thumbnailUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(new ColorDrawable(-7630952)).dontAnimate().into(pattenHolder.image);
                pattenHolder.name.setText(category.title);
                UiUtils.setVisible(pattenHolder.lockIcon, !CloudStoreManager.isUnlocked(category.storeCategory));
            } else {
                // Cancels any URL load left from when this recycled holder showed a store
                // category, so it cannot overwrite the bundled icon set below.
                Glide.clear(pattenHolder.image);
                if (category.categoryKey.equalsIgnoreCase("Store")) {
                    pattenHolder.image.setBackgroundColor(-12698050);
                } else if (category.categoryKey.equalsIgnoreCase("Custom")) {
                    pattenHolder.image.setBackgroundColor(-12698050);
                } else {
                    pattenHolder.image.setBackgroundDrawable(null);
                }
                pattenHolder.image.setImageResource(category.iconResId);
                pattenHolder.name.setText(category.nameResId);
            }
            // The Blur entry shows selection through the view's selected state with no border,
            // while every other entry shows it with the border and stays unselected.
            if (category.categoryKey.equalsIgnoreCase("Blur")) {
                ImageBorderView imageBorderView = pattenHolder.image;
                boolean z = false;
                if (position == this.selectedIndex) {
                    z = true;
                }
                imageBorderView.setSelected(z);
                imageBorderView.setBorderVisible(false);
            } else {
                pattenHolder.image.setSelected(false);
                pattenHolder.image.setBorderVisible(position == this.selectedIndex);
            }
            pattenHolder.name.setTextColor(this.context.getResources().getColor(position == this.selectedIndex ? R.color.white_color : R.color.text_color));
            UiUtils.setCapitalizedText(pattenHolder.name, this.context);
            UiUtils.setRobotoMediumTypeface(this.context, pattenHolder.name);
            // The bound category is stored on the item view so code holding that view can read it
            // back.
            pattenHolder.itemView.setTag(category);
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public final class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageBorderView image;
        public AppCompatImageView lockIcon;
        public AppCompatImageView newMarkIcon;
        public TextView name;

        private BackgroundViewHolder(View convertView) {
            super(convertView);
            this.image = (ImageBorderView) convertView.findViewById(R.id.pattern);
            this.name = (TextView) convertView.findViewById(R.id.name);
            this.lockIcon = (AppCompatImageView) convertView.findViewById(R.id.lock);
            this.newMarkIcon = (AppCompatImageView) convertView.findViewById(R.id.new_mark);
        }
    }
}
