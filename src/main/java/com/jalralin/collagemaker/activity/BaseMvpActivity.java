/*
 * Sets up a screen and its presenter in a fixed order: layout, view binding, presenter creation,
 * attaching the screen, then the presenter's onCreate with the launch intent and saved state. A
 * failed layout leaves the presenter null, so later lifecycle callbacks reach the presenter only
 * when it exists. onDestroy forwards to the presenter before unbinding the views.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * Screen with a presenter: inflates getLayoutId(), binds its views, creates the presenter and
 * hands it the screen's lifecycle.
 */
public abstract class BaseMvpActivity extends BaseActivity {

    /**
     * Null until onCreate succeeds; it stays null when the layout fails.
     */
    protected BasePresenter presenter;
    /**
     * True when onCreate could not build the screen and already finished it; subclasses then
     * skip their own setup.
     */
    protected boolean initialized;
    private Unbinder unbinder;

    protected abstract BasePresenter createPresenter();

    protected abstract String getTagName();

    protected abstract int getLayoutId();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutId());
        } catch (Exception e) {
            LogUtils.log(getTagName(), "setContentView failed: " + e);
            // Finishing still runs the remaining lifecycle, which is why the forwarding methods
            // below check presenter for null.
            initialized = true;
            finish();
            return;
        }
        // Binding has to follow setContentView, since it looks up the views the layout created.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        // The screen is attached before presenter.onCreate, and the second argument of that call
        // is always null here.
        presenter.attachView(this);
        presenter.onCreate(getIntent(), null, savedInstanceState);
    }

    /**
     * Event-bus hook; a subclass that registers itself overrides it with @Subscribe.
     */
    public void onEvent(Object event) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (presenter != null) {
            presenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (unbinder != null) {
            // unbinder is null when the layout failed, because bind never ran.
            unbinder.unbind();
        }
    }
}
