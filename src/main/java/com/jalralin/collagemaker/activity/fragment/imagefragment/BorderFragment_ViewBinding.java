/*
 * Assigns BorderFragment's two level labels, two seek bars and border row from the inflated view,
 * each through a required lookup that fails on a missing or mistyped id. unbind sets them all to
 * null; a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class BorderFragment_ViewBinding implements Unbinder {
    private BorderFragment target;

    public BorderFragment_ViewBinding(final BorderFragment Target, final View source) {
        target = Target;

        Target.mBorderLevel = Utils.findRequiredViewAsType(source, R.id.border_text_level, "field 'mBorderLevel'", TextView.class);
        Target.mBorderSeekbar = Utils.findRequiredViewAsType(source, R.id.border_seekbar, "field 'mBorderSeekbar'", SeekBar.class);
        Target.mSpaceLevel = Utils.findRequiredViewAsType(source, R.id.space_text_level, "field 'mSpaceLevel'", TextView.class);
        Target.mSpaceSeekbar = Utils.findRequiredViewAsType(source, R.id.space_seekbar, "field 'mSpaceSeekbar'", SeekBar.class);
        Target.mBorderLayout = Utils.findRequiredViewAsType(source, R.id.border_layout, "field 'mBorderLayout'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        final BorderFragment Target = target;
        if (Target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target first makes a repeated unbind call fail fast.
        target = null;

        Target.mBorderLevel = null;
        Target.mBorderSeekbar = null;
        Target.mSpaceLevel = null;
        Target.mSpaceSeekbar = null;
        Target.mBorderLayout = null;
    }
}
