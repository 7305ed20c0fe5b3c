package com.jalralin.collagemaker.view.base;

import android.os.Bundle;

import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * Navigation and input-locking contract for screens; P binds each view to its presenter type.
 */
public interface ActivityView<P extends BasePresenter> {
    void openActivity(Class activity);

    void openActivityWithBundle(Class activity, Bundle bundle);

    void openActivityWithOptions(Class activity, Bundle bundle,
                                 boolean inclusive, boolean slide);

    boolean isActivityVisible(Class activity);

    boolean isActivityShowing(Class activity);

    void setTouchLocked(boolean touchLock);

    void setBlocked(boolean blocked);
}
