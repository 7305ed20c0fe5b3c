/*
 * Hosts the photo picker that sits below the collage editor: a GalleryMultiSelectGroupView reports
 * folder, photo and camera events through the callback methods here, and the fragment turns them
 * into ImageGalleryPresenter calls that load images into the collage grid. onViewCreated shrinks
 * the editor's middle area to make room for the gallery, and onDestroyView gives it back, restores
 * the hidden item views and clears the graphics selection. The camera URI and the isSingle flag
 * are saved in onSaveInstanceState and read back in onViewStateRestored, so a camera result still
 * arrives if the fragment was recreated. While the presenter loads, onStart hides the editing
 * layers and onFinished shows them again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.RecentUtils;
import com.jalralin.collagemaker.activity.callback.GalleryView;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.gallery.ui.GalleryMultiSelectGroupView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.CameraUriHelper;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageGalleryPresenter;
import com.jalralin.collagemaker.e.listener.TextEditView;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

/**
 * 选图界面
 */
public class ImageGalleryFragment extends BaseAttachFragment
        implements GalleryView, TextEditView, PhotoGridManager.GridLoadListener {
    @BindView(R.id.btn_cancel)
    AppCompatImageView mBtnCancel;
    @BindView(R.id.btn_apply)
    AppCompatImageView mBtnApply;
    @BindView(R.id.photo_folder)
    TextView mBtnSelectedFolder;
    @BindView(R.id.sign_more_less_view)
    AppCompatImageView mSignMoreLessView;
    @BindView(R.id.gallery_view)
    GalleryMultiSelectGroupView mGalleryGroupView;

    private Uri cameraImageUri;
    private boolean isSingle;

    /**
     * 创建P对象
     *
     * @return P对象
     */
    @Override
    protected final BasePresenter createPresenter() {
        // The presenter is built once, and the flag test on the gallery mode decides how it
        // behaves for this screen.
        return new ImageGalleryPresenter(ThumbnailDecoder.hasFlag8(getGalleryMode()));
    }

    /**
     * 计算Gallery显示区域
     *
     * @param maxPreviewWidth  :最大预览宽
     * @param maxPreviewHeight :最大预览高
     * @return : Gallery的显示区域
     */
    @Override
    protected final Rect getContentRect(int maxPreviewWidth, int maxPreviewHeight) {
        // Leaves out 50dp for the top bar and the gallery's default height; for example, 1200 px
        // maximum height, 150 px for 50dp and a 500 px gallery give a 0,0–width×550 content rect.
        int viewHeight = maxPreviewHeight - DimensionUtils.dpToPx(mContext, 50.0F)
                - GalleryMultiSelectGroupView.getDefaultHeight(mContext);
        return new Rect(0, 0, maxPreviewWidth, viewHeight);
    }

    /**
     * 获取布局文件Id
     *
     * @return :layout
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_gallery_layout;
    }

    /**
     * 初始化View
     *
     * @param view               :root View
     * @param savedInstanceState :保存信息
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taken from GraphicsManager first; onViewStateRestored may replace it from the saved
        // bundle after a recreation.
        isSingle = GraphicsManager.isBackgroundMode();
        showItemViewFlip();
        UiUtils.setAvenirHeavyTypeface(mContext, mBtnSelectedFolder);
        mGalleryGroupView.setTab(0);
        mGalleryGroupView.setListener(this);
        mGalleryGroupView.loadFolders();
        mGalleryGroupView.setCurrentIndex(getGalleryMode());
        editLayout.releaseViews();
        updateLayoutForGallery(true);
        // Delayed 100 ms so the padding is updated after the layout change made by
        // updateLayoutForGallery(true) has been applied.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public final void run() {
                editLayout.updateGalleryPadding();
            }
        }, 100L);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Marks the grid's current photos as already selected, so the gallery opens showing what
        // the collage holds.
        if (gridContainerItem != null) {
            mGalleryGroupView.setSelectedPaths(gridContainerItem.getFilePaths());
        }
        cameraImageUri = CameraUriHelper.getCameraUri(savedInstanceState);
        // On a first creation the bundle is null, and the value set in onViewCreated is kept.
        if (savedInstanceState != null) {
            isSingle = savedInstanceState.getBoolean("mIsSingle");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ImageGalleryPresenter)mPresenter).processActivityResult(mActivity, requestCode, resultCode, data, cameraImageUri);
    }

    /**
     * 页面显示
     */
    @Override
    public void onResume() {
        super.onResume();
        mGalleryGroupView.resumeView();
        // Runs on every resume, including a return from the camera, whenever a grid container
        // exists.
        if (gridContainerItem != null) {
            ((ImageGalleryPresenter)mPresenter).dismissGallery();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The URI is stored as a string and an empty string stands for no pending camera shot, so
        // the key is always written.
        outState.putString("IMAGE_PATH_FROM_CAMERA",
                cameraImageUri != null ? cameraImageUri.toString() : "");
        if (outState != null) {
            outState.putBoolean("mIsSingle", isSingle);
        }
    }

    /**
     * 页面暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        mGalleryGroupView.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGalleryGroupView.stopView();
    }

    /**
     * View销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses onViewCreated: the gallery is released, the middle layout goes back to weighted
        // sizing, and the item views and presenter gallery state are restored.
        mGalleryGroupView.destroyView();
        updateLayoutForGallery(false);
        hideItemViewFlip();
        ((ImageGalleryPresenter)mPresenter).showGallery();
        GraphicsManager.clearSelection();
    }

    /**
     * 获取当前类的名称
     *
     * @return : 类名
     */
    @Override
    protected final String getFragmentName() {
        return "ImageGalleryFragment";
    }

    /**
     * 返回模式
     *
     * @return :模式
     */
    private int getGalleryMode() {
        // Mode 6 is used when there are no arguments or when the key is missing.
        return getArguments() != null
                ? getArguments().getInt("Key.Gallery.Mode", 6)
                : 6;
    }

    /**
     * 选中当前图片所在的文件夹
     */
    public final void updateDisplaySize() {
        // Used to move the gallery to the folder of the photo selected in the editor; nothing
        // happens if GraphicsManager reports no valid item.
        GridImageItem item = GraphicsManager.getSelectedItem();
        if (GraphicsManager.isValidItem(item)) {
            String photoPath = PathUtils.fixGooglePhotosPath(item.getImagePath());
            mGalleryGroupView.selectFolder(photoPath);
        }
    }

    /**
     * 更新Gallery显示
     */
    private void updateLayoutForGallery(boolean isGallery) {
        // Skips all work when either layout is missing, such as before the base fragment has set
        // them up.
        if (middleLayout != null && editLayout != null) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) middleLayout.getLayoutParams();
            editLayout.setDragEnabled(isGallery);
            final int outWidth = DimensionUtils.getScreenHeight(mContext) -
                    DimensionUtils.dpToPx(mContext, 50.0F);
            final int outHeight = mGalleryGroupView.getViewHeight(mContext)
                    - DimensionUtils.dpToPx(mContext, 25.0F);
            if (isGallery) {
                // Gallery shown: the middle area gets a fixed height of screen height − (50dp +
                // gallery height), e.g. 1920 − (150 + 600) = 1170 px, with weight 0 so the fixed
                // height applies.
                params.height = DimensionUtils.getScreenHeight(mContext)
                        - (DimensionUtils.dpToPx(mContext, 50.0F) +
                        mGalleryGroupView.getViewHeight(mContext));
                params.weight = 0;
                LogUtils.log("ImageGalleryFragment", "layoutParams.height: " + params.height);
                editLayout.setContentSize(outWidth,outHeight);
            } else {
                // Gallery hidden: height 0 with weight 1 lets the middle area take all remaining
                // space in the LinearLayout.
                params.height = 0;
                params.weight = 1;
                params.gravity = Gravity.CENTER;
                editLayout.setContentSize(0, outHeight);
            }
            middleLayout.setLayoutParams(params);
        }
    }

    /**
     * 选图界面Apply按钮点击
     */
    @OnClick(R.id.btn_apply)
    public void onClickBtnApply(View view) {
        LogUtils.log("ImageGalleryFragment","选图Apply");
        // Apply and Cancel both only remove the fragment; the cleanup in onDestroyView runs in
        // both cases.
        FragmentFactory.removeFragment(mActivity, ImageGalleryFragment.class);
    }

    /**
     * 选图界面取消按钮点击
     */
    @OnClick(R.id.btn_cancel)
    public void onClickBtnCancel(View view) {
        LogUtils.log("ImageGalleryFragment","选图Cancel");
        FragmentFactory.removeFragment(mActivity, ImageGalleryFragment.class);
    }

    /**
     * 选图文件夹点击
     */
    @OnClick(R.id.btn_choose_folder)
    public void onClickBtnFolder(View view) {
        mGalleryGroupView.toggleFolders();
    }

    /**
     * 摄像头返回的图片
     *
     * @param filePath
     */
    @Override
    public final void setText(String filePath) {
        // Receives the path of a photo just taken with the camera; an empty path means no photo
        // and is ignored.
        if (TextUtils.isEmpty(filePath)) return;

        ArrayList<String> list = mGalleryGroupView.getSelectedPaths();
        if (ThumbnailDecoder.hasFlag2Or4(getGalleryMode())) {
            // Adds the photo to the collage only while fewer than 18 photos are selected, the same
            // limit that onStart uses for setAddEnabled.
            if (list.size() < 18) {
                list.add(filePath);
                mGalleryGroupView.addSelectedPath(filePath);
                mGalleryGroupView.setSelectedPaths(list);
                // Passes the gallery view's list after the update, so the collage reloads with the
                // new photo included.
                onCollageImagesSelected(mGalleryGroupView.getSelectedPaths());
            }
        }
        if (ThumbnailDecoder.hasFlag8(getGalleryMode())) {
            mGalleryGroupView.addFolderPath(filePath);
        }
        mGalleryGroupView.updateFolderPath(filePath);
        RecentUtils.addRecentFolder(mActivity, filePath);
        // Points the saved recent folder at "/Recent", where the new photo was just recorded by
        // RecentUtils.
        AppPreferences.setRecentPhotoFolder(mContext, "/Recent");
        mGalleryGroupView.resumeView();
    }

    @Override
    public final boolean isMultiSelect() {
        return true;
    }

    /**
     * 照相函数
     *
     * @param requestCode :请求码
     */
    @Override
    public final void onCameraRequested(int requestCode) {
        // The requestCode argument is not used; the gallery view's own code is passed, and the
        // returned URI is kept for processActivityResult.
        cameraImageUri =
                ((ImageGalleryPresenter)mPresenter).startUpCamera(this, mGalleryGroupView.getCameraRequestCode());
    }

    @Override
    public final int getMaxSelectCount() {
        return GraphicsManager.getMaxImageCount();
    }

    /**
     * 文件夹单选
     *
     * @param selectedFolderPath :单选文件路径
     */
    @Override
    public final void onFolderSelected(String selectedFolderPath) {
        ((ImageGalleryPresenter)mPresenter).replaceItem(selectedFolderPath);
    }

    /**
     * 批量选择
     *
     * @param list       :批量选择列表
     * @param folderPath :批量选择列表的路径
     */
    @Override
    public final void onFolderPhotosSelected(ArrayList<String> list, String folderPath) {
        AppPreferences.setRecentPhotoFolder(mContext, folderPath);
        onCollageImagesSelected(list);
    }

    /**
     * 打开文件夹
     *
     * @param folderPath ：文件夹路径
     */
    @Override
    public final void onFolderOpened(String folderPath) {

    }

    @Override
    public final void onCollageImagesSelected(ArrayList<String> list) {
        // No grid container means there is no collage to fill, so the selection is dropped.
        if (!hasGridContainerItem()) {
            return;
        }
        if (list != null && list.size() > 0) {
            LogUtils.log("ImageGalleryFragment", "本次拼图选图，张数：" + list.size());
            // A single-photo background layout turns into a normal collage once exactly two photos
            // are chosen; the current background id is saved again with the flag set to false.
            if (isSingle) {
                if (list.size() == 2) {
                    isSingle = false;
                    AppPreferences.setBackgroundId(mContext,
                            AppPreferences.getBackgroundId(mContext, true), false);
                }
            }
            gridContainerItem.resetSelectedIndex();
            // The default template is keyed on the photo count; for example, 3 photos store the
            // default template for 3 under count 3.
            AppPreferences.setTemplateDrawableId(mContext, list.size(),
                    ImageLayoutConfig.getDefaultTemplateDrawableId(list.size()));
            // Hands the presenter a copy, so maxDisplaySize itself is not changed by the load.
            Rect displayRect = new Rect(maxDisplaySize);
            ((ImageGalleryPresenter)mPresenter).loadImages(list, displayRect, null,null,true);
            GraphicsManager.clearSelection();
        }
    }

    /**
     * 文件夹更新
     *
     * @param folderPath :文件夹路径
     */
    @Override
    public final void updateFolderTitle(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) return;

        // The title is the last path segment; "Recent" in any letter case is shown as the
        // localized string.
        String folderName = PathUtils.getFileName(folderPath);
        mBtnSelectedFolder.setText(folderName);
        if (folderName.equalsIgnoreCase("Recent")) {
            mBtnSelectedFolder.setText(R.string.recent);
        }
    }

    /**
     * 向下箭头显示和隐藏
     *
     * @param isShown : 显示向上箭头或者向下箭头
     */
    @Override
    public final void onFolderListToggled(boolean isShown) {
        UiUtils.setImageResource(mSignMoreLessView,
                isShown ? R.drawable.ic_icon_arrow_up : R.drawable.ic_icon_arrow_down);
    }

    /**
     * 隐藏itemView ,background view 和 doodleView
     */
    @Override
    public final void onStart(int index) {
        // Called when loading starts: the editing layers are hidden until onFinished shows them
        // again.
        UiUtils.setVisibility(itemView, View.GONE);
        UiUtils.setVisibility(backgroundView, View.GONE);
        UiUtils.setVisibility(doodleView, View.GONE);
        hideSubViews();
        // Index 1 picks the single-photo layout, and adding stays enabled only below 18.
        setSingleLayout(index == 1);
        setAddEnabled(index < 18);
    }

    @Override
    public final void setSingleMode(boolean bSinglePan) {
        setSingleLayout(bSinglePan);
        // Single mode also turns off the bottom bar; nothing in this class turns it back on.
        setBottomBarEnabled(false);
    }

    /**
     * 显示当前图片在第几页
     * @param progress
     */
    @Override
    public final void onProgress(int progress) {
        setPageIndex(progress);
    }

    /**
     * 显示itemView ,Background View ,Doodle View
     */
    @Override
    public final void onFinished() {
        UiUtils.setVisibility(itemView, View.VISIBLE);
        UiUtils.setVisibility(backgroundView, View.VISIBLE);
        UiUtils.setVisibility(doodleView, View.VISIBLE);
        showSubViews();
        // Reverses onStart, then hides the loading indicator and asks for a redraw so the loaded
        // photos appear.
        hideLoading();
        requestRender();
    }
}
