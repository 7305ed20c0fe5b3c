/*
 * Interface that VideoPlayerView implements: three control calls, plus the PlayerStateListener
 * callbacks it fires from its MediaPlayer events.
 */
package com.jalralin.collagemaker.video.ui;

import android.content.res.AssetFileDescriptor;

/**
 * Controls of a guide video player and the events it reports.
 */
public interface VideoPlayerControl {

    /**
     * Drops any earlier video and plays the given one from its start.
     */
    void play(AssetFileDescriptor assetFile);

    /**
     * Plays the current video again from its start.
     */
    void restart();

    /**
     * In VideoPlayerView this releases the player and fires onVideoStopped, but only when a player
     * exists.
     */
    void stop();

    interface PlayerStateListener {

        void onVideoStopped();

        void onVideoPrepared();

        void onVideoCompletion();

        void onVideoSizeChanged(int width, int height);

        /**
         * what and extra are passed through unchanged from MediaPlayer's error callback.
         */
        void onVideoError(int what, int extra);
    }
}
