/*
 * Base class for the app's fragments. It takes the application context when constructed and
 * captures the host activity on attach. It inflates one fixed layout, binds its views with
 * ButterKnife, and logs lifecycle steps and a screen view. Subclasses supply only the log tag,
 * which the attach, destroy-view and destroy messages use.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

abstract public class CommonBaseFragment extends Fragment {
    protected AppCompatActivity activity;
    protected Context           context;
    /**
     * Binding created in onCreateView for the view inflated there.
     */
    protected Unbinder          unbinder;

    public CommonBaseFragment() {
        // Holds the application context rather than the activity, so it is set before attach and
        // does not depend on the host's lifetime.
        context = CollageMakerApplication.getAppContext();
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) context;
        LogUtils.log(getLogTag(), "attach to activity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Every subclass that does not override this inflates this same layout, and ButterKnife
        // binds the runtime class's annotated fields to it.
        View view = inflater.inflate(R.layout.fragment_consume_purcheses_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the runtime class name, so each subclass is logged as its own screen.
        FirebaseAnalyticsHelper.logScreen(context, getClass().getSimpleName());
    }


    protected abstract String getLogTag();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(getLogTag(), "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(getLogTag(), "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
