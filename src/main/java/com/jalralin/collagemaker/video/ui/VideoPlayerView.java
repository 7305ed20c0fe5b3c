/*
 * Owns at most one MediaPlayer at a time and one Surface built from this view's SurfaceTexture.
 * The two are created independently and joined by whichever arrives second, in play or in
 * onSurfaceTextureAvailable. play replaces any player with a fresh one and prepares it
 * asynchronously. onPrepared starts playback and sets the prepared flag that stop and restart
 * check. stop releases the player and notifies every registered PlayerStateListener. Detaching
 * from the window calls stop too, so a removed row never leaves a player running.
 */
package com.jalralin.collagemaker.video.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.jalralin.baseutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide video player: a MediaPlayer drawing into this TextureView. Playback starts once the
 * video is prepared; the picture shows as soon as the surface is ready.
 */
public class VideoPlayerView extends TextureView implements VideoPlayerControl,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "VideoPlayerView";

    /**
     * Listeners are only ever added here, never removed, so each one is called for every later
     * event in the order it was registered.
     */
    private final List<PlayerStateListener> listeners = new ArrayList<>();
    /**
     * Null while no video is loaded; replaced on every play and nulled by stop or by a failed
     * play.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Null until the texture is available and again after it is destroyed. It outlives players, so
     * a new play can reuse it.
     */
    private Surface surface;
    /**
     * True only between onPrepared and the next stop. Stopping, seeking and starting a MediaPlayer
     * are only valid once it is prepared, so stop and restart check this flag.
     */
    private boolean prepared;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own texture, so the Surface can be built as soon as the texture
        // appears.
        setSurfaceTextureListener(this);
    }

    public final void addPlayerStateListener(PlayerStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void play(AssetFileDescriptor assetFile) {
        // Releases the previous player first, so listeners see onVideoStopped before the new video
        // begins; stop also resets prepared to false.
        stop();
        mediaPlayer = new MediaPlayer();
        // All callbacks are set before prepareAsync, so no event of the new player is missed.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(),
                    assetFile.getLength());
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // Returns at once. onPrepared or onError follows later, so play never blocks on the
            // file.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.log(TAG, "play failed: " + e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public final void restart() {
        // Does nothing unless a player exists and has finished preparing; it replays the same
        // player, with no new data source.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    @Override
    public final void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // MediaPlayer.stop is called only after preparation, so a player still preparing goes
        // straight to release. The catch keeps a failing stop from skipping the release below.
        try {
            if (prepared) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.log(TAG, "stop failed: " + e);
        }
        // Release always runs, and the fields are reset, so a later play starts from a clean
        // state.
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        // Fired even when playback never started, for example when play replaces a player that was
        // still preparing.
        for (PlayerStateListener listener : listeners) {
            listener.onVideoStopped();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before start, so a restart issued from a listener's onVideoPrepared already sees the
        // player as ready.
        prepared = true;
        // Playback begins on its own once preparation ends; the control interface has no separate
        // start call.
        mp.start();
        for (PlayerStateListener listener : listeners) {
            listener.onVideoPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is kept on completion, so restart can replay it from the start.
        for (PlayerStateListener listener : listeners) {
            listener.onVideoCompletion();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerStateListener listener : listeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.log(TAG, "onError what=" + what + ", extra=" + extra);
        for (PlayerStateListener listener : listeners) {
            listener.onVideoError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. The player is not released here; that waits for stop.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the new texture. If play already ran, its player gets the surface now.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the surface is released, so it never draws into a released
        // surface.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself; no drawing must
        // happen into it after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the player when the row leaves the window, so a removed or recycled view does not
        // keep decoding.
        stop();
        super.onDetachedFromWindow();
    }
}
