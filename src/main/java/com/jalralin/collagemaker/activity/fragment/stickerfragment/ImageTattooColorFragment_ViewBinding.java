/*
 * Connects ImageTattooColorFragment to its view: stores the seek bar and the three tab layouts in
 * the fragment's fields. It gives those tabs and the apply button click listeners that call
 * target.onClick. The four clicked views are kept here so unbind can detach their listeners;
 * unbind also nulls the fragment fields and may run only once.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jyuj.sacdf.R;

public class ImageTattooColorFragment_ViewBinding implements Unbinder {
    private ImageTattooColorFragment target;

    /**
     * Views holding listeners, kept only so unbind can remove them.
     */
    private View btnSaturationView;
    private View btnHueView;
    private View btnBrightnessView;
    private View btnApplyView;

    public ImageTattooColorFragment_ViewBinding(final ImageTattooColorFragment target, View view) {
        this.target = target;
        target.mSeekBar = Utils.findRequiredViewAsType(view, R.id.tattoo_color_seekbar, "field 'mSeekBar'", SeekBarWithTextView.class);
        // Each view is found once, then cast to LinearLayout; findRequiredView throws if the id is
        // absent, and castView throws on a different type.
        View view2 = Utils.findRequiredView(view, R.id.btn_tattoo_saturation, "field 'mBtnSaturation' and method 'onClick'");
        target.mBtnSaturation = Utils.castView(view2, R.id.btn_tattoo_saturation, "field 'mBtnSaturation'", LinearLayout.class);
        btnSaturationView = view2;
        // DebouncingOnClickListener drops a click that arrives before its posted re-enable runs,
        // so a fast double tap reaches onClick once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_tattoo_hue, "field 'mBtnHue' and method 'onClick'");
        target.mBtnHue = Utils.castView(view2, R.id.btn_tattoo_hue, "field 'mBtnHue'", LinearLayout.class);
        btnHueView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(view, R.id.btn_tattoo_brightness, "field 'mBtnBrightness' and method 'onClick'");
        target.mBtnBrightness = Utils.castView(view2, R.id.btn_tattoo_brightness, "field 'mBtnBrightness'", LinearLayout.class);
        btnBrightnessView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The apply button is only given a click listener and is never stored in the fragment, so
        // it has no field there.
        btnApplyView = Utils.findRequiredView(view, R.id.btn_tattoo_color_apply, "method 'onClick'");
        btnApplyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public final void unbind() {
        ImageTattooColorFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mSeekBar = null;
        target.mBtnSaturation = null;
        target.mBtnHue = null;
        target.mBtnBrightness = null;
        // Each listener captures target, so removing the listeners stops the views from
        // referencing the fragment after unbind.
        btnSaturationView.setOnClickListener(null);
        btnSaturationView = null;
        btnHueView.setOnClickListener(null);
        btnHueView = null;
        btnBrightnessView.setOnClickListener(null);
        btnBrightnessView = null;
        btnApplyView.setOnClickListener(null);
        btnApplyView = null;
    }
}
