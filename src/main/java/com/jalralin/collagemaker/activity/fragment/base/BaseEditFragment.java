package com.jalralin.collagemaker.activity.fragment.base;

import android.graphics.Rect;

import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.e.listener.BaseMvpView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;

/**
 * Base of the text panels shown inside the text fragment's bottom area. They leave the preview
 * size to the text fragment, so they give no content area of their own.
 */
public abstract class BaseEditFragment<V extends BaseMvpView, P extends BasePresenter2<V>>
        extends BaseAttachFragment<V, P> {

    @Override
    protected Rect getContentRect(int viewWidth, int viewHeight) {
        return null;
    }
}
