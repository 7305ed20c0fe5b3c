/*
 * Contract for playing one guide video at a time. The type parameter lets an implementation narrow
 * the info it accepts.
 */
package com.jalralin.collagemaker.video.manager;

import android.content.res.AssetFileDescriptor;

import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.ui.VideoPlayerView;

/**
 * Plays one guide video at a time in the player view of the active row.
 */
public interface VideoPlayerFactory<T extends GuideVideoInfo> {

    /**
     * In VideoLoader, a repeat of the current info in the same view keeps playing; any other call
     * stops the earlier video first.
     */
    void playVideo(T info, VideoPlayerView playerView, AssetFileDescriptor assetFile);

    /**
     * Stops and releases the video playing now, if any.
     */
    void release();
}
