package com.jalralin.collagemaker.e.listener;

import com.jalralin.collagemaker.mvp.edit.EffectPresenter;

/**
 * Adds no members; only binds EffectPresenter as the presenter type.
 */
public interface EffectView extends BaseMvpView<EffectPresenter> {

}
