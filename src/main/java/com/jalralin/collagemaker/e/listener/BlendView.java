/*
 * A collage view that can also be told to refresh its list.
 */
package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.view.base.ImageCollageView;

public interface BlendView extends ImageCollageView {

    void refreshList();
}
