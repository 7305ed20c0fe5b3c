/*
 * Child indexes count from the first visible row, while the position methods return adapter
 * positions.
 */
package com.jalralin.collagemaker.video.helper;

import android.view.View;

/**
 * The visible rows of the guide list, as the auto player sees them.
 */
public interface AutoPlayHelper {

    View getChildAt(int index);

    int indexOfChild(View view);

    int getChildCount();

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
