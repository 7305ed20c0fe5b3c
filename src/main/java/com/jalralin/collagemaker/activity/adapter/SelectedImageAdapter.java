/*
 * Shows the chosen image paths as 75dp square thumbnails. Each thumbnail has a delete button that
 * reports the path and its adapter position to an OnItemDeleteListener. The caller supplies the
 * path list, and each holder remembers the path it was last bound to. The adapter itself never
 * removes an item.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.gallery.helper.MediaThumbnailLoader;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

public final class SelectedImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private MediaThumbnailLoader imageLoader;
    private OnItemDeleteListener listener;
    /**
     * Replaced wholesale by setPaths; getItemCount treats null as empty.
     */
    private List<String> paths = new ArrayList<>();
    private int thumbWidth;
    private int thumbHeight;

    public SelectedImageAdapter(Context context, MediaThumbnailLoader imageLoader, OnItemDeleteListener listener) {
        this.context = context;
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.thumbWidth = DimensionUtils.dpToPx(context, 75.0f);
        this.thumbHeight = DimensionUtils.dpToPx(context, 75.0f);
    }

    /**
     * Stores the caller's list itself and does not notify, so the caller must call a notify method
     * afterwards for the rows to change.
     */
    public final void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public final List<String> getPaths() {
        return paths;
    }

    @Override
    public final int getItemCount() {
        return paths != null ? paths.size() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_selected_item_layout, viewGroup, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // The holder keeps the path so a delete click reports the image currently shown, not the
        // one the holder was created for.
        holder.path = paths.get(position);
        imageLoader.load(paths.get(position), holder.thumbnailView, thumbWidth, thumbHeight);
    }

    public interface OnItemDeleteListener {
        void onDeleteItem(String path, int position);
    }

    public static final class ViewHolder
            extends RecyclerView.ViewHolder {
        String path;
        ImageView thumbnailView;
        ImageView deleteView;
        OnItemDeleteListener listener;
        View rootView;

        public ViewHolder(View itemView, OnItemDeleteListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.listener = listener;
            deleteView = (ImageView) itemView.findViewById(R.id.delete_thumbnail);
            thumbnailView = (ImageView) itemView.findViewById(R.id.selected_thumbnail);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored before the first bind, while path is still null, and when
                    // the path is empty.
                    if (ViewHolder.this.listener != null && !TextUtils.isEmpty(path)) {
                        // getAdapterPosition may return RecyclerView.NO_POSITION (-1) if the item
                        // was removed and layout has not caught up; the listener receives it as
                        // is.
                        int position = ViewHolder.this.getAdapterPosition();
                        ViewHolder.this.listener.onDeleteItem(path, position);
                    }
                }
            });
        }
    }

}
