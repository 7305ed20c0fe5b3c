package com.jalralin.collagemaker.mvp.tattoo;

import com.jalralin.collagemaker.e.listener.BaseMvpView;
import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;

/**
 * Re-declares showPanel and setSaveEnabled from a superinterface; TattooPresenter calls both on
 * entry.
 */
public interface TattooView extends BaseMvpView<TattooPresenter> {

  @Override
  void showPanel();

  @Override
  void setSaveEnabled(boolean enable);

}
