/*
 * Binds the five view fields of LayoutFragment to views found by id in the given root view, and
 * clears them again on unbind. The required-view lookups in the constructor fail if an id is
 * missing or has the wrong type. unbind may run only once, because a second call finds the target
 * already null and throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class LayoutFragment_ViewBinding implements Unbinder
{
    private LayoutFragment target;

    public LayoutFragment_ViewBinding(LayoutFragment target, View source)
    {
        this.target = target;

        target.mTemplatesRecyclerView = Utils.findRequiredViewAsType(source, R.id.templates_recyclerView, "field 'mTemplatesRecyclerView'",
                RecyclerView.class);
        target.mBtnRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio, "field 'mBtnRatio'",
                RelativeLayout.class);
        target.mTvRatio = Utils.findRequiredViewAsType(source, R.id.layout_ratio_tv, "field 'mTvRatio'", TextView.class);
        // mViewLine is declared as a plain View, so this lookup does no type cast.
        target.mViewLine = Utils.findRequiredView(source, R.id.templates_line, "field 'mViewLine'");
        target.mIvShadow = Utils.findRequiredViewAsType(source, R.id.templates_shadow,
                "field 'mIvShadow'", AppCompatImageView.class);
    }

    @Override
    public final void unbind()
    {
        LayoutFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target before the fields are cleared makes any later unbind call reach the
        // exception above.
        this.target = null;

        target.mTemplatesRecyclerView = null;
        target.mBtnRatio = null;
        target.mTvRatio = null;
        target.mViewLine = null;
        target.mIvShadow = null;
    }
}
