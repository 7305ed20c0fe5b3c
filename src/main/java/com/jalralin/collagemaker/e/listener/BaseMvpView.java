package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.view.base.ImageEditView;

/**
 * T ties each view to its presenter type; declares no members.
 */
public interface BaseMvpView<T> extends ImageEditView {


}
