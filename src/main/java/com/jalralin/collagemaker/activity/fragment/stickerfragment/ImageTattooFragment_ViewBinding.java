/*
 * Binds the eleven annotated view fields of ImageTattooFragment from an inflated view, and clears
 * them again. The constructor looks up each view by resource id and casts it to the field's type.
 * unbind nulls those fields and drops the target, so it works once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jyuj.sacdf.R;

public class ImageTattooFragment_ViewBinding implements Unbinder {

    private ImageTattooFragment target;

    public ImageTattooFragment_ViewBinding(final ImageTattooFragment target, View source) {
        this.target = target;
        // The quoted field description names the field in the error that ButterKnife raises when a
        // view is missing or has the wrong type.
        target.mRotateScaleBar = Utils.findRequiredViewAsType(source, R.id.rotate_scalebar, "field 'mRotateScaleBar'", RotateScaleBar.class);
        target.mTvRotateDegree = Utils.findRequiredViewAsType(source, R.id.tv_rotate_degree, "field 'mTvRotateDegree'", TextView.class);
        target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.tattoo_opacity_seekbar, "field 'mSeekBar'", SeekBarWithTextView.class);
        target.mBtnSize = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_size, "field 'mBtnSize'", LinearLayout.class);
        target.mBtnReshape = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_reshape, "field 'mBtnReshape'", LinearLayout.class);
        target.mBtnOpacity = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_opacity, "field 'mBtnOpacity'", LinearLayout.class);
        target.mBtnEraser = Utils.findRequiredViewAsType(source, R.id.btn_tattoo_eraser, "field 'mBtnEraser'", LinearLayout.class);
        target.mBtnAdd = Utils.findRequiredViewAsType(source, R.id.btn_add_tattoo, "field 'mBtnAdd'", AppCompatImageView.class);
        target.mLayoutRotateBar = Utils.findRequiredViewAsType(source, R.id.layout_angle_adjust, "field 'mLayoutRotateBar'", FrameLayout.class);
        target.mLayoutSeekBar = Utils.findRequiredViewAsType(source, R.id.layout_seek_bar, "field 'mLayoutSeekBar'", LinearLayout.class);
        target.mTvSeekBarTitle = Utils.findRequiredViewAsType(source, R.id.tv_seekbar_title, "field 'mTvSeekBarTitle'", TextView.class);
    }

    @Override
    public final void unbind() {
        ImageTattooFragment target = this.target;
        // A second unbind fails here because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is dropped before the fields are nulled; this is how a repeated
            // call is detected.
            this.target = null;
            target.mRotateScaleBar = null;
            target.mTvRotateDegree = null;
            target.mSeekBar = null;
            target.mBtnSize = null;
            target.mBtnReshape = null;
            target.mBtnOpacity = null;
            target.mBtnEraser = null;
            target.mBtnAdd = null;
            target.mLayoutRotateBar = null;
            target.mLayoutSeekBar = null;
            target.mTvSeekBarTitle = null;
        }
    }
}
