/*
 * Butter Knife binding for TextSnapPanel. The constructor finds tv_text_snap and switch_snap in
 * the source view and assigns them to mTvTextSnap and mSwitchSnap, failing if either view is
 * missing or of the wrong type. unbind clears both fields and the stored target, so a second call
 * throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class TextSnapPanel_ViewBinding implements Unbinder {
    private TextSnapPanel target;

    public TextSnapPanel_ViewBinding(TextSnapPanel target, View source) {
        this.target = target;

        target.mTvTextSnap = Utils
                .findRequiredViewAsType(source, R.id.tv_text_snap,
                        "field 'mTvTextSnap'", TextView.class);
        target.mSwitchSnap = Utils
                .findRequiredViewAsType(source, R.id.switch_snap,
                        "field 'mSwitchSnap'", SwitchCompat.class);
    }

    @Override
    public final void unbind() {
        TextSnapPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        } else {
            this.target = null;

            target.mTvTextSnap = null;
            target.mSwitchSnap = null;
        }
    }
}
