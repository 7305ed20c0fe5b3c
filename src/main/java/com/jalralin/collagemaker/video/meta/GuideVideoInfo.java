/*
 * Only the position belongs to this contract; VideoViewPosition adds the view.
 */
package com.jalralin.collagemaker.video.meta;

/**
 * What a guide video request names: the list position and the row view it plays in.
 */
public interface GuideVideoInfo {

    int getPosition();
}
