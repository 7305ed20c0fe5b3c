/*
 * A guide list entry whose video comes from an asset file descriptor. The base holder builds the
 * row view; when the row becomes active it calls playNewVideo, which hands the descriptor and the
 * player view to the shared VideoPlayerFactory. bindHolder fills the row's title, tips text and
 * icon from values fixed at construction.
 */
package com.jalralin.collagemaker.model.guide;

import android.content.res.AssetFileDescriptor;

import com.bumptech.glide.RequestManager;
import com.jalralin.collagemaker.activity.adapter.VideoAdapter;
import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.ui.VideoPlayerView;

public final class AssetGuideItem extends BaseGuideHolder {

    /**
     * Opened by the caller before construction and passed unchanged to the player on every
     * playback.
     */
    private final AssetFileDescriptor assetFile;
    private final String title;
    private final int position;

    private final RequestManager requestManager;
    private final String subtitle;
    private final int imageResId;

    public AssetGuideItem(AssetFileDescriptor assetFile, VideoPlayerFactory<GuideVideoInfo> presenter, RequestManager requestManager, String title, String subtitle, int position, int imageResId) {
        super(presenter);
        this.title = title;
        this.assetFile = assetFile;
        this.requestManager = requestManager;
        this.position = position;
        this.imageResId = imageResId;
        this.subtitle = subtitle;
    }

    /**
     * Only the text and icon are set here; the video starts later, through setActive.
     */
    @Override public void bindHolder(VideoAdapter.VideoViewHolder holder) {
        holder.titleView.setText(title);
        holder.tipsView.setText(subtitle);
        holder.iconView.setImageResource(imageResId);
    }

    @Override public void playNewVideo(GuideVideoInfo info, VideoPlayerView videoPlayer, VideoPlayerFactory<GuideVideoInfo> presenter) {
        // The same descriptor object goes to the player each time this row is activated.
        presenter.playVideo(info, videoPlayer, assetFile);
    }

    @Override public String toString() {
        return getClass() + ", mTitle[" + title + "]";
    }
}
