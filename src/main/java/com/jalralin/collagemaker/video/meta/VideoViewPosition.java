/*
 * Value object that pairs a list position with a row view. VideoLoader uses it as the info it
 * compares to tell whether a request repeats the current row.
 */
package com.jalralin.collagemaker.video.meta;

import android.view.View;

/**
 * A guide row at a list position; two are equal when both the position and the row view match.
 */
public final class VideoViewPosition implements GuideVideoInfo {

    private final int position;
    private final View view;

    public VideoViewPosition(int position, View view) {
        this.position = position;
        this.view = view;
    }

    @Override
    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoViewPosition)) {
            return false;
        }
        VideoViewPosition other = (VideoViewPosition) o;
        // The view is compared by identity, not equals: a recycled row view at a new position, or
        // a new view at the same position, counts as a different row.
        return position == other.position && view == other.view;
    }

    @Override
    public int hashCode() {
        // Matches equals: both fields feed the hash, and a null view counts as 0.
        return 31 * position + (view != null ? view.hashCode() : 0);
    }
}
