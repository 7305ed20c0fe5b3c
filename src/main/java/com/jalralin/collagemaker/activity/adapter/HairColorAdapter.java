/*
 * Shows a fixed list of hair colors built from two parallel AppConstants arrays, one string tag
 * and one image resource per index, and marks one row as selected. Each bound row carries its
 * color tag on itemView. setSelectedPosition moves the check mark by redrawing every row.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.appdata.AppConstants;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class HairColorAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * colorTags and colorResIds are index-aligned. getItemCount counts colorTags, so colorResIds
     * must hold at least as many entries or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<String> colorTags = new ArrayList<>();
    private ArrayList<Integer> colorResIds = new ArrayList<>();
    /**
     * Starts at 0, so the first color shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public HairColorAdapter(Context context) {
        this.context = context;
        colorTags.clear();
        colorTags.addAll(Arrays.asList(AppConstants.HAIR_COLOR_TAGS));
        colorResIds.clear();
        colorResIds.addAll(Arrays.asList(AppConstants.HAIR_COLOR_RES_IDS));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the layout params on the item layout's root
        // are dropped and RecyclerView supplies defaults.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hair_color, null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.colorImage.setImageResource(colorResIds.get(position));
        // The tag lets whoever handles a row click read the color's string tag straight from the
        // view.
        holder.itemView.setTag(colorTags.get(position));
        holder.selectedImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
    }

    @Override
    public final int getItemCount() {
        return colorTags != null ? colorTags.size() : 0;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is needed because both the old and the new selected rows must change
        // their check-mark visibility.
        notifyDataSetChanged();
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final class ViewHolder
            extends RecyclerView.ViewHolder {
        public AppCompatImageView colorImage;
        public AppCompatImageView selectedImage;

        public ViewHolder(View itemView) {
            super(itemView);
            colorImage = (AppCompatImageView) itemView.findViewById(R.id.iv_hair_color);
            selectedImage = (AppCompatImageView) itemView.findViewById(R.id.iv_selected);
        }
    }
}
