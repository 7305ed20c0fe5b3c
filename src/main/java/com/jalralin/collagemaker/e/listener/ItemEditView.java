package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.ItemEditPresenter;
import com.jalralin.collagemaker.view.base.ImageEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * Parameterises ImageEditView directly rather than through BaseMvpView, and declares its own reset
 * and loading pair.
 */
public interface ItemEditView extends ImageEditView<ItemEditPresenter> {

     void setColor(int color);

     void setOpacity(int opacity);

     void setRotation(int rotation);

     void setGraphicItem(GraphicsItem graphicsItem);

     void setLocked(boolean locked);

     void refreshItems();

     void reset();


     void showLoading2();

     void hideLoading2();

}
