/*
 * Connects ImageDoodleFragment's views to its fields and click handler. The constructor looks up
 * each view by id in the given root, casts it to the field's type, and stores it on the fragment.
 * Each clickable view also gets a ButterKnife DebouncingOnClickListener that passes the click to
 * onViewClick, and the view is kept so its listener can be removed later. unbind reverses this and
 * may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class ImageDoodleFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. unbind sets it to null, and a second unbind detects that.
     */
    private ImageDoodleFragment target;
    private View viewBtnApply;
    private View viewPaintWidth;
    private View viewDoodleIcon;
    private View viewPaintColor;
    private View viewWidthIcon1;
    private View viewWidthIcon2;
    private View viewWidthIcon3;
    private View viewWidthIcon4;
    private View viewWidthIcon5;
    private View viewBtnCancel;

    public ImageDoodleFragment_ViewBinding(final ImageDoodleFragment target, View source) {
        this.target = target;
        // ButterKnife's findRequiredView throws if the id is missing from the layout. The text
        // names the field and method for that error message.
        View view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onViewClick'");
        target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageView.class);
        this.viewBtnApply = view;
        // The debouncing listener drops a click that comes too soon after an earlier one. This
        // keeps a double tap from, for example, closing the fragment twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paint_width, "field 'mPaintWidth' and method 'onViewClick'");
        target.mPaintWidth = Utils.castView(view, R.id.paint_width, "field 'mPaintWidth'", AppCompatImageView.class);
        this.viewPaintWidth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.doodle_icon, "field 'mIcon' and method 'onViewClick'");
        target.mIcon = Utils.castView(view, R.id.doodle_icon, "field 'mIcon'", AppCompatImageView.class);
        this.viewDoodleIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paint_color, "field 'mBtnColor' and method 'onViewClick'");
        target.mBtnColor = Utils.castView(view, R.id.paint_color, "field 'mBtnColor'", ImageView.class);
        this.viewPaintColor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // These views are only read or shown and hidden by the fragment, so they get no listener
        // and are not kept for unbind.
        target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'mPreviewImage'", ImageView.class);
        target.mColorSelected = Utils.findRequiredViewAsType(source, R.id.color_selected, "field 'mColorSelected'", LinearLayout.class);
        target.mColorBarView = Utils.findRequiredViewAsType(source, R.id.color_bar_view, "field 'mColorBarView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.width_icon1, "field 'mWidthIcon1' and method 'onViewClick'");
        target.mWidthIcon1 = Utils.castView(view, R.id.width_icon1, "field 'mWidthIcon1'", AppCompatImageView.class);
        this.viewWidthIcon1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.width_icon2, "field 'mWidthIcon2' and method 'onViewClick'");
        target.mWidthIcon2 = Utils.castView(view, R.id.width_icon2, "field 'mWidthIcon2'", AppCompatImageView.class);
        this.viewWidthIcon2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.width_icon3, "field 'mWidthIcon3' and method 'onViewClick'");
        target.mWidthIcon3 = Utils.castView(view, R.id.width_icon3, "field 'mWidthIcon3'", AppCompatImageView.class);
        this.viewWidthIcon3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.width_icon4, "field 'mWidthIcon4' and method 'onViewClick'");
        target.mWidthIcon4 = Utils.castView(view, R.id.width_icon4, "field 'mWidthIcon4'", AppCompatImageView.class);
        this.viewWidthIcon4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.width_icon5, "field 'mWidthIcon5' and method 'onViewClick'");
        target.mWidthIcon5 = Utils.castView(view, R.id.width_icon5, "field 'mWidthIcon5'", AppCompatImageView.class);
        this.viewWidthIcon5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        target.mTvBrush = Utils.findRequiredViewAsType(source, R.id.tv_brush, "field 'mTvBrush'", TextView.class);
        target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
        // The cancel button has no field in the fragment. It is bound only so its clicks reach
        // onViewClick, which tells it apart by id.
        this.viewBtnCancel = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClick'");
        this.viewBtnCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public final void unbind() {
        ImageDoodleFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the field resets, so a second call throws
        // IllegalStateException instead of running on views that are already cleared.
        this.target = null;
        target.mBtnApply = null;
        target.mPaintWidth = null;
        target.mIcon = null;
        target.mBtnColor = null;
        target.mPreviewImage = null;
        target.mColorSelected = null;
        target.mColorBarView = null;
        target.mWidthIcon1 = null;
        target.mWidthIcon2 = null;
        target.mWidthIcon3 = null;
        target.mWidthIcon4 = null;
        target.mWidthIcon5 = null;
        target.mTvBrush = null;
        target.mColorSelectorRv = null;
        // Removing the listeners drops their references to the fragment, so views that are still
        // in use no longer hold on to it.
        this.viewBtnApply.setOnClickListener(null);
        this.viewBtnApply = null;
        this.viewPaintWidth.setOnClickListener(null);
        this.viewPaintWidth = null;
        this.viewDoodleIcon.setOnClickListener(null);
        this.viewDoodleIcon = null;
        this.viewPaintColor.setOnClickListener(null);
        this.viewPaintColor = null;
        this.viewWidthIcon1.setOnClickListener(null);
        this.viewWidthIcon1 = null;
        this.viewWidthIcon2.setOnClickListener(null);
        this.viewWidthIcon2 = null;
        this.viewWidthIcon3.setOnClickListener(null);
        this.viewWidthIcon3 = null;
        this.viewWidthIcon4.setOnClickListener(null);
        this.viewWidthIcon4 = null;
        this.viewWidthIcon5.setOnClickListener(null);
        this.viewWidthIcon5 = null;
        this.viewBtnCancel.setOnClickListener(null);
        this.viewBtnCancel = null;
    }
}
