/*
 * Connects ImageTextFragment's fields to the views in its layout and routes clicks on the six tab
 * buttons to its onClick. The constructor looks up each required view by id, casts it to the
 * field's type, and keeps the clickable views so unbind can clear their listeners later. unbind
 * nulls the target's fields and detaches the listeners; it works once, and a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelFrameLayout;

import com.jyuj.sacdf.R;

public class ImageTextFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, so it also marks whether the bindings are
     * still live.
     */
    private ImageTextFragment target;

    private View applyButtonView;

    private View keyboardButtonView;

    private View fontColorButtonView;

    private View fontButtonView;

    private View snapButtonView;

    private View backgroundButtonView;

    public ImageTextFragment_ViewBinding(final ImageTextFragment target, final View view) {
        this.target = target;
        // findRequiredView fails with this description, naming the field and the method, when the
        // id is missing from the layout.
        View buttonView = Utils.findRequiredView(view, R.id.btn_apply, "field 'mBtnApply' and method 'onClick'");
        target.mBtnApply = Utils.castView(buttonView, R.id.btn_apply,
                "field 'mBtnApply'", AppCompatImageView.class);
        this.applyButtonView = buttonView;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on a tab
        // reaches onClick once.
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.btn_keyboard, "field 'mBtnKeyboard' and method 'onClick'");
        target.mBtnKeyboard = Utils.castView(buttonView, R.id.btn_keyboard,
                "field 'mBtnKeyboard'", AppCompatImageView.class);
        this.keyboardButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.btn_font_color, "field 'mBtnFontColor' and method 'onClick'");
        target.mBtnFontColor = Utils.castView(buttonView, R.id.btn_font_color,
                "field 'mBtnFontColor'", AppCompatImageView.class);
        this.fontColorButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.btn_font, "field 'mBtnFont' and method 'onClick'");
        target.mBtnFont = Utils.castView(buttonView, R.id.btn_font,
                "field 'mBtnFont'", AppCompatImageView.class);
        this.fontButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        buttonView = Utils.findRequiredView(view, R.id.btn_snap, "field 'mBtnSnap' and method 'onClick'");
        target.mBtnSnap = Utils.castView(buttonView, R.id.btn_snap,
                "field 'mBtnSnap'", AppCompatImageView.class);
        this.snapButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which finds and casts in one
        // call; no reference is kept for them, since unbind only has to null the field.
        target.mTextLayout = Utils.findRequiredViewAsType( view, R.id.text_layout,
                "field 'mTextLayout'", ViewGroup.class);
        target.mTextTabLayout = Utils.findRequiredViewAsType( view, R.id.text_tab_layout,
                "field 'mTextTabLayout'", ViewGroup.class);
        target.mBottomChildLayout = Utils.findRequiredViewAsType( view, R.id.bottom_child_layout,
                "field 'mBottomChildLayout'", KPSwitchFSPanelFrameLayout.class);
        buttonView = Utils.findRequiredView(view, R.id.btn_background, "field 'mBtnBackground' and method 'onClick'");
        target.mBtnBackground = Utils.castView(buttonView, R.id.btn_background,
                "field 'mBtnBackground'", AppCompatImageView.class);
        this.backgroundButtonView = buttonView;
        buttonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(final View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mSpace = Utils.findRequiredViewAsType( view, R.id.space,
                "field 'mSpace'", Space.class);
    }

    @Override
    public final void unbind() {
        // The target is cleared before anything else, so a second unbind finds null and reaches
        // the exception.
        final ImageTextFragment target = this.target;
        if (target != null) {
            this.target = null;
            target.mBtnApply = null;
            target.mBtnKeyboard = null;
            target.mBtnFontColor = null;
            target.mBtnFont = null;
            target.mBtnSnap = null;
            target.mTextLayout = null;
            target.mTextTabLayout = null;
            target.mBottomChildLayout = null;
            target.mBtnBackground = null;
            target.mSpace = null;
            // Removing the listeners stops these views from holding the fragment through their
            // click callbacks.
            this.applyButtonView.setOnClickListener(null);
            this.applyButtonView = null;
            this.keyboardButtonView.setOnClickListener(null);
            this.keyboardButtonView = null;
            this.fontColorButtonView.setOnClickListener(null);
            this.fontColorButtonView = null;
            this.fontButtonView.setOnClickListener(null);
            this.fontButtonView = null;
            this.snapButtonView.setOnClickListener(null);
            this.snapButtonView = null;
            this.backgroundButtonView.setOnClickListener(null);
            this.backgroundButtonView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
