/*
 * Connects ImageGalleryFragment's annotated fields and click methods to the views in its layout.
 * The constructor looks up each required view by id, stores it in the fragment, and gives the
 * cancel, apply and folder buttons debounced listeners that call the matching fragment methods.
 * unbind undoes this: it clears the fragment's fields and the listeners and drops every reference
 * held here.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jyuj.sacdf.R;

public class ImageGalleryFragment_ViewBinding implements Unbinder {
    private ImageGalleryFragment target;

    private View btnCancelView;

    private View btnApplyView;

    private View btnChooseFolderView;

    /**
     * Each lookup fails if the id is missing from the source view, and the description string
     * names the field or method in that error.
     */
    public ImageGalleryFragment_ViewBinding(final ImageGalleryFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClickBtnCancel'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", AppCompatImageView.class);
        btnCancelView = view;
        // The debouncing listener filters rapid repeat taps, so one quick double tap does not call
        // removeFragment twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickBtnCancel(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClickBtnApply'");
        target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
        btnApplyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickBtnApply(v);
            }
        });
        target.mBtnSelectedFolder = Utils.findRequiredViewAsType(source, R.id.photo_folder, "field 'mBtnSelectedFolder'", TextView.class);
        target.mSignMoreLessView = Utils.findRequiredViewAsType(source, R.id.sign_more_less_view, "field 'mSignMoreLessView'", AppCompatImageView.class);
        target.mGalleryGroupView = Utils.findRequiredViewAsType(source, R.id.gallery_view, "field 'mGalleryGroupView'", GalleryMultiSelectGroupView.class);
        // Only the click is bound for the folder button; the fragment has no field for it, so only
        // its listener reference is kept here.
        view = Utils.findRequiredView(source, R.id.btn_choose_folder, "method 'onClickBtnFolder'");
        btnChooseFolderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClickBtnFolder(v);
            }
        });
    }

    @Override
    public final void unbind() {
        ImageGalleryFragment target = this.target;
        // A null target means unbind has already run, so a second call throws instead of clearing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnCancel = null;
        target.mBtnApply = null;
        target.mBtnSelectedFolder = null;
        target.mSignMoreLessView = null;
        target.mGalleryGroupView = null;

        // Clearing the listeners stops clicks from reaching a fragment whose view has been
        // destroyed.
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnApplyView.setOnClickListener(null);
        btnApplyView = null;
        btnChooseFolderView.setOnClickListener(null);
        btnChooseFolderView = null;
    }
}
