/*
 * Shows a list of guide items, each a BaseGuideHolder that builds and fills its own row view.
 * onCreateViewHolder uses the view type as an index into the list to pick the item that creates
 * the view, then wraps that view in a VideoViewHolder. onBindViewHolder capitalizes the title
 * through UiUtils, then lets the item at that position bind the holder.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.collagemaker.model.guide.AssetGuideItem;
import com.jalralin.collagemaker.model.guide.BaseGuideHolder;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.ui.VideoPlayerView;
import com.jyuj.sacdf.R;

import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Entries are cast to BaseGuideHolder in both create and bind, so every entry must be one.
     */
    private final List<AssetGuideItem> items;
    private final Context context;
    private final VideoPlayerFactory playerFactory;

    public VideoAdapter(VideoPlayerFactory videoPlayerFactory, Context context, List dataList) {
        items = dataList;
        this.context = context;
        playerFactory = videoPlayerFactory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseGuideHolder adHolder = (BaseGuideHolder) items.get(viewType);
        View view = adHolder.createView(parent);
        VideoViewHolder vh = new VideoViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        VideoViewHolder holder = (VideoViewHolder) vh;
        UiUtils.setCapitalizedText(holder.titleView, context);
        BaseGuideHolder adHolder = (BaseGuideHolder) items.get(position);
        adHolder.bindHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView tipsView;
        public VideoPlayerView videoPlayer;

        /**
         * A field stays null when the item's view lacks that id, since findViewById returns null
         * then.
         */
        public VideoViewHolder(View view) {
            super(view);
            videoPlayer = (VideoPlayerView) view.findViewById(R.id.video_player);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            tipsView = (TextView) view.findViewById(R.id.tv_tips);
        }
    }
}
