/*
 * Remembers the playing row's position and view and picks a row by asking each visible row's
 * VisibilityTracker how much of it shows. An idle list always picks again; while scrolling, it
 * picks again only when the active row is detached, out of range or under 50 percent visible.
 */
package com.jalralin.collagemaker.video.autoplay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.video.helper.AutoPlayHelper;
import com.jalralin.collagemaker.video.visibility.VisibilityTracker;

import java.util.List;

/**
 * Plays the most visible guide row. While the list scrolls, the choice is made again only once
 * the playing row is less than half visible.
 */
public final class VideoAutoPlayerImpl implements VideoAutoPlayer {

    private final PlayerFactory playerFactory;
    private final List<? extends VisibilityTracker> items;
    private int activePosition = RecyclerView.NO_POSITION;
    private View activeView;

    public VideoAutoPlayerImpl(PlayerFactory playerFactory, List<? extends VisibilityTracker> items) {
        this.playerFactory = playerFactory;
        this.items = items;
    }

    @Override
    public void onScrollIdle(AutoPlayHelper helper, int firstVisible, int lastVisible) {
        activateMostVisible(helper, firstVisible, lastVisible);
    }

    @Override
    public void onScrolling(AutoPlayHelper helper, int firstVisible, int visibleCount, int scrollState) {
        // indexOfChild is negative once the view is no longer one of the helper's children; the
        // size check keeps get in range if the list shrank.
        if (activeView != null && helper.indexOfChild(activeView) >= 0
                && activePosition < items.size()
                && items.get(activePosition).getVisibilityPercents(activeView) >= 50) {
            return;
        }
        // Converts the count to an inclusive end: first 3 with 4 visible gives 3..6.
        activateMostVisible(helper, firstVisible, firstVisible + visibleCount - 1);
    }

    private void activateMostVisible(AutoPlayHelper helper, int firstVisible, int lastVisible) {
        if (firstVisible == RecyclerView.NO_POSITION || items.isEmpty()) {
            return;
        }
        int bestPosition = RecyclerView.NO_POSITION;
        View bestView = null;
        int bestPercents = -1;
        for (int position = firstVisible; position <= lastVisible && position < items.size(); position++) {
            // Children are taken to start at firstVisible in adapter order, so position 5 with
            // firstVisible 3 is child 2; a missing child ends the scan.
            View view = helper.getChildAt(position - firstVisible);
            if (view == null) {
                break;
            }
            int percents = items.get(position).getVisibilityPercents(view);
            // Strictly greater keeps the earlier row on a tie, and the -1 start lets a row at 0
            // percent win when it is the only one.
            if (percents > bestPercents) {
                bestPercents = percents;
                bestPosition = position;
                bestView = view;
            }
        }
        // Activated even when unchanged: the player keeps a row that is still playing and restarts
        // one that was released (onStop).
        if (bestView != null) {
            activePosition = bestPosition;
            activeView = bestView;
            playerFactory.activate(items.get(bestPosition), bestView, bestPosition);
        }
    }
}
