/*
 * Remembers the one guide video now playing as a pair of its info and its player view. playVideo
 * releases the previous pair before it stores and starts the new one, then tells the listener.
 * release is the only way the pair is cleared, so callers use it when the list goes away.
 */
package com.jalralin.collagemaker.video.loader;

import android.content.res.AssetFileDescriptor;

import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.ui.VideoPlayerView;

/**
 * Keeps one guide video playing: a new row stops the video of the row played before.
 */
public final class VideoLoader implements VideoPlayerFactory<GuideVideoInfo> {

    private final VideoLoaderListener listener;
    private GuideVideoInfo currentInfo;
    private VideoPlayerView currentView;

    public VideoLoader(VideoLoaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void playVideo(GuideVideoInfo info, VideoPlayerView playerView, AssetFileDescriptor assetFile) {
        // The same row asked again keeps playing.
        if (playerView == currentView && info.equals(currentInfo)) {
            return;
        }
        // Stops the old view first. If playerView is the same view with a new info, play also
        // stops it again, which is harmless.
        release();
        currentInfo = info;
        currentView = playerView;
        playerView.play(assetFile);
        // The listener hears only real switches, never the early return above.
        listener.onPlayerItemChanged(info);
    }

    @Override
    public void release() {
        if (currentView != null) {
            currentView.stop();
        }
        // Cleared so that a later playVideo with the same row starts it again instead of returning
        // early.
        currentView = null;
        currentInfo = null;
    }
}
