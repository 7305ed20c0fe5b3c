/*
 * Shows a grid of animated stickers from a list of string keys, each cell a square sized so the
 * chosen number of columns and the gaps around them fill the screen width. The constructor
 * computes that side length once and prepares the shared AniStickerCache. Binding then forces each
 * cell to that square and asks the cache to load the item's image at the same size.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.util.AniStickerCache;
import com.jyuj.sacdf.R;

import java.util.List;

public final class AnimationStickerAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    private AniStickerCache imageLoader;
    private int size;

    public AnimationStickerAdapter(Context context, List<String> dataSet, int column) {
        this.context = context;
        this.items = dataSet;
        // A column count of 0 falls back to three columns, which keeps the divisor below nonzero.
        int col = 3;
        if (column != 0) {
            col = column;
        }
        // Side = (screen width - (col + 1) * spacing) / col, leaving one gap at each edge and
        // between columns; e.g. width 1080, spacing 12 and col 3 give (1080 - 48) / 3 = 344 px,
        // truncated to int.
        this.size = (int) ((((float) DimensionUtils.getScreenWidth(context)) - (((float) col) + 1.0f) * context.getResources().getDimension(R.dimen.body_sticker_item_space)) / ((float) col));
        this.imageLoader = AniStickerCache.getInstance(context);
        this.imageLoader.initialize();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_animation_sticker_layout, null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder holderView = (StickerViewHolder) holder;
        // Fresh layout params on every bind make a recycled cell always take the computed square
        // size, whatever the inflated layout declared.
        ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(-2, -2);
        lp.width = this.size;
        lp.height = this.size;
        holderView.itemView.setLayoutParams(lp);
        this.imageLoader.load(this.items.get(position), holderView.image, this.size, this.size);
    }

    public static final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.item_imageView);
        }
    }
}
