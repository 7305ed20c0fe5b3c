/*
 * Marker view type for the collage screen that adds nothing to BaseMvpView.
 */
package com.jalralin.collagemaker.view.base;

import com.jalralin.collagemaker.e.listener.BaseMvpView;

public interface ImageCollageView extends BaseMvpView {
}
