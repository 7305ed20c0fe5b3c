/*
 * Ties a presenter to a fragment's lifecycle. onCreateView builds a new presenter and attaches
 * this fragment as its view before the layout is inflated. The later callbacks (activity created,
 * state restored, resume, pause, save, destroy) are forwarded to it in the order the framework
 * calls them. Subclasses supply the presenter and must implement the view interface V, since the
 * fragment passes itself as V.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.e.listener.BaseMvpView;
import com.jalralin.collagemaker.mvp.base.BasePresenter;

/**
 * Fragment with a presenter: the presenter is created with the view, attached to this fragment
 * and follows the fragment's lifecycle.
 */
public abstract class BaseMvpFragment<V extends BaseMvpView, P extends BasePresenter>
        extends BaseFilterFragment {

    /**
     * Copied in onAttach from the activity field that the parent class holds.
     */
    protected AppCompatActivity mActivity;
    protected Context mContext = CollageMakerApplication.getAppContext();
    /**
     * Null until the first onCreateView, which is why the save and destroy callbacks check it.
     */
    protected P mPresenter;
    /** The view this fragment inflated. */
    protected View rootView;

    protected abstract P createPresenter();

    /**
     * Default log tag; subclasses may return a fixed name instead.
     */
    protected String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getLogTag() {
        return getFragmentName();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = this.activity;
    }

    /**
     * Subclasses look up the activity views they need before calling this, so the presenter may
     * take them in its constructor.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPresenter = createPresenter();
        // Unchecked cast, so a subclass must itself implement V; TattooFragment, for example,
        // implements TattooView.
        mPresenter.attachView((V) this);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Runs after onViewCreated, when the display size of the panel is known.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the activity's intent, the fragment arguments and any saved state to the presenter
        // in one call.
        mPresenter.onCreate(getActivity().getIntent(), getArguments(), savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs only on recreation; a first start passes a null bundle and skips it.
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A fragment restored into the back stack has no view, and so no presenter, yet.
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    /**
     * The presenter is told here, not in onDestroyView, since BaseAttachFragment still uses it
     * after its view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onBackPressed();
            mPresenter.onDestroy();
        }
    }

    /**
     * Empty hook for subclasses that receive events.
     */
    public void onEvent(Object event) {
    }
}
