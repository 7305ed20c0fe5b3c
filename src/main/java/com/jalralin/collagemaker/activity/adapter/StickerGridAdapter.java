/*
 * Renders each sticker in a grid from the list held by the StickerAdapter base class, reusing
 * views through a StickerViewHolder kept in the view's tag. What the cell shows depends on the
 * sticker's source type. Some types show a progress indicator; some show an image loaded at half
 * the item size by an ImageFetcher created for the seasonal sticker save path. Others trigger the
 * base class's item-click listener from inside getView.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.jalralin.baseutils.cache.ImageFetcher;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.CloudStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class StickerGridAdapter extends StickerAdapter {
    private int imageSize;
    private ImageFetcher imageLoader;

    public StickerGridAdapter(Context context, List<BaseStickerModel> stickerList) {
        super(context, stickerList);
        // Half of the size StickerCacheManager gives for item size 1; it is used as both load
        // dimensions.
        imageSize = StickerCacheManager.getItemSize(1) / 2;
        imageLoader = StickerCacheManager.createImageFetcher(StickerCloudStorage.getStickerSavePath(context, "seasonal"));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StickerViewHolder holder = null;
        BaseStickerModel sticker = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_hot_item_layout, parent, false);
            // New views are made square from sticker.getViewType(), and only when first inflated;
            // recycled views keep the size they were created with.
            convertView.setLayoutParams(new AbsListView.LayoutParams(sticker.getViewType(), sticker.getViewType()));
        }
        if (convertView.getTag() != null) {
            holder = (StickerViewHolder) convertView.getTag();
        }
        if (holder == null) {
            holder = new StickerViewHolder();
            holder.container = convertView.findViewById(R.id.sticker_layout);
            holder.image = (ImageView) convertView.findViewById(R.id.sticker);
            holder.progressView = (CircularProgressView) convertView.findViewById(R.id.progressbar);
            convertView.setTag(holder);
        }
        // Every item must be a CloudStickerModel, or this cast throws ClassCastException.
        CloudStickerModel cloudSticker = (CloudStickerModel) sticker;
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        switch (cloudSticker.getSourceType()) {
            case 1:
            case 2:
                UiUtils.setVisible(holder.image, false);
                UiUtils.setVisible(holder.progressView, true);
                break;
            case 3:
            case 6:
            case 7:
                // These types call onItemClick during binding, so the click fires whenever the
                // view is rebuilt. The image and progress visibility are left as they were.
                if (listener != null) {
                    listener.onItemClick(convertView, position);
                }
                break;
            case 4:
            case 5:
                imageLoader.load(sticker.resolvePath(getContext()), holder.image, imageSize, imageSize, null);
                // -1 is MATCH_PARENT, so the loaded image fills the sticker cell.
                lp.width = -1;
                lp.height = -1;
                UiUtils.setVisible(holder.image, true);
                UiUtils.setVisible(holder.progressView, false);
                break;
            // Unlisted types change nothing, so a recycled view keeps the state of the sticker it
            // showed before.
            default:
                break;
        }
        holder.image.setLayoutParams(lp);
        return convertView;
    }
}
