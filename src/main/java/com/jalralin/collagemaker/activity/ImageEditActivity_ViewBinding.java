/*
 * Connects views from an inflated layout to the view fields of an ImageEditActivity, and later
 * clears those fields again. The constructor looks up each view by resource id under the given
 * root and assigns it straight into the matching activity field. unbind sets the same fields back
 * to null and drops the stored target. The target field is the only state the two share: it is set
 * once in the constructor and cleared on the first unbind, so a second unbind fails.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jyuj.sacdf.R;

/**
 * Butter Knife Unbinder for ImageEditActivity. Construct it with the activity and the view that
 * contains its layout. Call unbind exactly once when those references are no longer wanted.
 */
public class ImageEditActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. Null here is the only signal that the fields have already
     * been cleared.
     */
    private ImageEditActivity target;

    /**
     * Each lookup searches the given root for a resource id. The quoted "field '...'" text only
     * appears in the exception Butter Knife throws when a required view is missing or has the
     * wrong class. Lookups run in source order, so a failure partway leaves the earlier fields of
     * the activity already assigned.
     */
    public ImageEditActivity_ViewBinding(ImageEditActivity imageEditActivity, View view) {
        this.target = imageEditActivity;
        // findRequiredViewAsType also casts the found view. For example, if btn_back were inflated
        // as a FrameLayout, this line would throw instead of assigning mBtnBack.
        imageEditActivity.mBtnBack = Utils.findRequiredViewAsType(view, R.id.btn_back, "field 'mBtnBack'", LinearLayout.class);
        imageEditActivity.mBtnSave = Utils.findRequiredViewAsType(view, R.id.btn_save, "field 'mBtnSave'", FrameLayout.class);
        imageEditActivity.mEditPage = Utils.findRequiredViewAsType(view, R.id.edit_page, "field 'mEditPage'", TextView.class);
        // findRequiredView returns a plain View with no cast. This and the other untyped lookups
        // work only because their fields accept any View, so changing such a field to a narrower
        // type also means switching the lookup to the typed form.
        imageEditActivity.mSwapLayout = Utils.findRequiredView(view, R.id.btn_swap, "field 'mSwapLayout'");
        imageEditActivity.mCropLayout = Utils.findRequiredView(view, R.id.btn_menu_crop, "field 'mCropLayout'");
        imageEditActivity.mFilterLayout = Utils.findRequiredView(view, R.id.btn_menu_filter, "field 'mFilterLayout'");
        imageEditActivity.mGalleryLayout = Utils.findRequiredView(view, R.id.btn_gallery, "field 'mGalleryLayout'");
        imageEditActivity.mFlipHLayout = Utils.findRequiredView(view, R.id.btn_flip_h, "field 'mFlipHLayout'");
        imageEditActivity.mFlipVLayout = Utils.findRequiredView(view, R.id.btn_flip_v, "field 'mFlipVLayout'");
        imageEditActivity.mRotateLayout = Utils.findRequiredView(view, R.id.btn_rotate, "field 'mRotateLayout'");
        // mInsideLayout is cast to LinearLayout, unlike the neighbouring button views, which are
        // bound untyped.
        imageEditActivity.mInsideLayout = Utils.findRequiredViewAsType(view, R.id.btn_inside, "field 'mInsideLayout'", LinearLayout.class);
        imageEditActivity.mDeleteLayout = Utils.findRequiredView(view, R.id.btn_delete, "field 'mDeleteLayout'");
        imageEditActivity.mTvRotate = Utils.findRequiredViewAsType(view, R.id.tv_rotate, "field 'mTvRotate'", TextView.class);
        imageEditActivity.mBtnTattooCancel = Utils.findRequiredViewAsType(view, R.id.btn_tattoo_cancel, "field 'mBtnTattooCancel'", TextView.class);
        imageEditActivity.mBtnTattooApply = Utils.findRequiredViewAsType(view, R.id.btn_tattoo_apply, "field 'mBtnTattooApply'", TextView.class);
        imageEditActivity.mIvRotate = Utils.findRequiredViewAsType(view, R.id.iv_rotate, "field 'mIvRotate'", AppCompatImageView.class);
        imageEditActivity.mTopToolBarLayout = Utils.findRequiredViewAsType(view, R.id.top_tool_bar_layout, "field 'mTopToolBarLayout'", RelativeLayout.class);
        // Field names do not always match ids: mPreviewLayout comes from middle_layout. When
        // renaming either side, go by the id passed here.
        imageEditActivity.mPreviewLayout = Utils.findRequiredViewAsType(view, R.id.middle_layout, "field 'mPreviewLayout'", FrameLayout.class);
        imageEditActivity.mEditToolsMenu = Utils.findRequiredViewAsType(view, R.id.edit_tools_menu, "field 'mEditToolsMenu'", EditToolsMenuLayout.class);
        imageEditActivity.mItemView = Utils.findRequiredViewAsType(view, R.id.item_view, "field 'mItemView'", ItemView.class);
        imageEditActivity.mBackgroundView = Utils.findRequiredViewAsType(view, R.id.background_view, "field 'mBackgroundView'", BackgroundView.class);
        imageEditActivity.mEditLayoutView = Utils.findRequiredViewAsType(view, R.id.edit_layout, "field 'mEditLayoutView'", EditLayoutView.class);
        imageEditActivity.mImgAlignLineV = Utils.findRequiredViewAsType(view, R.id.img_alignline_v, "field 'mImgAlignLineV'", ImageView.class);
        imageEditActivity.mImgAlignLineH = Utils.findRequiredViewAsType(view, R.id.img_alignline_h, "field 'mImgAlignLineH'", ImageView.class);
        // Both collage menu containers are bound only as ViewGroup, so the layout may use any
        // container class for them.
        imageEditActivity.mCollageMenuLayout = Utils.findRequiredViewAsType(view, R.id.collage_menu_layout, "field 'mCollageMenuLayout'", ViewGroup.class);
        imageEditActivity.mCollageMenu = Utils.findRequiredViewAsType(view, R.id.collage_menu, "field 'mCollageMenu'", ViewGroup.class);
        imageEditActivity.mEditText = Utils.findRequiredViewAsType(view, R.id.edittext_input, "field 'mEditText'", EditText.class);
        imageEditActivity.mEditTextLayout = Utils.findRequiredViewAsType(view, R.id.edit_text_layout, "field 'mEditTextLayout'", ViewGroup.class);
        imageEditActivity.mSwapToastView = Utils.findRequiredViewAsType(view, R.id.swap_toast_message, "field 'mSwapToastView'", TextView.class);
        imageEditActivity.mSwapOverlapView = Utils.findRequiredViewAsType(view, R.id.swap_overlap_view, "field 'mSwapOverlapView'", SwapOverlapView.class);
        imageEditActivity.mDoodleView = Utils.findRequiredViewAsType(view, R.id.doodle_view, "field 'mDoodleView'", DoodleView.class);
        imageEditActivity.mRatioAndBgLayout = Utils.findRequiredViewAsType(view, R.id.ratio_and_bg_layout, "field 'mRatioAndBgLayout'", LinearLayout.class);
        imageEditActivity.mBtnRatio = Utils.findRequiredViewAsType(view, R.id.btn_ratio, "field 'mBtnRatio'", TextView.class);
        // The background button itself is bound untyped, while its label tv_background, on the
        // next line, is bound as a TextView.
        imageEditActivity.mBtnBackground = Utils.findRequiredView(view, R.id.btn_background, "field 'mBtnBackground'");
        imageEditActivity.mTvBackground = Utils.findRequiredViewAsType(view, R.id.tv_background, "field 'mTvBackground'", TextView.class);
        imageEditActivity.mMenuMask = Utils.findRequiredView(view, R.id.collage_menu_mask, "field 'mMenuMask'");
        imageEditActivity.mBottomLayout = Utils.findRequiredViewAsType(view, R.id.bottom_layout, "field 'mBottomLayout'", FrameLayout.class);
        imageEditActivity.mMaskView = Utils.findRequiredViewAsType(view, R.id.full_mask, "field 'mMaskView'", FrameLayout.class);
        imageEditActivity.mNewMarkBgSingle = Utils.findRequiredView(view, R.id.new_mark_background_single, "field 'mNewMarkBgSingle'");
        // ad_layout is required like every other id. A layout variant without it makes the
        // constructor throw after every earlier field has been set.
        imageEditActivity.mBannerAdLayout = Utils.findRequiredViewAsType(view, R.id.ad_layout, "field 'mBannerAdLayout'", ViewGroup.class);
    }

    @Override // butterknife.Unbinder
    public final void unbind() {
        ImageEditActivity imageEditActivity = this.target;
        // Guards against a second call. Once target is null, any further unbind throws
        // IllegalStateException instead of silently doing nothing.
        if (imageEditActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, and the activity is kept in a local variable. The
        // later assignments still reach the activity, and this binding stops referencing it.
        this.target = null;
        // Each field is set to null so the view can be garbage-collected once nothing else holds
        // it. Any later code in the activity that touches these fields will get null.
        imageEditActivity.mBtnBack = null;
        imageEditActivity.mBtnSave = null;
        imageEditActivity.mEditPage = null;
        imageEditActivity.mSwapLayout = null;
        imageEditActivity.mCropLayout = null;
        imageEditActivity.mFilterLayout = null;
        imageEditActivity.mGalleryLayout = null;
        imageEditActivity.mFlipHLayout = null;
        imageEditActivity.mFlipVLayout = null;
        imageEditActivity.mRotateLayout = null;
        imageEditActivity.mInsideLayout = null;
        imageEditActivity.mDeleteLayout = null;
        imageEditActivity.mTvRotate = null;
        imageEditActivity.mBtnTattooCancel = null;
        imageEditActivity.mBtnTattooApply = null;
        imageEditActivity.mIvRotate = null;
        imageEditActivity.mTopToolBarLayout = null;
        imageEditActivity.mPreviewLayout = null;
        imageEditActivity.mEditToolsMenu = null;
        imageEditActivity.mItemView = null;
        imageEditActivity.mBackgroundView = null;
        imageEditActivity.mEditLayoutView = null;
        imageEditActivity.mImgAlignLineV = null;
        imageEditActivity.mImgAlignLineH = null;
        imageEditActivity.mCollageMenuLayout = null;
        imageEditActivity.mCollageMenu = null;
        imageEditActivity.mEditText = null;
        imageEditActivity.mEditTextLayout = null;
        imageEditActivity.mSwapToastView = null;
        imageEditActivity.mSwapOverlapView = null;
        imageEditActivity.mDoodleView = null;
        imageEditActivity.mRatioAndBgLayout = null;
        imageEditActivity.mBtnRatio = null;
        imageEditActivity.mBtnBackground = null;
        imageEditActivity.mTvBackground = null;
        imageEditActivity.mMenuMask = null;
        imageEditActivity.mBottomLayout = null;
        imageEditActivity.mMaskView = null;
        imageEditActivity.mNewMarkBgSingle = null;
        // This is the last field the constructor bound. A new binding added above must also be
        // nulled here, or the activity keeps that view after unbind.
        imageEditActivity.mBannerAdLayout = null;
    }
}
