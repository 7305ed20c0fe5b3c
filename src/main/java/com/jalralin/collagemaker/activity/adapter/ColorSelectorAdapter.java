/*
 * Shows a selectable row of color swatches taken from AppConstants.COLORS and keeps the chosen one
 * as an index into the list. Binding passes each color string to a ColorView and marks it chosen
 * when its position equals the stored index. setSelected and selectColor change that index and
 * redraw every item.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.ColorView;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Adapter of the Color Select Adapter
 */
public final class ColorSelectorAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<String> colors;
    /**
     * Index into colors; it defaults to 0 and becomes -1 after selectColor is given a color that
     * is not in the list, in which case no swatch is marked chosen.
     */
    private int selected;

    /**
     * With deleteFrist true the first entry of AppConstants.COLORS is dropped, so every position
     * is one lower than in that array.
     */
    public ColorSelectorAdapter(Context context, boolean deleteFrist) {
        this.colors = new ArrayList<String>();
        this.context = context;
        this.colors.clear();
        // Copies into a new ArrayList, so removing an entry leaves the AppConstants.COLORS array
        // itself unchanged.
        this.colors.addAll(Arrays.asList(AppConstants.COLORS));
        if (deleteFrist) {
            this.colors.remove(0);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new ColorViewHolder(LayoutInflater.from(this.context).inflate(R.layout.color_select_item_layout, null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.getColorView().setColor(colors.get(position));
        colorViewHolder.getColorView().setChosen(this.selected == position);
    }

    @Override
    public final int getItemCount() {
        return colors != null ? colors.size() : 0;
    }

    public final void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    /**
     * Select a color in the panel
     *
     * @param color String
     */
    public final void selectColor(String color) {
        // Null or empty colors are ignored; matching uses String equality, so the string must be
        // spelled exactly as in AppConstants.COLORS, including case.
        if (colors != null && !TextUtils.isEmpty(color)) {
            LogUtils.log("ColorSelectorAdapter", "color=" + color);
            this.selected = colors.indexOf(color);
            notifyDataSetChanged();
        }
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * A ViewHolder of the Color Select Adapter
     */
    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        private final ColorView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.colorView = (ColorView) itemView.findViewById(R.id.color_select_item);

        }

        public final ColorView getColorView() {
            return this.colorView;
        }
    }
}
