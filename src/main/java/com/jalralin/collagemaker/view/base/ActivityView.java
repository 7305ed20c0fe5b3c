/*
 * Contract a host activity fulfils so that presenters can show, remove and query fragments by
 * class, lock touch input and switch the tools to single mode.
 */
package com.jalralin.collagemaker.view.base;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

public interface ActivityView<P extends BasePresenter> {
    /**
     * The Class argument names a fragment class, as in the ImageBodyFragment.class that presenters
     * pass.
     */
    void removeFragment(Class activity);

    void showFragment(Class activity, Bundle bundle);

    void showFragment(Class activity, Bundle bundle,
                                 boolean inclusive, boolean slide);

    boolean isFragmentVisible(Class activity);

    boolean hasFragment(Class activity);

    void setTouchLocked(boolean touchLock);

    void setToolsSingleMode(boolean singleMode);
}
