package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.BlendPresenter;
import com.jalralin.collagemaker.view.base.ImageCollageView;

/**
 * Built on ImageCollageView rather than BaseMvpView, unlike most listener views.
 */
public interface BlendView extends ImageCollageView<BlendPresenter> {

    void refreshList();
}
