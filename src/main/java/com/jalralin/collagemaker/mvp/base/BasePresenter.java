/*
 * Generic base every presenter extends: it keeps the attached view of type V and the application
 * context, and offers lifecycle hooks the screen calls. Boolean hooks return true by default and
 * the void ones do nothing, so a subclass overrides only the steps it needs. Each subclass names
 * itself through getPresenterName, which the presenters here use as their log tag.
 */
package com.jalralin.collagemaker.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Root of every presenter. The screen attaches itself as the view and forwards its lifecycle; the
 * defaults do nothing and report success. The view is kept after the screen closes: the save
 * callbacks of the body, hair and tattoo editors arrive later and still drive the editor through it.
 */
public abstract class BasePresenter<V> {

    /**
     * Null until attachView; a method that touches it before then throws NullPointerException.
     */
    protected V view;

    /**
     * The application context, set at construction so subclasses may use it in their constructors.
     */
    protected Context context;

    public BasePresenter() {
        context = CollageMakerApplication.getAppContext();
    }

    public void attachView(V view) {
        this.view = view;
    }

    public abstract String getPresenterName();

    public boolean onCreate(Intent intent, Bundle args, Bundle savedInstanceState) {
        return true;
    }

    public boolean onResume() {
        return true;
    }

    public void onPause() {
    }

    /**
     * Called when the screen is torn down; presenters that changed the layout restore it here.
     */
    public boolean onBackPressed() {
        return true;
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onTabChanged(int tabPosition) {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }
}
