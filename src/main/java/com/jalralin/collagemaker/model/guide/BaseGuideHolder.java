/*
 * Shared behaviour for guide list items. createView inflates the row, stores its VideoViewHolder
 * as the view tag and makes the player loop. setActive later reads that tag back and starts
 * playback through the subclass. getVisibilityPercents reports how much of a row is on screen, for
 * the VisibilityTracker contract. Every playback of the item goes through the presenter given at
 * construction.
 */
package com.jalralin.collagemaker.model.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.adapter.VideoAdapter;
import com.jalralin.collagemaker.video.visibility.VisibilityTracker;
import com.jalralin.collagemaker.video.manager.GuideListener;
import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.meta.VideoViewPosition;
import com.jalralin.collagemaker.video.ui.VideoPlayerControl;
import com.jyuj.sacdf.R;

public abstract class BaseGuideHolder implements VisibilityTracker, GuideListener {

    private static final String TAG = BaseGuideHolder.class.getSimpleName();

    private final VideoPlayerFactory<GuideVideoInfo> presenter;
    /**
     * Reused across getVisibilityPercents calls; its contents only hold for the current call.
     */
    private final Rect visibleRect = new Rect();

    protected BaseGuideHolder(VideoPlayerFactory<GuideVideoInfo> presenter) {
        this.presenter = presenter;
    }

    @Override public final void setActive(View view, int position) {
        // The view must come from createView, which put this holder in its tag; any other view
        // fails here.
        final VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) view.getTag();
        VideoViewPosition videoViewPosition = new VideoViewPosition(position, view);
        playNewVideo(videoViewPosition, holder.videoPlayer, presenter);
    }

    public final View createView(ViewGroup parent) {
        Context context = parent.getContext();
        View view = LayoutInflater
                .from(context)
                .inflate(R.layout.item_rookie_guide, parent, false);
        final VideoAdapter.VideoViewHolder holder = new VideoAdapter.VideoViewHolder(view);

        // setActive depends on this tag to find the row's player.
        view.setTag(holder);
        holder.videoPlayer.addPlayerStateListener(new VideoPlayerControl.PlayerStateListener() {
            @Override
            public void onVideoStopped() {

            }

            @Override
            public void onVideoPrepared() {

            }

            @Override
            public void onVideoCompletion() {
                // Restarting on completion makes the guide video loop while its row stays active.
                holder.videoPlayer.restart();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onVideoError(int what, int extra) {

            }
        });

        return view;
    }

    /**
     * Starts at 100, which is also the result for a null view. A positive top means the upper part
     * is clipped: a height of 200 with a top of 50 gives (200-50)*100/200 = 75. Otherwise, a
     * bottom inside the view means the lower part is clipped: a bottom of 120 gives 60. Any other
     * rect leaves the result at 100.
     */
    @Override public final int getVisibilityPercents(View view) {
        int percent = 100;
        if (view != null) {
            view.getLocalVisibleRect(visibleRect);
            final int viewHeight = view.getHeight();

            if (visibleRect.top > 0) {
                percent = (viewHeight  - visibleRect.top) * 100 / viewHeight;
            } else if (visibleRect.bottom > 0 && visibleRect.bottom < viewHeight) {
                percent = visibleRect.bottom * 100 / viewHeight;
            }
            view.getTag();
            new StringBuilder("Visibility percents: ")
                    .append(String.valueOf(percent));
        }
        return percent;
    }

    public abstract void bindHolder(VideoAdapter.VideoViewHolder holder);
}
