/*
 * Marks a collage-screen view type that adds nothing to ImageCollageView.
 */
package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.view.base.ImageCollageView;

public interface AdjustView extends ImageCollageView {


}
