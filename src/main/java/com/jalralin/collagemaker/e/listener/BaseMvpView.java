package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.view.base.ImageEditView;

/**
 * Base of the editor screens' views; declares no members of its own.
 */
public interface BaseMvpView extends ImageEditView {


}
