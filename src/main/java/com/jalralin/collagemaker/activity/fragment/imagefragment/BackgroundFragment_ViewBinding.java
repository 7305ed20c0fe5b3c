/*
 * Binds BackgroundFragment's recycler view, title layout and title text from the inflated view,
 * and routes clicks on the cancel and apply buttons to the fragment's onClick through
 * butterknife's debouncing listener. unbind clears those fields and listeners; a second call
 * throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class BackgroundFragment_ViewBinding implements Unbinder {
    private BackgroundFragment target;

    /**
     * The button views are kept so that unbind can detach their listeners.
     */
    private View cancelView;
    private View applyView;

    public BackgroundFragment_ViewBinding(final BackgroundFragment Target,
                                          final View source) {
        target = Target;

        // findRequiredViewAsType fails when the id is absent or has the wrong type; the string
        // names the field in that error.
        Target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.bg_recycleView, "field 'mRecyclerView'", RecyclerView.class);
        Target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.background_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
        Target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.background_title, "field 'mTvTitle'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        cancelView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                Target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                Target.onClick(view);
            }
        });
    }

    @Override
    public final void unbind() {
        final BackgroundFragment Target = target;
        if (Target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // target is cleared first, so any later unbind hits the exception above.
        target = null;

        Target.mRecyclerView = null;
        Target.mTitleLayout = null;
        Target.mTvTitle = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
