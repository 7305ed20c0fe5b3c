/*
 * Base for the app's dialogs. Each subclass either names a layout to inflate or returns 0 and
 * builds its whole dialog in onCreateDialog. The base removes the title bar, logs a screen view
 * named after the class on every start, and shows itself with a commit that tolerates saved state.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;

/**
 * Base of the app's dialogs: a title-less dialog showing getLayoutId(), shown and dismissed
 * without losing state errors.
 */
public abstract class BaseFragment extends DialogFragment {

    protected Context context = CollageMakerApplication.getAppContext();

    protected abstract int getLayoutId();

    public abstract String getLogTag();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets its content, which
        // DialogFragment sets after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means no view, so the dialog built in onCreateDialog supplies all the
        // content.
        return getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalyticsHelper.logScreen(context, getClass().getSimpleName());
    }

    public void showDialog(FragmentManager fragmentManager) {
        try {
            // Tagged with the full class name. commitAllowingStateLoss avoids the exception a
            // plain commit throws after the host saved its state, and any other
            // IllegalStateException is only logged.
            fragmentManager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            LogUtils.log(getLogTag(), "showDialog failed: " + e);
        }
    }

}
