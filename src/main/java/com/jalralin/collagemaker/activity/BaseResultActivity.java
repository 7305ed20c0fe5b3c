package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.ImageResultPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;

/**
 * Base of the result page: layout, view binding, its share/rate presenter, and the way home.
 */
public abstract class BaseResultActivity extends BaseActivity {

    protected BasePresenter mPresenter;
    /**
     * True when onCreate could not build the page and already finished it; subclasses then skip
     * their own setup.
     */
    protected boolean isInitSkipped;
    private Unbinder unbinder;

    protected abstract String getTag();

    protected abstract int getLayoutId();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayoutId());
        } catch (Exception e) {
            LogUtils.log(getTag(), "setContentView failed: " + e);
            isInitSkipped = true;
            finish();
            return;
        }
        unbinder = ButterKnife.bind(this);
        mPresenter = new ImageResultPresenter();
        mPresenter.attachView(this);
        mPresenter.onCreate(getIntent(), null, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Leaves the result page for the home screen, dropping the activities above it.
     */
    protected void returnToMain() {
        PhotoGridManager.getInstance(this).cancel();
        CardAdManager.getInstance().releaseCard();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
