/*
 * Binds the fragment's Butter Knife fields and click handlers to views inside source, and later
 * releases them. The constructor finds nine views by id and casts them to the field types. For the
 * colour, eraser, brush size and guide views it also installs a DebouncingOnClickListener that
 * calls target.onClick, and keeps those four views so unbind can remove the listeners. unbind runs
 * once, nulling the target's fields and its own references; a second call throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jyuj.sacdf.R;

public class ImageHairColorFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled in unbind, which uses null to detect a repeat call.
     */
    private ImageHairColorFragment target;

    /**
     * Views whose click listeners were installed here, kept only so unbind can detach them.
     */
    private View colorButtonView;
    private View eraserButtonView;
    private View brushSizeButtonView;
    private View guideButtonView;

    public ImageHairColorFragment_ViewBinding(ImageHairColorFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        target.mHairColorsRv = Utils.findRequiredViewAsType(source, R.id.hair_colors_recycler_view, "field 'mHairColorsRv'", RecyclerView.class);
        target.mLayoutHairColorList = Utils.findRequiredViewAsType(source, R.id.layout_hair_color_list, "field 'mLayoutHairColorList'", LinearLayout.class);
        target.mLayoutEraserAdjust = Utils.findRequiredViewAsType(source, R.id.layout_hair_eraser_adjust, "field 'mLayoutEraserAdjust'", LinearLayout.class);

        View view1 = Utils.findRequiredView(source, R.id.btn_color, "field 'mBtnColor' and method 'onClick'");
        target.mBtnColor = Utils.castView(view1, R.id.btn_color, "field 'mBtnColor'", LinearLayout.class);
        colorButtonView = view1;
        // Filters rapid repeat clicks before forwarding to the fragment's shared onClick, which
        // dispatches on view id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.btn_eraser, "field 'mBtnEraser' and method 'onClick'");
        target.mBtnEraser = Utils.castView(view2, R.id.btn_eraser, "field 'mBtnEraser'", LinearLayout.class);
        eraserButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view3 = Utils.findRequiredView(source, R.id.btn_brush_size, "field 'mBtnBrushSize' and method 'onClick'");
        target.mBtnBrushSize = Utils.castView(view3, R.id.btn_brush_size, "field 'mBtnBrushSize'", LinearLayout.class);
        brushSizeButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        target.mLayoutHairColorButtons = Utils.findRequiredViewAsType(source, R.id.layout_hair_color_buttons, "field 'mLayoutHairColorButtons'", LinearLayout.class);
        target.mSeekBarEraserSize = Utils.findRequiredViewAsType(source, R.id.hair_seekbar_eraser_size, "field 'mSeekBarEraserSize'", SeekBarWithTextView.class);
        target.mSeekBarEraserOpacity = Utils.findRequiredViewAsType(source, R.id.hair_seekbar_eraser_opacity, "field 'mSeekBarEraserOpacity'", SeekBarWithTextView.class);

        // The guide icon has no field; only its click is bound.
        View view4 = Utils.findRequiredView(source, R.id.iv_show_guide, "method 'onClick'");
        guideButtonView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public final void unbind() {
        ImageHairColorFragment target = this.target;
        // Guards against unbinding twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mHairColorsRv = null;
        target.mLayoutHairColorList = null;
        target.mLayoutEraserAdjust = null;
        target.mBtnColor = null;
        target.mBtnEraser = null;
        target.mBtnBrushSize = null;
        target.mLayoutHairColorButtons = null;
        target.mSeekBarEraserSize = null;
        target.mSeekBarEraserOpacity = null;

        // Removes the listeners so these views no longer call into the fragment after unbinding.
        colorButtonView.setOnClickListener(null);
        colorButtonView = null;
        eraserButtonView.setOnClickListener(null);
        eraserButtonView = null;
        brushSizeButtonView.setOnClickListener(null);
        brushSizeButtonView = null;
        guideButtonView.setOnClickListener(null);
        guideButtonView = null;
    }
}
