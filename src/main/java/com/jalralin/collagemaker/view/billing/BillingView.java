package com.jalralin.collagemaker.view.billing;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * Empty marker binding a billing screen to its BasePresenter type.
 */
public interface BillingView<P extends BasePresenter> {
}
