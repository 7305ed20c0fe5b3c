/*
 * Tattoo screen view; it redeclares showPanel and setSaveEnabled from its supertypes for
 * TattooPresenter's use.
 */
package com.jalralin.collagemaker.mvp.tattoo;

import com.jalralin.collagemaker.e.listener.BorderView;

public interface TattooView extends BorderView {

  @Override
  void showPanel();

  @Override
  void setSaveEnabled(boolean enable);

}
