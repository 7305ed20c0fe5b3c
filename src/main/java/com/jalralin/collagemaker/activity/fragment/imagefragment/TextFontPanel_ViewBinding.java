/*
 * Butter Knife binding for TextFontPanel. The constructor finds font_recyclerView in the source
 * view and assigns it to mRecyclerView, failing if the view is missing or of the wrong type.
 * unbind clears that field and the stored target, so a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class TextFontPanel_ViewBinding implements Unbinder {
    private TextFontPanel target;

    public TextFontPanel_ViewBinding(TextFontPanel target, View source) {
        this.target = target;

        target.mRecyclerView = Utils
                .findRequiredViewAsType(source, R.id.font_recyclerView,
                        "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        TextFontPanel target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");

        } else {
            this.target = null;

            target.mRecyclerView = null;
        }
    }
}
