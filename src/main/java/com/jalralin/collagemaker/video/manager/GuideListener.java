/*
 * Callback a guide row implements. When the row becomes active it hands its info and player view
 * to a VideoPlayerFactory such as VideoLoader, which plays the video.
 */
package com.jalralin.collagemaker.video.manager;

import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.ui.VideoPlayerView;

/**
 * A guide row that starts its own video when it becomes the active row.
 */
public interface GuideListener {

    void playNewVideo(GuideVideoInfo info, VideoPlayerView videoPlayer, VideoPlayerFactory<GuideVideoInfo> presenter);
}
