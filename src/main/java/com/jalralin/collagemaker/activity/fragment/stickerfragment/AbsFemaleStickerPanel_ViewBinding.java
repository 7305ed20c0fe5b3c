/*
 * Looks up recycler_view in the panel's view and stores it in mRecyclerView, then clears that
 * field on unbind; ButterKnife's findRequiredViewAsType throws if the view is missing or is not a
 * RecyclerView.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class AbsFemaleStickerPanel_ViewBinding implements Unbinder {
    private AbsFemaleStickerPanel target;

    public AbsFemaleStickerPanel_ViewBinding(AbsFemaleStickerPanel target, View view) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public final void unbind() {
        AbsFemaleStickerPanel target = this.target;
        // Unbinding works once: a second call finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mRecyclerView = null;
    }
}
