package com.jalralin.collagemaker.view.billing;

import com.jalralin.collagemaker.mvp.base.BaseActivityPresenter;

/**
 * Empty marker binding a billing screen to its BaseActivityPresenter type.
 */
public interface BillingView<P extends BaseActivityPresenter> {
}
