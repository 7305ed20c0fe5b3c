package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.view.base.ImageEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

/**
 * The editor activity's view: ImageEditView directly rather than through BaseMvpView, plus the
 * text, scale-type, swap and crop steps ImageEditPresenterImpl asks of it.
 */
public interface ItemEditView extends ImageEditView {

     void setTextEditMode(int mode);

     void updateScaleTypeButton(int scaleType);

     void onScaleTypeChanged(int scaleType);

     void setGraphicItem(GraphicsItem graphicsItem);

     void setRatioAndBgVisible(boolean visible);

     void returnToImagePicker();

     void openCrop();


     void startTextEditing();

     void resetTextEditing();

}
