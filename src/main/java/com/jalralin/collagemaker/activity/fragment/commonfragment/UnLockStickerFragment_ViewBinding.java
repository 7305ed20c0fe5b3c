/*
 * View binding for UnLockStickerFragment. The constructor finds each required view in the source
 * layout by id, stores it in the fragment's fields, and routes the watch, remove-ads, retry and
 * cancel clicks to the fragment's onClick. The four clickable views are also kept here, so unbind
 * can remove their listeners. unbind may run once; it nulls every fragment field the constructor
 * filled and drops its reference to the fragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jyuj.sacdf.R;

public class UnLockStickerFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; unbind sets this to null, which marks the binding as
     * cleared.
     */
    private UnLockStickerFragment target;

    /**
     * Has no matching fragment field and is kept only so unbind can remove its click listener.
     */
    private View cancelView;

    private View watchView;

    private View removeAdsView;

    private View retryView;

    public UnLockStickerFragment_ViewBinding(final UnLockStickerFragment target, View source) {
        this.target = target;

        // Reused for each clickable view so it is found once, cast into a field where needed, and
        // given a listener.
        View view;
        // Each lookup throws IllegalStateException naming the quoted field if the id is missing
        // from the layout; the typed lookup also throws if the view has another class.
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextTitle'", TextView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTextDesc'", TextView.class);
        target.mIvIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_icon1, "field 'mIvIcon1'", AppCompatImageView.class);
        target.mIvIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_icon2, "field 'mIvIcon2'", AppCompatImageView.class);
        target.mIvIcon3 = Utils.findRequiredViewAsType(source, R.id.iv_icon3, "field 'mIvIcon3'", AppCompatImageView.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'mProgress'", CircularProgressView.class);
        target.mIvRetry = Utils.findRequiredViewAsType(source, R.id.iv_reload, "field 'mIvRetry'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_watch, "field 'mBtnWatch' and method 'onClick'");
        target.mBtnWatch = Utils.castView(view, R.id.tv_watch, "field 'mBtnWatch'", TextView.class);
        watchView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled a
        // posted reset, so rapid taps reach onClick once. All four buttons call the same fragment
        // method, which must tell them apart by the view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_removeads, "field 'mBtnRemoveAd' and method 'onClick'");
        target.mBtnRemoveAd = Utils.castView(view, R.id.tv_removeads, "field 'mBtnRemoveAd'", TextView.class);
        removeAdsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mBtnRetry' and method 'onClick'");
        target.mBtnRetry = Utils.castView(view, R.id.tv_retry, "field 'mBtnRetry'", TextView.class);
        retryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mLayoutIcon1 = Utils.findRequiredViewAsType(source, R.id.layout_icon1, "field 'mLayoutIcon1'", FrameLayout.class);
        target.mLayoutIcon2 = Utils.findRequiredViewAsType(source, R.id.layout_icon2, "field 'mLayoutIcon2'", FrameLayout.class);
        target.mLayoutIcon3 = Utils.findRequiredViewAsType(source, R.id.layout_icon3, "field 'mLayoutIcon3'", FrameLayout.class);
        target.mIvPremium = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'mIvPremium'", AppCompatImageView.class);
        // iv_cancel only needs a click handler, so its view is not stored in the fragment.
        view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public final void unbind() {
        UnLockStickerFragment target = this.target;
        // A second call fails here because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the fragment from holding views of a layout it no longer
        // shows.
        target.mTextTitle = null;
        target.mTextDesc = null;
        target.mIvIcon1 = null;
        target.mIvIcon2 = null;
        target.mIvIcon3 = null;
        target.mProgress = null;
        target.mIvRetry = null;
        target.mBtnWatch = null;
        target.mBtnRemoveAd = null;
        target.mBtnRetry = null;
        target.mLayoutIcon1 = null;
        target.mLayoutIcon2 = null;
        target.mLayoutIcon3 = null;
        target.mIvPremium = null;

        // The anonymous listeners hold the fragment, so removing them breaks the link from the
        // views back to it.
        watchView.setOnClickListener(null);
        watchView = null;
        removeAdsView.setOnClickListener(null);
        removeAdsView = null;
        retryView.setOnClickListener(null);
        retryView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
