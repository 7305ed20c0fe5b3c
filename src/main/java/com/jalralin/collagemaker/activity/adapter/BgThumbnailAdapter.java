/*
 * Shows background thumbnails headed by a fixed select cell, optionally followed by one thumbnail
 * decoded from a user-chosen image Uri, then one cell per bitmap in the list. Position 0 is always
 * the select cell (view type 0), and every other position is a thumbnail (type 1). Binding maps
 * adapter positions back to list indices by subtracting one or two, depending on whether a custom
 * Uri is set. updateData swaps the list, selection and Uri together and redraws all cells.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.util.LanguageUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class BgThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<Bitmap> bitmaps;
    private int selectedIndex;
    private Uri customUri;

    private final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private final ImageBorderView thumbnail;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageBorderView) itemView.findViewById(R.id.thumbnail);
        }
    }

    private final class SelectViewHolder extends RecyclerView.ViewHolder {
        private TextView selectText;

        private SelectViewHolder(View itemView) {
            super(itemView);
            this.selectText = (TextView) itemView.findViewById(R.id.tv_select);
            this.selectText.setTypeface(UiUtils.getAvenirHeavyTypeface(BgThumbnailAdapter.this.context));
            // When LanguageUtils reports the language name Dansk, the label text is set to a
            // smaller 8sp size.
            if (LanguageUtils.getLanguageName(BgThumbnailAdapter.this.context).equalsIgnoreCase("Dansk")) {
                this.selectText.setTextSize(8.0f);
            }
        }
    }

    public BgThumbnailAdapter(Context context, List<Bitmap> data, Uri customUri, int selected) {
        this.context = context;
        this.bitmaps = data;
        this.customUri = customUri;
        this.selectedIndex = selected;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new SelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_select, parent, false)) : new ThumbnailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg_thumbnail, parent, false));
    }

    @Override
    public final int getItemViewType(int position) {
        return position != 0 ? 1 : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The select cell has no per-position data, so only thumbnail holders are bound.
        if (holder instanceof ThumbnailViewHolder) {
            ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
            int index;
            if (this.customUri == null) {
                // Without a custom image, position 1 maps to bitmap 0; with one, position 1 is the
                // custom image and position 2 maps to bitmap 0.
                index = position - 1;
                thumbnailHolder.thumbnail.setImageBitmap(this.bitmaps.get(index));
            } else {
                index = position - 2;
                if (position == 1) {
                    // The custom image is decoded from its file path into a 45dp square on every
                    // bind of position 1; no decoded copy is kept between binds.
                    thumbnailHolder.thumbnail.setImageBitmap(UiUtils.decodeSquareThumbnail(PathUtils.getPathFromUri(this.context, this.customUri), DimensionUtils.dpToPx(this.context, 45.0f), DimensionUtils.dpToPx(this.context, 45.0f)));
                } else {
                    thumbnailHolder.thumbnail.setImageBitmap(this.bitmaps.get(index));
                }
            }
            // selectedIndex is compared with the adapter position, not the list index, so it
            // counts the select cell and any custom cell.
            thumbnailHolder.thumbnail.setBorderVisible(position == this.selectedIndex);
        }
    }

    @Override
    public final int getItemCount() {
        // One extra item for the select cell, two when the custom image cell is shown; e.g. 5
        // bitmaps with a custom Uri give 7 items.
        return this.customUri == null ? this.bitmaps.size() + 1 : this.bitmaps.size() + 2;
    }

    public final void updateData(List<Bitmap> data, int selectedIndex, Uri customUri) {
        this.bitmaps = data;
        this.selectedIndex = selectedIndex;
        this.customUri = customUri;
        notifyDataSetChanged();
    }
}
