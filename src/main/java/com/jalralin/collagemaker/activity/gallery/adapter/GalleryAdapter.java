/*
 * Binds gallery grid cells. Each cell shows a thumbnail or the camera tile and a loading spinner;
 * depending on the selection-mode bits it also shows a selection count, a highlight foreground and
 * a reduce button that reports taps through GalleryCallback. Selection state comes from the base
 * adapter's selected copies, while path and loading state come from the displayed item.
 */
package com.jalralin.collagemaker.activity.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.gallery.helper.MediaThumbnailLoader;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.appdata.ImageItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public final class GalleryAdapter extends GalleryBaseAdapter {

    public GalleryAdapter(Context context, GalleryCallback listener) {
        super(context, listener);
    }

    /**
     * Reuses convertView and the ViewHolder kept in its tag, so each visibility, text, foreground
     * and listener must be set on every bind or a recycled cell keeps the previous item's state.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemView = convertView;
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.image_select_browse_gallery_item, parent, false);
            itemView.setLayoutParams(itemLayoutParams);
        }
        ViewGroup viewRoot = (ViewGroup) itemView;

        holder = viewRoot.getTag() != null ? (ViewHolder) viewRoot.getTag() : null;
        if (holder == null) {
            holder = new ViewHolder();
            holder.imageView = (RippleImageView) viewRoot.findViewById(R.id.gallery_image_view);
            holder.reduceView = (ImageView) viewRoot.findViewById(R.id.gallery_reduce_selected);
            holder.countView = (TextView) viewRoot.findViewById(R.id.gallery_count);
            holder.progressBar = (ProgressBar) viewRoot.findViewById(R.id.gallery_progressbar);

            UiUtils.setAvenirHeavyTypeface(context, holder.countView);
            itemView.setTag(holder);
        }

        ImageItem selectedImage = getSelectedImage(position);
        // isVis is VISIBLE only when this position has a selected copy with a count above zero and
        // hasFlag16 is false.
        int isVis = selectedImage != null && selectedImage.getSelectedCount() > 0
                && !ThumbnailDecoder.hasFlag16(selectionMode) ? View.VISIBLE : View.GONE;
        // With the default mode 0b110 (6), 6 & 4 is 4, so the reduce button follows isVis; without
        // that bit it stays hidden.
        if((selectionMode & 4) == 4) {
            holder.reduceView.setVisibility(isVis);
        } else {
            holder.reduceView.setVisibility(View.GONE);
        }

        // When hasFlag16 holds, isVis is GONE, so the count stays hidden, yet a selected cell
        // still gets the selected icon in place of the green bounds; unselected cells get a
        // transparent foreground.
        if(ThumbnailDecoder.hasFlag2Or4(selectionMode)) {
            int res = R.drawable.fg_green_bounds_drawable;
            if(ThumbnailDecoder.hasFlag16(selectionMode)) {
                res = R.drawable.ic_icon_selected;
            }

            holder.countView.setVisibility(isVis);
            holder.countView.setText(selectedImage != null ? String.valueOf(selectedImage.getSelectedCount()) : "");
            holder.imageView.applyForegroundResource(selectedImage == null || selectedImage.getSelectedCount() <= 0?R.color.transparent_color:res);
        }

        ImageItem path = displayedImages.get(position);
        if(path.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else
        {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The listener captures this bind's path and position, and it is cleared in the other case
        // so a recycled cell never reports a stale item.
        if (isVis == View.VISIBLE) {
            holder.reduceView.setOnClickListener(
                    new ItemClickListener(listener, path.getPath(), position));
        } else {
            holder.reduceView.setOnClickListener(null);
        }

        // Clearing Glide on this view cancels any earlier request for the recycled cell, so an old
        // image cannot land on the new item.
        if (!path.isLoaded()) {
            Glide.clear(holder.imageView);
        }

        // The camera cell shows a fixed icon centered inside; real images are center-cropped and
        // fetched through the callback's loader.
        if (path.isCamera()) {//camera
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imageView.setImageResource(R.drawable.ic_selectphoto_camera);
            holder.imageView.setBackgroundResource(R.drawable.bg_camera_bounds_drawable);
        } else {
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imageView.setBackgroundResource(R.color.media_browsed_default_color);
            MediaThumbnailLoader mImageLoader = getImageLoader();
            mImageLoader.loadImage(path, holder.imageView);
        }

        return viewRoot;
    }

    /**
     * Click handler for a cell's reduce button that holds the path and position the cell was bound
     * with.
     */
    public static final class ItemClickListener implements View.OnClickListener {
        private int position = -1;
        private String imagePath;
        private GalleryCallback listener;

        public ItemClickListener(GalleryCallback listener, String imagePath, int posion) {
            this.imagePath = imagePath;
            this.position = posion;
            this.listener = listener;
        }

        @Override
        public final void onClick(View view) {
            // Forwards the tap only when a callback exists and RequestThrottle.tryAcquire grants
            // the shared "sclick:button-click" key, so fast repeated taps on anything using that
            // key can be dropped.
            if (this.listener != null && RequestThrottle.tryAcquire("sclick:button-click")) {
                this.listener.onImageSelected(this.imagePath, this.position);
            }
        }
    }
}
