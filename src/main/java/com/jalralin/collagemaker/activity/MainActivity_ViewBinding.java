/*
 * Wires MainActivity's progress view, recycler view and to-top button from a root view at
 * construction, then clears those same fields on unbind, which may run only once.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

/**
 * ButterKnife View Binding for MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(final MainActivity target, final View view) {
        this.target = target;

        // Lookups of a required view fail when the id is absent, and the quoted field name appears
        // in that error.
        target.mProgressView = Utils.findRequiredView(view, R.id.progress, "field 'mProgressView'");

        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.main_recyclerview, "field 'mRecyclerView'", RecyclerView.class);

        target.mToTop = Utils.findRequiredViewAsType(view, R.id.btn_to_top, "field 'mToTop'", AppCompatImageView.class);

    }

    /**
     * ButterKnife Unbinder.unbind.
     */
    @Override
    public final void unbind() {
        final MainActivity target = this.target;
        // A second unbind throws here, because the first call nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressView = null;
        target.mRecyclerView = null;
        target.mToTop = null;
    }
}
