package com.jalralin.collagemaker.e.listener;


/**
 * Adds no members; a view with no calls of its own.
 */
public interface EffectView extends BaseMvpView {

}
