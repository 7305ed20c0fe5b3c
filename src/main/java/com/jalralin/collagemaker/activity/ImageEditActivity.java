/*
 * Runs the photo edit and collage screen: it reads the image paths from saved state or the
 * launching intent, picks layout points for that many images and hands them to the presenter's
 * loadImages, which then drives this activity back through the view methods below (showLoading,
 * setPageIndex, requestRender, showFragment and the rest). Touch callbacks from ItemView are
 * forwarded to the presenter first and then used to bring whichever tool fragment is visible in
 * line with the new selection. Event bus registration in onCreate and removal in onDestroy bracket
 * onEvent, which routes menu actions to the presenter, refreshes background panels and opens the
 * result screen after an unlock. Shared state lives mostly in the static GraphicsManager and
 * AppConfig, while the autoShow fields carry a one-time request to open a store panel that
 * showToolbar consumes.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.EventBusUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.callback.EditActivityCallback;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBackgroundFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageBodyFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageCollageFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageGalleryFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageHairColorFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRatioFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRotateFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.LayoutFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.RemoveWaterMarkFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextBackgroundPanel;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextColorPanel;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextFontPanel;
import com.jalralin.collagemaker.activity.fragment.imagefragment.TextSnapPanel;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooColorFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.gallery.adapter.MediaStoreManager;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.activity.widget.RookieTipsView;
import com.jalralin.collagemaker.advertisement.BannerAdManager;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.advertisement.model.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.appdata.PhotoStateStore;
import com.jalralin.collagemaker.event.MenuAction;
import com.jalralin.collagemaker.event.EditorRefreshEvent;
import com.jalralin.collagemaker.event.UnlockEvent;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageEditPresenterImpl;
import com.jalralin.collagemaker.e.listener.ItemEditView;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.SwapOverlapView;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.report.UsageTracker;
import com.jalralin.collagemaker.store.RemoveAdDetailFragment;
import com.jalralin.collagemaker.store.StickerDetailFragment;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreBgFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click handler, as the EditActivityCallback and action listener registered on
 * ItemView in onCreate, and as the ItemEditView whose methods toggle views, panels and progress on
 * request.
 */
public class ImageEditActivity extends BaseMvpActivity
        implements View.OnClickListener, EditActivityCallback, ItemEditView, ItemView.ItemActionListener {

    /**
     * Starts true, but onCreate replaces it with the intent extra whenever the paths come from the
     * intent, and forces it false when there is at most one path. On a restore, onCreate leaves
     * the default and onRestoreInstanceState sets the value afterwards.
     */
    private boolean fastCollage = true;
    /**
     * Becomes true the first time the collage menu is wide enough to play its slide-in animation.
     * From then on, setStickerEnabled only scrolls the menu back to its start.
     */
    private boolean hasScrolledCollageMenu = false;
    /**
     * Stays null until the first showGuideTips call inflates it from the ViewStub. After that the
     * same instance is reused.
     */
    private RookieTipsView rookieTipsView;

    /**
     * Name of the store item to open on arrival. showToolbar clears it after one use so the panel
     * opens only once. It is also forwarded to the crop screen.
     */
    private String autoShowName;
    /**
     * Chooses the panel that showToolbar opens: 0 stickers, 1 tattoo, 2 filter, 3 text, 4
     * background. Other values open nothing. The intent default is 1, but the restore default is
     * 0.
     */
    private int autoShowType;
    /**
     * Taken from the intent's EXTRA_KEY_MODE. When no autoShowName is pending, showToolbar opens
     * the tattoo panel for 4, the hair colour panel for 512, and the body panel for any other
     * non-zero value when showBody is set.
     */
    private int editMode = 0;
    /**
     * Passed on only with tattoo requests (type 1), as STICKER_SUB_TYPE in the fragment bundle.
     */
    private int stickerSubType;
    /**
     * Last recorded orientation. It is written in onCreate, onPause and onRestoreInstanceState,
     * and compared in onConfigurationChanged.
     */
    private int orientation;
    /**
     * True only when the app is in neither collage nor single-edit mode. showToolbar needs it
     * before opening the body panel for a non-zero editMode.
     */
    private boolean showBody;

    @BindView(R.id.background_view)
    BackgroundView mBackgroundView;

    @BindView(R.id.doodle_view)
    DoodleView mDoodleView;

    /**
     * Hosts the progress display and the layer invalidation behind requestRender.
     * isProgressShowing, which gates clicks and back presses, reads its state.
     */
    @BindView(R.id.edit_layout)
    EditLayoutView mEditLayoutView;

    /**
     * Touch layer for the graphics items. Its callbacks arrive in the onTouchDownItem,
     * onSingleTapItem and other on* methods below.
     */
    @BindView(R.id.item_view)
    ItemView mItemView;

    @BindView(R.id.middle_layout)
    FrameLayout mPreviewLayout;

    @BindView(R.id.ad_layout)
    ViewGroup mBannerAdLayout;

    @BindView(R.id.btn_back)
    LinearLayout mBtnBack;

    @BindView(R.id.btn_save)
    FrameLayout mBtnSave;

    @BindView(R.id.ratio_and_bg_layout)
    LinearLayout mRatioAndBgLayout;

    @BindView(R.id.btn_ratio)
    TextView mBtnRatio;

    @BindView(R.id.btn_background)
    View mBtnBackground;

    @BindView(R.id.tv_background)
    TextView mTvBackground;

    @BindView(R.id.edit_text_layout)
    ViewGroup mEditTextLayout;

    @BindView(R.id.bottom_layout)
    FrameLayout mBottomLayout;

    @BindView(R.id.tv_rotate)
    TextView mTvRotate;

    @BindView(R.id.iv_rotate)
    AppCompatImageView mIvRotate;

    @BindView(R.id.edit_page)
    TextView mEditPage;

    @BindView(R.id.btn_tattoo_apply)
    TextView mBtnTattooApply;

    @BindView(R.id.btn_tattoo_cancel)
    TextView mBtnTattooCancel;

    /**
     * setStickerEnabled casts this view to HorizontalScrollView, so the layout must declare it as
     * one.
     */
    @BindView(R.id.collage_menu)
    ViewGroup mCollageMenu;

    /**
     * Container of the swap, crop, flip, rotate and delete buttons. onBackPressed checks whether
     * it is shown to decide if back only closes this menu.
     */
    @BindView(R.id.collage_menu_layout)
    ViewGroup mCollageMenuLayout;

    @BindView(R.id.btn_delete)
    View mDeleteLayout;

    @BindView(R.id.btn_swap)
    View mSwapLayout;

    @BindView(R.id.btn_rotate)
    View mRotateLayout;

    @BindView(R.id.btn_menu_crop)
    View mCropLayout;

    @BindView(R.id.btn_gallery)
    View mGalleryLayout;

    /**
     * Click target behind the collage menu, wired to the same presenter listener as the buttons.
     * setStickerEnabled sets its height to 70 or 180 dp.
     */
    @BindView(R.id.collage_menu_mask)
    View mMenuMask;

    @BindView(R.id.btn_menu_filter)
    View mFilterLayout;

    @BindView(R.id.btn_flip_h)
    View mFlipHLayout;

    @BindView(R.id.btn_flip_v)
    View mFlipVLayout;

    @BindView(R.id.img_alignline_v)
    ImageView mImgAlignLineV;

    @BindView(R.id.img_alignline_h)
    ImageView mImgAlignLineH;

    @BindView(R.id.swap_overlap_view)
    SwapOverlapView mSwapOverlapView;

    /**
     * Hint line for swapping photos. It is hidden on back, save and pause, and when a
     * non-swappable item is selected again.
     */
    @BindView(R.id.swap_toast_message)
    TextView mSwapToastView;

    /**
     * onScaleTypeChanged expects exactly two children here, an icon first and a label second.
     */
    @BindView(R.id.btn_inside)
    LinearLayout mInsideLayout;

    @BindView(R.id.top_tool_bar_layout)
    RelativeLayout mTopToolBarLayout;

    /**
     * Receives the soft keyboard whenever text editing starts.
     */
    @BindView(R.id.edittext_input)
    EditText mEditText;

    @BindView(R.id.full_mask)
    FrameLayout mMaskView;

    @BindView(R.id.edit_tools_menu)
    EditToolsMenuLayout mEditToolsMenu;

    /**
     * Badge on the background button. The first background click hides it and disables it in
     * preferences.
     */
    @BindView(R.id.new_mark_background_single)
    View mNewMarkBgSingle;

    /**
     * Every "(ImageEditPresenterImpl) presenter" cast in this class relies on this method
     * returning that type.
     */
    @Override
    protected final BasePresenter createPresenter() {
        return new ImageEditPresenterImpl();
    }

    @Override
    protected final String getTagName() {
        return "ImageEditActivity";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_edit;
    }

    /**
     * Builds the screen once. It reads the launch extras, styles and wires the buttons, then
     * resolves the image paths and starts loading them. With no paths at all, it returns to the
     * image picker instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("ImageEditActivity", "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        LogUtils.log("ImageEditActivity", "isGridContainerItemValid=" + GraphicsManager.isGridContainerItemValid());
        LogUtils.log("ImageEditActivity", "gridImageItemSize=" + GraphicsManager.getGridImageItemSize());
        // Returns when the inherited initialized flag is already set, before event bus
        // registration, listener wiring or image loading.
        if (initialized) return;

        // Registration makes onEvent receive posted objects. onDestroy removes it.
        EventBus.getDefault().register(this);

        orientation = getResources().getConfiguration().orientation;
        // The launch extras seed the panel and mode that showToolbar opens once the presenter
        // calls it.
        autoShowName = getIntent().getStringExtra("STORE_AUTOSHOW_NAME");
        autoShowType = getIntent().getIntExtra("STORE_AUTOSHOW_TYPE", 1);
        stickerSubType = getIntent().getIntExtra("STICKER_SUB_TYPE", 0);
        editMode = getIntent().getIntExtra("EXTRA_KEY_MODE", 0);

        mEditPage.setTypeface(FontUtils.getTypeface(this, "Roboto-Medium.ttf"));
        mEditPage.setText(AppConfig.isCollageMode() ? R.string.collage : R.string.edit);
        // Computed from the app-wide mode at creation, then saved and restored with the instance
        // state.
        showBody = !AppConfig.isCollageMode() && !AppConfig.isSingleEdit();

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);

        // The save label is not a bound field, so it is looked up here and then uppercased and
        // given its own typeface.
        final TextView tvSave = (TextView) findViewById(R.id.tv_save);
        UiUtils.setUpperCaseText(tvSave, this);
        UiUtils.setUpperCaseText(mBtnTattooApply, this);
        UiUtils.setUpperCaseText(mBtnTattooCancel, this);
        tvSave.setTypeface(UiUtils.getAvenirHeavyTypeface(this));

        mItemView.setItemActionListener(this);
        mItemView.setEditActivityCallback(this);

        mBtnRatio.setOnClickListener(this);
        mBtnBackground.setOnClickListener(this);
        UiUtils.setUpperCaseText(mBtnRatio, this);
        UiUtils.setUpperCaseText(mTvBackground, this);
        mBtnRatio.setTypeface(FontUtils.getTypeface(this, "Roboto-Medium.ttf"));
        mTvBackground.setTypeface(FontUtils.getTypeface(this, "Roboto-Medium.ttf"));

        // Sizes the menu's children before the listeners are attached. setStickerEnabled repeats
        // this whenever the menu is shown.
        UiUtils.fitChildWidths(this, mCollageMenu);
        // A single listener created by the presenter serves every collage menu button and the mask
        // behind them, so the presenter distinguishes them itself.
        View.OnClickListener menuClickListener = ((ImageEditPresenterImpl) presenter).createMenuClickListener();
        UiUtils.setClickListener(mSwapLayout, menuClickListener);
        UiUtils.setClickListener(mCropLayout, menuClickListener);
        UiUtils.setClickListener(mFilterLayout, menuClickListener);
        UiUtils.setClickListener(mGalleryLayout, menuClickListener);
        UiUtils.setClickListener(mFlipHLayout, menuClickListener);
        UiUtils.setClickListener(mFlipVLayout, menuClickListener);
        UiUtils.setClickListener(mRotateLayout, menuClickListener);
        UiUtils.setClickListener(mDeleteLayout, menuClickListener);
        UiUtils.setClickListener(mInsideLayout, menuClickListener);
        UiUtils.setClickListener(mMenuMask, menuClickListener);
        UiUtils.applyTypeface(this, mCollageMenuLayout, FontUtils.getTypeface
                (this, "Roboto-Regular.ttf"), true, false);

        // Read only for the log line below. The branch at the position-mode reset reads the same
        // extra again.
        final boolean isFromResult = getIntent() != null && getIntent().getBooleanExtra(
                "EXTRA_KEY_FROM_RESULT_PAGE", false);
        LogUtils.log("ImageEditActivity", "isFromResultActivity=" + isFromResult);

        // Non-null only when the intent marks a return from cropping. It is then handed to
        // loadImages together with the paths.
        ISCropFilter isCropFilter = getCropFilter();

        LogUtils.log("ImageEditActivity", "getFilePaths, savedInstanceState=" + savedInstanceState);
        // Saved state wins. The intent paths and the fast-collage flag are read only when the
        // restore gives null or an empty list.
        ArrayList<String> filePaths = PhotoStateStore.loadFilePaths(savedInstanceState);
        LogUtils.log("ImageEditActivity", "restoreFilePaths:" + filePaths);
        if (filePaths == null || filePaths.size() <= 0) {
            LogUtils.log("ImageEditActivity", "from savedInstanceState get file paths failed");
            filePaths = getIntent().getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
            fastCollage = getIntent().getBooleanExtra("EXTRA_KEY_FAST_COLLAGE", false);
            // For example, a single path with EXTRA_KEY_FAST_COLLAGE true still ends with
            // fastCollage false. A null list leaves the extra's value as it is.
            if (filePaths != null && filePaths.size() <= 1) {
                fastCollage = false;
            }
        }

        if (filePaths == null) {
            AnalyticsTracker.trackEventAfterInit(this, "ImageEdit", "FilePaths", "null");
        }

        LogUtils.log("ImageEditActivity", "filePaths=" + filePaths + ", size=" + (filePaths != null ?
                filePaths.size() : -1));
        // A null or empty list cannot build a layout, so the user goes back to the picker with a
        // toast from returnToImagePicker.
        if (filePaths == null || filePaths.size() == 0) {
            returnToImagePicker();
        } else {
            Rect rect = UiUtils.getContentRect(this);
            // Layout points depend only on the image count. For example, three paths ask
            // ImageLayoutConfig for the three-image layout, and the content rect bounds where it
            // is placed.
            PointF[][] pointFs = ImageLayoutConfig.getLayoutPoints(this, filePaths.size());
            LogUtils.log("ImageEditActivity", "Layout pointFs=" + (pointFs != null ? pointFs.length : null));

            // Unless the screen was reopened from cropping or from the result page, the stored
            // position mode is reset. On a restore it takes the saved "PositionMode" (written by
            // onSaveInstanceState), otherwise 7. Returns from crop or result keep the stored
            // preference.
            if (getIntent() == null || (!getIntent().getBooleanExtra("FROM_CROP", false) &&
                    !getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false))) {
                final int mode = savedInstanceState != null ? savedInstanceState.getInt(
                        "PositionMode", 7) : 7;
                AppPreferences.setImagePositionMode(this, mode);
            }

            ((ImageEditPresenterImpl) presenter).loadImages(filePaths, rect, pointFs, isCropFilter, false);

            // Runs after image loading has been requested and is skipped if the menu view is
            // absent.
            if (mEditToolsMenu != null) {
                mEditToolsMenu.initMenu();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reacts only when the orientation differs from the one last recorded (at create, pause
        // or restore).
        if (orientation != newConfig.orientation) {
            // The new value is stored before the presenter is called, so a repeated event with the
            // same orientation does nothing.
            orientation = newConfig.orientation;
            ((ImageEditPresenterImpl) presenter).onActivityResumed(this);
        }
    }

    /**
     * Returns null unless FROM_CROP is true. onCreate and showImageList both call it, so every
     * reload in this instance passes the intent's crop filter to loadImages.
     */
    private ISCropFilter getCropFilter() {
        ISCropFilter isCropFilter = null;
        if (getIntent() != null && getIntent().getBooleanExtra("FROM_CROP", false)) {
            isCropFilter = getIntent().getParcelableExtra("CROP_FILTER");
        }
        LogUtils.log("ImageEditActivity", "ISCropFilter=" + isCropFilter);
        return isCropFilter;
    }

    /**
     * Handles the top-bar buttons. The shared "sclick:button-click" throttle drops rapid repeat
     * taps, and any click is ignored while progress is shown.
     */
    @Override
    public void onClick(final View v) {
        if (!RequestThrottle.tryAcquire("sclick:button-click")
                || isProgressShowing()) {
            return;
        }

        // Builds the analytics suffix for the ratio and background clicks from the current edit
        // mode. For example, mode 16 makes a ratio tap log "RatioSlim". Mode 2 gives "Edit" only
        // in background mode and otherwise keeps "Collage"; unlisted modes also keep "Collage".
        String bottomMenu = "Collage";
        switch (AppConfig.getEditMode()) {
            case 1:
                bottomMenu = "BodyShape";
                break;
            case 2:
                if (GraphicsManager.isBackgroundMode()) {
                    bottomMenu = "Edit";
                }
                break;
            case 4:
                bottomMenu = "DressUp";
                break;
            case 8:
                bottomMenu = "Height";
                break;
            case 16:
                bottomMenu = "Slim";
                break;
            case 32:
                bottomMenu = "Edit";
                break;
            default:
                break;
        }

        switch (v.getId()) {
            case R.id.btn_back:
                LogUtils.log("TesterLog-Image Edit", "点击Back按钮");
                FirebaseAnalyticsHelper.logSelectContent(this,
                        "Click_Editor", "BtnBack");
                // The swap hint is hidden before leaving so it does not stay on screen over the
                // picker.
                UiUtils.setVisible(mSwapToastView, false);
                AppStatus.exitToPicker(this, true);
                break;
            case R.id.btn_ratio:
                FirebaseAnalyticsHelper.logSelectContent(this,
                        "Click_Editor",
                        "Ratio" + bottomMenu);
                // Both panels get a centre point 107.5 dp to either side of the screen middle and
                // 61 dp from the top. On a 1080 px wide screen at 3x density, 107.5 dp is about
                // 322 px, so ratio gets about (1080 - 322) / 2 = 379 and background about (1080 +
                // 322) / 2 = 701.
                FragmentFactory.replaceFragmentInContainer(this, ImageRatioFragment.class,
                        new BundleBuilder().putInt("CENTRE_X", (DimensionUtils
                                .getScreenWidth(this) - DimensionUtils.dpToPx(this, 107.5f)) / 2)
                                .putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61f)).build(),
                        R.id.fragment_collage_layout, true);
                break;
            case R.id.btn_background:
                FirebaseAnalyticsHelper.logSelectContent(this,
                        "Click_Editor",
                        "Background" + bottomMenu);
                // The new badge is cleared only once. The preference keeps it hidden on later
                // visits.
                if (UiUtils.isViewShown(mNewMarkBgSingle)) {
                    UiUtils.setVisible(mNewMarkBgSingle, false);
                    AppPreferences.disableBgNewMark(this);
                }
                FragmentFactory.replaceFragmentInContainer(this,
                        BackgroundFragment.class, new BundleBuilder().putInt(
                                "CENTRE_X", (DimensionUtils.getScreenWidth
                                        (this) + DimensionUtils.dpToPx(this, 107.5f)) / 2)
                                .putInt("CENTRE_Y", DimensionUtils.dpToPx(this, 61f)).build(),
                        R.id.fragment_collage_layout, true);
                break;
            case R.id.btn_save:
                LogUtils.log("TesterLog-Save", "点击保存图片按钮");
                FirebaseAnalyticsHelper.logSelectContent(this,
                        "Click_Editor",
                        "BtnSave");
                UiUtils.setVisible(mSwapToastView, false);
                // Records in preferences that save was pressed, before either path below runs.
                AppPreferences.getPreferences(this)
                        .edit()
                        .putBoolean("IsClickSave",
                                true)
                        .apply();

                // When an unlock is required, the unlock panel is shown instead. A later
                // UnlockEvent of type 1 reaches showResultActivity through onEvent.
                if (GraphicsManager.shouldShowUnlock(getApplicationContext())) {
                    FragmentFactory.showUnlockStickerFragment(this, 1);
                } else {
                    showResultActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the result screen with the file paths currently held by GraphicsManager and finishes
     * this one. It does nothing while the app is exiting. Clearing the save path and the media
     * store listener first means the result screen starts without leftover save state.
     */
    private void showResultActivity() {
        LogUtils.log("ImageEditActivity", "AppExitStatus=" + AppStatus.isExiting());
        if (!AppStatus.isExiting()) {
            Intent intent = new Intent();
            PhotoGridManager.getInstance(this).setSavePath(null);
            MediaStoreManager.getInstance(null).setListener(null);
            ArrayList<String> filePaths = GraphicsManager.getFilePaths();
            LogUtils.log("ImageEditActivity", "showImageResultActivity-filePaths=" + filePaths);
            intent.putStringArrayListExtra("EXTRA_KEY_LIST_PATHS", filePaths);
            intent.setClass(this, ImageResultActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Receives every posted object and dispatches by type. An UnlockEvent of any type other than 1
     * is ignored.
     */
    @Override
    @Subscribe
    public void onEvent(final Object event) {
        // Menu actions, including those posted by setTextEditMode, are handled entirely by the
        // presenter.
        if (event instanceof MenuAction) {
            final MenuAction menuAction = (MenuAction) event;
            ((ImageEditPresenterImpl) presenter).handleMenuAction(this, menuAction);
        } else if (event instanceof EditorRefreshEvent) {
            // The background panel can sit either inside ImageCollageFragment's child manager or
            // directly in this activity, so both places are searched. Only the one found is
            // refreshed.
            final BackgroundFragment backgroundFragment;
            if (FragmentVisibility.isFragmentVisible(ImageEditActivity.this,
                    ImageCollageFragment.class)) {
                ImageCollageFragment fragment = FragmentFactory.findFragment
                        (ImageEditActivity.this, ImageCollageFragment.class);
                if (fragment != null) {
                    backgroundFragment = FragmentFactory.findFragmentInManager(fragment
                                    .getChildFragmentManager(),
                            BackgroundFragment.class);
                } else {
                    backgroundFragment = null;
                }
            } else if (FragmentVisibility.isFragmentVisible(ImageEditActivity.this,
                    BackgroundFragment.class)) {
                backgroundFragment = FragmentFactory.findFragment(ImageEditActivity.this,
                        BackgroundFragment.class);
            } else {
                backgroundFragment = null;
            }
            if (backgroundFragment != null) {
                backgroundFragment.refreshSelection();
            }
        } else if (event instanceof UnlockEvent && ((UnlockEvent) event).type == 1) {
            showResultActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        UsageTracker.trackStart();
    }

    /**
     * Items that became invalid while the screen was away (for example, deleted photos) are
     * removed on every resume before the banner is shown. The card ad argument 4 matches the one
     * onPause passes to disable.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ImageEditPresenterImpl) presenter).removeInvalidItems();
        BannerAdManager.getInstance().showBanner(mBannerAdLayout);
        CardAdManager.getInstance().preload(4);
        InterstitialAdManager.scheduleRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes what onResume started: the banner is hidden, the interstitial refresh cancelled
        // and the card ads disabled.
        BannerAdManager.getInstance().hideBanner();
        InterstitialAdManager.cancelRefresh();
        CardAdManager.getInstance().disable(4);
        UiUtils.setVisible(mSwapToastView, false);
        // Recording the orientation on pause lets onConfigurationChanged notice a rotation that
        // happened while the screen was paused.
        orientation = getResources().getConfiguration().orientation;
    }

    /**
     * Saves the grid's item paths and the screen fields so a recreated activity can rebuild the
     * same collage. onCreate reads "PositionMode" back, and onRestoreInstanceState reads the other
     * fields.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        final GridContainerItem item = GraphicsManager.getGridContainer();
        LogUtils.log("ImageEditBundle", "item=" + item);
        if (item != null) {
            // Paths are saved only when a grid container exists. Otherwise the next onCreate falls
            // back to the intent paths.
            PhotoStateStore.saveFilePaths(outState, item.getGridItems());
        }
        outState.putBoolean("KEY_ENABLED_SHOW_COLLAGE_LAYOUT", fastCollage);
        outState.putInt("mScreenOrientation", orientation);
        outState.putBoolean("mShowBody", showBody);
        outState.putString("mAutoShowName", autoShowName);
        outState.putInt("mAutoShowType", autoShowType);
        outState.putInt("mAutoShowStickerSubType", stickerSubType);
        outState.putInt("PositionMode", GraphicsManager
                .getPositionMode());
    }

    /**
     * Runs after onCreate has already loaded the images, so these values only affect later calls
     * such as showToolbar and the next save. Missing keys default to portrait, false, null, 0 and
     * 0.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PhotoStateStore.loadFilePaths(savedInstanceState);
        fastCollage = PhotoStateStore.isFastCollage(savedInstanceState);
        orientation = savedInstanceState.getInt("mScreenOrientation",
                Configuration.ORIENTATION_PORTRAIT);
        showBody = savedInstanceState.getBoolean("mShowBody", false);
        autoShowName = savedInstanceState.getString("mAutoShowName");
        autoShowType = savedInstanceState.getInt("mAutoShowType", 0);
        stickerSubType = savedInstanceState.getInt("mAutoShowStickerSubType", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("ImageEditActivity", "onDestroy");
        // Matches the registration in onCreate so no further events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is resolved by the first matching state, in this order: progress shown, store pages,
     * collage menu, tips, unlock panel, then the tool panels. The branches after the empty back
     * stack check run only when the back stack is non-empty, because an empty stack exits to the
     * picker first.
     */
    @Override
    public void onBackPressed() {
        LogUtils.log("ImageEditActivity", "onBackPressed");
        if (isProgressShowing()) {
            LogUtils.log("ImageEditActivity", "Click back pressed but showing progress view");
            return;
        }
        // Store pages are left to the default back handling, which pops them without running any
        // tool-panel logic.
        if (FragmentVisibility.isFragmentVisible(this, StoreBgFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, StoreBgDetailFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, StoreFilterDetailFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, StoreFilterFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, StickerListFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, StickerDetailFragment.class) ||
                FragmentVisibility.isFragmentVisible(this, RemoveAdDetailFragment.class)) {
            super.onBackPressed();
            return;
        }
        if (UiUtils.isViewShown(mCollageMenuLayout)) {
            // Passing true also clears the item selection unless the rotate panel is showing. See
            // setTextEnabled.
            setTextEnabled(true);
        } else if (UiUtils.isViewShown(rookieTipsView)) {
            rookieTipsView.dismissTips();
        } else {
            UnLockStickerFragment unLockStickerFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, UnLockStickerFragment.class);
            if (unLockStickerFragment != null) {
                unLockStickerFragment.closeFragment();
            } else if (FragmentVisibility.isFragmentVisible(this, TattooFragment
                    .class)) {
                // Closing the tattoo picker returns to the tattoo editing panel when a tattoo is
                // still active and that panel is not already visible.
                removeFragment(TattooFragment.class);
                if (GraphicsManager.isTattooActive() && !FragmentVisibility.isFragmentVisible(this,
                        ImageTattooFragment.class)) {
                    showFragment(ImageTattooFragment.class, null, false, true);
                }
            } else if (FragmentVisibility.isFragmentVisible(this, RemoveWaterMarkFragment
                    .class)) {
                final RemoveWaterMarkFragment removeWaterMarkFragment
                        = FragmentFactory.findFragment(this, RemoveWaterMarkFragment.class);
                removeWaterMarkFragment.initTintLayout();
            } else if (FragmentVisibility.isFragmentVisible(this, ImageTattooFragment.class)) {
                final ImageTattooFragment imageTattooFragment = FragmentFactory.findFragment
                        (ImageEditActivity.this, ImageTattooFragment.class);
                if (imageTattooFragment != null) {
                    imageTattooFragment.handleBackPress();
                }
            } else if (FragmentVisibility.isFragmentVisible(this, ImageBodyFragment.class)) {
                final ImageBodyFragment imageBodyFragment = FragmentFactory.findFragment(
                        ImageEditActivity.this, ImageBodyFragment.class);
                if (imageBodyFragment != null) {
                    imageBodyFragment.cancelEdit();
                }
            } else if (FragmentVisibility.isFragmentVisible(this, ImageHairColorFragment
                    .class)) {
                final ImageHairColorFragment imageHairColorFragment =
                        FragmentFactory.findFragment(ImageEditActivity.this,
                                ImageHairColorFragment.class);
                if (imageHairColorFragment != null) {
                    imageHairColorFragment.updateDisplaySize();
                }
            } else if (FragmentFactory.getBackStackCount(this) == 0 &&
                    !isProgressShowing()) {
                // Appends to the report log and the analytics event before asking AppStatus to
                // leave. The hint is hidden only when exitToPicker returns true.
                ReportUtils.appendReportLog("ImageEdit:KeyDown");
                FirebaseAnalyticsHelper.logSelectContent(this,
                        "Click_Editor",
                        "KeyBack");
                if (AppStatus.exitToPicker(this, false)) {
                    UiUtils.setVisible(mSwapToastView, false);
                    LogUtils.log("ImageEditActivity", "ImageEdit onBackPressed exit");
                }
            } else if (FragmentVisibility.isFragmentVisible(this,
                    ImageBackgroundFragment.class)) {
                final ImageBackgroundFragment imageBackgroundFragment =
                        FragmentFactory.findFragment(ImageEditActivity.this,
                                ImageBackgroundFragment.class);
                imageBackgroundFragment.onFinished();
            } else if (FragmentVisibility.isFragmentVisible(this,
                    ImageRatioFragment.class)) {
                final ImageRatioFragment imageRatioFragment =
                        FragmentFactory.findFragment(ImageEditActivity.this,
                                ImageRatioFragment.class);
                imageRatioFragment.updateDisplaySize();
            } else if (FragmentVisibility.isFragmentVisible(this,
                    BackgroundFragment.class)) {
                final BackgroundFragment backgroundFragment =
                        FragmentFactory.findFragment(ImageEditActivity.this,
                                BackgroundFragment.class);
                backgroundFragment.openStore();
            } else if (FragmentVisibility.isFragmentVisible(this,
                    ImageFilterFragment.class)) {
                final ImageFilterFragment imageFilterFragment =
                        FragmentFactory.findFragment(ImageEditActivity.this,
                                ImageFilterFragment.class);
                imageFilterFragment.resetFilter();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Only results with request code 100 that carry data are used. A missing type (-1) or an empty
     * name is ignored; otherwise the matching panel opens through showFragmentByType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.log("ImageEditActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && data != null) {
            final String autoShowName = data.getStringExtra("STORE_AUTOSHOW_NAME");
            final int autoShowType = data.getIntExtra("STORE_AUTOSHOW_TYPE", -1);
            final int stickerSubType = data.getIntExtra("STICKER_SUB_TYPE", 0);
            if (autoShowType != -1 && !TextUtils.isEmpty(autoShowName)) {
                showFragmentByType(autoShowName, autoShowType, stickerSubType);
            }
        }
    }

    /**
     * Passes the given layer mask straight to invalidateLayers. requestRender uses the fixed mask
     * 15 instead.
     */
    @Override
    public final void setSelectedTab(int mask) {
        if (mEditLayoutView != null) {
            mEditLayoutView.invalidateLayers(mask);
        }
    }

    @Override
    public final View getSwapOverlapView() {
        return mSwapOverlapView;
    }

    /**
     * Swap, scale, rotate and flip are all enabled under the same condition: the tattoo, hair
     * colour or body panel is visible. isItemSwipeAllowed is the exact negation of this check.
     */
    @Override
    public final boolean isSwapEnabled() {
        return (FragmentVisibility.isFragmentVisible(this,
                ImageTattooFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageHairColorFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageBodyFragment.class));
    }

    @Override
    public final boolean isScaleEnabled() {
        return (FragmentVisibility.isFragmentVisible(this,
                ImageTattooFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageHairColorFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageBodyFragment.class));
    }

    @Override
    public final boolean isRotateEnabled() {
        return (FragmentVisibility.isFragmentVisible(this,
                ImageTattooFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageHairColorFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageBodyFragment.class));
    }

    @Override
    public final boolean isFlipEnabled() {
        return (FragmentVisibility.isFragmentVisible(this,
                ImageTattooFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageHairColorFragment.class)
                || FragmentVisibility.isFragmentVisible(this,
                ImageBodyFragment.class));
    }

    /**
     * The zoom target comes from a stored preference, not from the current item.
     */
    @Override
    public final float getTargetZoomScale() {
        return AppPreferences.getTargetZoomScale(this);
    }

    /**
     * The presenter handles the touch first. The tattoo panel, if present, is finished only when
     * the touched item differs from the current item, so touching the same item keeps it open.
     */
    @Override
    public final void onTouchDownItem(GraphicsItem MotionItem, GraphicsItem CurrentItem) {
        LogUtils.log("ImageEditActivity", "onTouchDownItemAction");
        ((ImageEditPresenterImpl) presenter).handleTouchDown(MotionItem, CurrentItem);
        final ImageTattooFragment imageTattooFragment = FragmentFactory.findFragment(
                ImageEditActivity.this, ImageTattooFragment.class);
        if (imageTattooFragment != null && MotionItem != CurrentItem) {
            imageTattooFragment.onFinished();
        }
    }

    /**
     * After the presenter removes the item, texture items also settle the tattoo panel. It is
     * finished while a tattoo is still active, and removed once none remains.
     */
    @Override
    public final void onClickDeleteItem(GraphicsItem item) {
        LogUtils.log("ImageEditActivity", "onClickDeleteItemAction");
        ((ImageEditPresenterImpl) presenter).removeItem(item);

        if (item instanceof EffectTextureItem) {
            AnalyticsTracker.trackEventAfterInit(this, "BodyEdit", "Sticker", "Delete");
            if (GraphicsManager.isTattooActive()) {
                final ImageTattooFragment imageTattooFragment = FragmentFactory.findFragment(
                        ImageEditActivity.this, ImageTattooFragment.class);
                if (imageTattooFragment != null) {
                    imageTattooFragment.onFinished();
                }
            } else {
                removeFragment(ImageTattooFragment.class);
            }
        }
    }

    /**
     * The keyboard opens only for a text item while the text panel is visible. Other edit taps
     * change nothing here.
     */
    @Override
    public final void onClickEditItem(GraphicsItem item) {
        LogUtils.log("ImageEditActivity", "onClickEditItemAction");
        if (GraphicsManager.isTextItem(item) &&
                FragmentVisibility.isFragmentVisible(this, ImageTextFragment.class)) {
            cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
        }
    }

    /**
     * Routes the rotate handle to the tattoo panel's size tool. Without that panel the tap has no
     * effect here.
     */
    @Override
    public final void onClickRotateItem() {
        LogUtils.log("ImageEditActivity", "onClickRotateItemAction");
        final ImageTattooFragment imageTattooFragment =
                FragmentFactory.findFragment(ImageEditActivity.this,
                        ImageTattooFragment.class);
        if (imageTattooFragment != null) {
            imageTattooFragment.selectSizeTool();
        }
    }

    @Override
    public final void onClickMirrorItem(GraphicsItem item) {
        LogUtils.log("ImageEditActivity", "onClickMirrorItemAction");
        ((ImageEditPresenterImpl) presenter).mirrorItem(item);

        // Only texture items are tracked as sticker flips. Any item is mirrored by the presenter.
        if (item instanceof EffectTextureItem) {
            AnalyticsTracker.trackEventAfterInit(this, "BodyEdit", "Sticker", "Flip");
        }
    }

    @Override
    public final void onClickDeleteWater() {
        LogUtils.log("ImageEditActivity", "onClickDeleteWaterAction");
        ((ImageEditPresenterImpl) presenter).showWaterMarkRemoval();
    }

    /**
     * After the presenter handles the double tap, an open tattoo panel is finished regardless of
     * which item was tapped.
     */
    @Override
    public final void onDoubleTapItem(GraphicsItem CurrentItem) {
        LogUtils.log("ImageEditActivity", "onDoubleTapItemAction");
        ((ImageEditPresenterImpl) presenter).handleDoubleTap(CurrentItem);
        final ImageTattooFragment imageTattooFragment =
                FragmentFactory.findFragment(ImageEditActivity.this,
                        ImageTattooFragment.class);
        if (imageTattooFragment != null) {
            imageTattooFragment.onFinished();
        }
    }

    /**
     * After the presenter updates the selection, every visible panel that shows per-item state is
     * refreshed for the new item.
     */
    @Override
    public final void onSingleTapItem(GraphicsItem PrevItem, GraphicsItem CurrentItem) {
        LogUtils.log("ImageEditActivity", "onSingleTapItemAction");
        ((ImageEditPresenterImpl) presenter).handleSingleTap(PrevItem, CurrentItem);

        if (FragmentVisibility.isFragmentVisible(this, ImageFilterFragment.class)) {
            final ImageFilterFragment imageFilterFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageFilterFragment.class);
            imageFilterFragment.updateDisplaySize();
        }

        if (FragmentVisibility.isFragmentVisible(this, ImageBackgroundFragment.class)) {
            final ImageBackgroundFragment imageBackgroundFragment = FragmentFactory
                    .findFragment(ImageEditActivity.this, ImageBackgroundFragment.class);
            imageBackgroundFragment.onSelectedItemChanged(CurrentItem);
        }

        if (FragmentVisibility.isFragmentVisible(this, ImageGalleryFragment.class)) {
            final ImageGalleryFragment imageGalleryFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageGalleryFragment.class);
            imageGalleryFragment.updateDisplaySize();
        }

        // Text panels are refreshed only when moving from one text item to another. Selecting text
        // from a non-text item leaves them as they are.
        if (PrevItem instanceof TextItem && CurrentItem instanceof TextItem) {
            ImageTextFragment imageTextFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageTextFragment.class);
            if (imageTextFragment != null) {
                TextItem textItem = (TextItem) CurrentItem;
                TextColorPanel textColorPanel = FragmentFactory.findFragmentInManager
                        (imageTextFragment.getChildFragmentManager(), TextColorPanel.class);
                if (textColorPanel != null) {
                    textColorPanel.updateFromItem(textItem);
                }
                TextBackgroundPanel textBackgroundPanel = FragmentFactory
                        .findFragmentInManager(imageTextFragment.getChildFragmentManager(),
                                TextBackgroundPanel.class);
                if (textBackgroundPanel != null) {
                    textBackgroundPanel.updateFromItem(textItem);
                }
                TextSnapPanel textPositionPanel =
                        FragmentFactory.findFragmentInManager(imageTextFragment.getChildFragmentManager(),
                                TextSnapPanel.class);
                if (textPositionPanel != null) {
                    textPositionPanel.updateSnapState(textItem);
                }
                TextFontPanel textFontPanel = FragmentFactory.findFragmentInManager(
                        imageTextFragment.getChildFragmentManager(), TextFontPanel.class);
                if (textFontPanel != null) {
                    textFontPanel.updateFromItem(textItem);
                }
            }
        }

        // The rotate panel follows the grid's selected cell. Tapping anything other than the grid
        // container closes it.
        if (CurrentItem instanceof GridContainerItem) {
            final ImageRotateFragment imageRotateFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageRotateFragment.class);
            if (imageRotateFragment != null) {
                imageRotateFragment.updateRotation(((GridContainerItem) CurrentItem)
                        .getSelectedItem());
            }
        } else {
            FragmentFactory.removeFragment(ImageEditActivity.this, ImageRotateFragment.class);
        }
    }

    /**
     * The filter panel is resized when the same item is tapped again while it is visible.
     */
    @Override
    public final void onSelectedAgainItem(GraphicsItem item) {
        LogUtils.log("ImageEditActivity", "onSelectedAgainItemAction");
        ((ImageEditPresenterImpl) presenter).handleSelectedAgain(item);

        if (FragmentVisibility.isFragmentVisible(this, ImageFilterFragment.class)) {
            final ImageFilterFragment imageFilterFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageFilterFragment.class);
            if (imageFilterFragment != null) {
                imageFilterFragment.updateDisplaySize();
            }
        }
        // The swap hint would be meaningless for an item that cannot be swapped, so it is hidden.
        if (GraphicsManager.isNonSwappable(item)) {
            UiUtils.setVisible(mSwapToastView, false);
        }
    }

    /**
     * Only logs, with no state changes.
     */
    @Override
    public final void onCancelEditItem() {
        LogUtils.log("ImageEditActivity", "onCancelEditItemAction");
    }

    @Override
    public final void onLongClickItem() {
        LogUtils.log("ImageEditActivity", "onLongClickItemAction");
        ((ImageEditPresenterImpl) presenter).updateMenuState();
    }

    /**
     * This hint stays visible until hideSwapToast, back, save or pause hides it.
     */
    @Override
    public final void showSelectPhotoHint() {
        UiUtils.setVisible(mSwapToastView, true);
        UiUtils.setTextIfNotEmpty(mSwapToastView, getString(R.string.select_photo_swap));
    }

    /**
     * Shown only while the "enabledHintDragSwap" preference is true (the default) and hidden again
     * after 1500 ms. When the preference is off, any visible hint is hidden immediately.
     */
    @Override
    public final void showDragSwapHint() {
        final boolean enabledHintDragSwap = AppPreferences.getPreferences(
                this).getBoolean("enabledHintDragSwap", true);
        if (enabledHintDragSwap) {
            UiUtils.setVisible(mSwapToastView, true);
            UiUtils.setTextIfNotEmpty(mSwapToastView, getString(R.string.drag_photo_swap));
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    UiUtils.setVisible(mSwapToastView, false);
                }
            }, 1500);
        } else {
            UiUtils.setVisible(mSwapToastView, false);
        }
    }

    /**
     * Refreshes the alignment controls of the text panel for the given item, and only when that
     * panel is visible.
     */
    @Override
    public final void updateTextFragment(TextItem item) {
        if (FragmentVisibility.isFragmentVisible(this, ImageTextFragment.class)) {
            final ImageTextFragment imageTextFragment =
                    FragmentFactory.findFragment(ImageEditActivity.this, ImageTextFragment.class);
            if (imageTextFragment != null) {
                imageTextFragment.updateAlignmentVisibility(item);
            }
        }
    }

    @Override
    public final void onClickTattooEdit(GraphicsItem item) {
        LogUtils.log("ImageEditActivity", "onClickTattooEditAction");
        ((ImageEditPresenterImpl) presenter).handleEditItem(item);
        if (item instanceof EffectTextureItem) {
            AnalyticsTracker.trackEventAfterInit(this, "BodyEdit", "Sticker", "Edit");
        }
    }

    /**
     * The flags mean hidden: true sets the guide line to GONE and false makes it VISIBLE.
     */
    @Override
    public final void setAlignLineVisible(boolean hiddenV, boolean hiddenH) {
        UiUtils.setVisibility(mImgAlignLineV, hiddenV ? View.GONE : View.VISIBLE);
        UiUtils.setVisibility(mImgAlignLineH, hiddenH ? View.GONE : View.VISIBLE);
    }

    /**
     * Swiping items is allowed only while none of the tattoo, hair colour or body panels is
     * visible.
     */
    @Override
    public final boolean isItemSwipeAllowed() {
        return !FragmentVisibility.isFragmentVisible(this, ImageTattooFragment.class)
                && !FragmentVisibility.isFragmentVisible(this, ImageHairColorFragment.class)
                && !FragmentVisibility.isFragmentVisible(this, ImageBodyFragment.class);
    }

    /**
     * Opens the panel requested at launch. A pending autoShowName takes precedence over editMode
     * and is cleared afterwards, so this runs only once per request. Nothing happens while the
     * activity is finishing.
     */
    @Override
    public final void showToolbar() {
        if (isFinishing()) {
            LogUtils.log("ImageEditActivity", "autoShowFragment but activity is finishing, return");
            return;
        }
        if (autoShowName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("STORE_AUTOSHOW_NAME", autoShowName);
            if (autoShowType == 0) {
                showFragment(StickerFragment.class, bundle, true, true);
            } else if (autoShowType == 1) {
                bundle.putInt("STICKER_SUB_TYPE", stickerSubType);
                showFragment(TattooFragment.class, bundle, true, true);
            } else if (autoShowType == 3) {
                bundle.putInt("EXTRA_KEY_EDIT_TEXT_MODE", 1);
                // The text panel needs an item to edit, so one is added when no text item is
                // selected.
                if (GraphicsManager.getSelectedTextItem() == null) {
                    ((ImageEditPresenterImpl) presenter).addTextItem();
                }
                showFragment(ImageTextFragment.class, bundle, false, true);
            } else if (autoShowType == 4) {
                // In background mode the background panel opens directly in the collage container.
                // Otherwise the collage panel opens with FRAGMENT_TAG naming the background page
                // inside it.
                if (GraphicsManager.isBackgroundMode()) {
                    bundle.putInt("CENTRE_X", (DimensionUtils
                            .getScreenWidth(ImageEditActivity.this) + DimensionUtils.dpToPx(
                            ImageEditActivity.this, 107.5f)) / 2);
                    bundle.putInt("CENTRE_Y", DimensionUtils
                            .dpToPx(ImageEditActivity.this, 61f));
                    FragmentFactory.replaceFragmentInContainer(ImageEditActivity.this,
                            BackgroundFragment.class, bundle, R.id.fragment_collage_layout,
                            true);
                } else {
                    bundle.putString("FRAGMENT_TAG", "BackgroundFragment");
                    showFragment(ImageCollageFragment.class, bundle, false, true);
                }
            } else if (autoShowType == 2) {
                showFragment(ImageFilterFragment.class, bundle, false, true);
            }
            this.autoShowName = null;
        } else if (editMode == 4) {
            showFragment(TattooFragment.class, null, true, true);
        } else if (editMode == 512) {
            showFragment(ImageHairColorFragment.class, null, false, true);
        } else if (showBody && editMode != 0) {
            final Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_KEY_MODE", editMode);
            showFragment(ImageBodyFragment.class, bundle, false, true);
        }
    }

    @Override
    public final void showPanel() {
        UiUtils.setVisibility(mItemView, View.VISIBLE);
    }

    @Override
    public final void setItemViewEnabled(boolean isEnabled) {
        if (mItemView != null) {
            mItemView.setTouchable(isEnabled);
        }
    }

    @Override
    public final void setItemViewDraggable(boolean draggable) {
        if (mItemView != null) {
            mItemView.setDraggable(draggable);
        }
    }

    /**
     * Forwards the flag unchanged to ItemView.setLocked.
     */
    @Override
    public final void setItemViewScalable(boolean isLocked) {
        if (mItemView != null) {
            mItemView.setLocked(isLocked);
        }
    }

    @Override
    public final void hidePanel() {
        UiUtils.setVisibility(mItemView, View.GONE);
    }

    /**
     * The doodle layer is shown again only when none of the five tool fragments is attached at
     * all, not merely hidden. showSaveDialog hides it unconditionally.
     */
    @Override
    public final void hideSaveDialog() {
        if (!FragmentVisibility.hasFragment(this, ImageTattooFragment.class)
                && !FragmentVisibility.hasFragment(this, ImageTattooColorFragment.class)
                && !FragmentVisibility.hasFragment(this, ImageBodyFragment.class)
                && !FragmentVisibility.hasFragment(this, ImageHairColorFragment.class)
                && !FragmentVisibility.hasFragment(this, TattooFragment.class)) {
            UiUtils.setVisibility(mDoodleView, View.VISIBLE);
        }
    }

    @Override
    public final void showSaveDialog() {
        UiUtils.setVisibility(mDoodleView, View.GONE);
    }

    /**
     * Shows or hides the tools menu. When it is shown, the collage panel is removed.
     */
    @Override
    public final void setSaveEnabled(boolean canDiscard) {
        mEditToolsMenu.setMenuVisible(canDiscard);
        if (canDiscard) {
            FragmentFactory.removeFragment(this, ImageCollageFragment.class);
        }
    }

    @Override
    public final void startTextEditing() {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(mEditText);
    }

    /**
     * When the text panel is not visible, a MenuAction with code 6 carrying the action is posted
     * through EventBusUtils rather than applied directly.
     */
    @Override
    public final void setTextEditMode(int action) {
        if (!FragmentVisibility.isFragmentVisible(this, ImageTextFragment.class)) {
            final MenuAction menuAction = new MenuAction(6);
            menuAction.setValue(action);
            EventBusUtils.getInstance().post(this, menuAction);
        }
    }

    @Override
    public final void resetTextEditing() {
        // Removes the text panel through FragmentFactory's commit variant, not through
        // removeFragment.
        FragmentFactory.removeFragmentCommit(this, ImageTextFragment.class);
    }

    @Override
    public final void clearItemViewSelection() {
        mItemView.setItemSelectable(false);
    }

    /**
     * Shows the collage cell menu for the selected cell. It bails out while a tool panel that owns
     * the selection is visible, while the background panel is in blur mode, or while rotating.
     * With isDrawer set, it then animates the menu into view.
     */
    @Override
    public final void setStickerEnabled(boolean isDrawer) {
        boolean isChildItem = FragmentVisibility.isFragmentVisible(this, ImageFilterFragment.class)
                || FragmentVisibility.isFragmentVisible(this, ImageGalleryFragment.class)
                || FragmentVisibility.isFragmentVisible(this, StickerFragment.class)
                || FragmentVisibility.isFragmentVisible(this, ImageTextFragment.class)
                || FragmentVisibility.isFragmentVisible(this, TattooFragment.class);
        if ((isChildItem)) {
            return;
        }

        if (FragmentVisibility.isFragmentVisible(this, ImageBackgroundFragment.class)) {
            final ImageBackgroundFragment imageBackgroundFragment =
                    FragmentFactory.findFragment(this, ImageBackgroundFragment.class);
            if (imageBackgroundFragment != null && !imageBackgroundFragment.isNotBlurMode()) {
                return;
            }
        }
        if (FragmentVisibility.isFragmentVisible(this, ImageRotateFragment.class)) {
            return;
        }

        LogUtils.log("TesterLog-Collage", "在拼图界面点击格子弹出拼图菜单<交换、镜像、旋转、删除>");
        // Delete, swap, crop and filter apply to grid cells only and are hidden in background
        // mode. Gallery appears only in collage mode.
        UiUtils.setVisible(mDeleteLayout, !GraphicsManager
                .isBackgroundMode());
        UiUtils.setVisible(mSwapLayout, !GraphicsManager
                .isBackgroundMode());
        UiUtils.setVisible(mCropLayout, !GraphicsManager
                .isBackgroundMode());
        UiUtils.setVisible(mFilterLayout, !GraphicsManager
                .isBackgroundMode());
        UiUtils.setVisible(mGalleryLayout, AppConfig.isCollageMode());
        // In background mode with the alternate view or the tattoo panel showing, rotate becomes
        // the 90-degree variant, and its label and icon change together.
        boolean is90rotate = GraphicsManager.isBackgroundMode()
                && (GraphicsManager.isShowAlternate()
                || FragmentVisibility.isFragmentVisible(this, ImageTattooFragment.class));
        String rotateStr = is90rotate ? getString(R.string.rotate90) : getString(
                R.string.rotate);
        UiUtils.setTextIfNotEmpty(mTvRotate, rotateStr);
        UiUtils.setCapitalizedText(mTvRotate, this);
        final int rotateIconRes = is90rotate ? R.drawable.ic_icon_rotate90_1
                : R.drawable.icon_rotate;
        mIvRotate.setImageResource(rotateIconRes);
        UiUtils.fitChildWidths(this, mCollageMenu);
        // With an empty back stack the mask is 70 dp tall and the menu sits 39 dp up. With any
        // panel stacked, the mask is 180 dp and the margin 59 dp.
        if (FragmentFactory.getBackStackCount(this) == 0) {
            UiUtils.setLayoutHeight(this, mMenuMask, 70f);
            UiUtils.setBottomMargin(this, mCollageMenu, 39f);
        } else {
            UiUtils.setLayoutHeight(this, mMenuMask, 180f);
            UiUtils.setBottomMargin(this, mCollageMenu, 59f);
        }
        // The ratio and background bar is hidden while the cell menu is up. setTextEnabled decides
        // whether it comes back.
        hideRatioAndBg();
        UiUtils.setVisibility(mCollageMenuLayout, View.VISIBLE);

        if (!isDrawer) {
            return;
        }

        if (mCollageMenu.getChildCount() <= 0) {
            return;
        }

        final View child = mCollageMenu.getChildAt(0);
        if (!(child instanceof ViewGroup)) {
            return;
        }
        final ViewGroup childItem = (ViewGroup) child;
        // Posted so the child's width is measured before use. For example, a 1300 px menu on a
        // 1080 px screen with 24 dp = 72 px gives animWidth 292. The menu starts 292 px off to the
        // left (right in RTL) and slides to 0 over 800 ms. When animWidth is 0 or less, nothing
        // animates and the flag stays false, so a later call tries again.
        childItem.post(new Runnable() {
            @Override
            public void run() {
                final int scrollOffset = childItem.getWidth() -
                        DimensionUtils.getScreenWidth(ImageEditActivity.this);
                final int animWidth = scrollOffset + DimensionUtils.dpToPx(
                        ImageEditActivity.this, 24f);
                // The first time the menu overflows, slide it in; afterwards just scroll back to its start.
                if (!hasScrolledCollageMenu) {
                    if (animWidth > 0) {
                        hasScrolledCollageMenu = true;
                        childItem.setTranslationX(DimensionUtils.isRtl(
                                ImageEditActivity.this) ? animWidth : -animWidth);
                        childItem.animate()
                                .translationX(0f)
                                .setDuration(800)
                                .start();
                    }
                } else {
                    ((HorizontalScrollView) mCollageMenu).smoothScrollTo(
                            DimensionUtils.isRtl(ImageEditActivity.this) ? animWidth : 0, 0);
                }
            }
        });
    }

    /**
     * Hides the collage cell menu. When true is passed and the rotate panel is not visible, the
     * selection is cleared and the view redrawn. The ratio and background bar then returns only in
     * background mode, without the alternate view, with an empty back stack.
     */
    @Override
    public final void setTextEnabled(boolean isFragmentVisible) {
        LogUtils.log("TesterLog-Collage", "隐藏拼图菜单<交换、镜像、旋转、删除>");
        if (isFragmentVisible && !FragmentVisibility.isFragmentVisible(this,
                ImageRotateFragment.class)) {
            GraphicsManager.clearSelection();
            requestRender();
        }
        UiUtils.setVisibility(mCollageMenuLayout, View.GONE);
        setRatioAndBgVisible(GraphicsManager.isBackgroundMode()
                && !GraphicsManager.isShowAlternate() && FragmentFactory.getBackStackCount(this)
                == 0);
    }

    /**
     * Under the same background-mode condition, a selected item that is not transform-locked and
     * has position mode 1 selects tool mode 7 and shows the ratio bar. Any other item selects mode
     * 1 and hides it. With no selected item, nothing changes.
     */
    @Override
    public final void showBottomBar() {
        if (GraphicsManager.isBackgroundMode() && FragmentFactory.getBackStackCount(this) == 0
                && !GraphicsManager.isShowAlternate()) {
            final GridImageItem item = GraphicsManager.getSelectedItem();
            if (item != null) {
                if (!GraphicsManager.isTransformLocked() &&
                        item.getPositionMode() == 1) {
                    mEditToolsMenu.selectMode(7);
                    UiUtils.setVisible(mRatioAndBgLayout, true);
                } else {
                    mEditToolsMenu.selectMode(1);
                    UiUtils.setVisible(mRatioAndBgLayout, false);
                }
            }
        } else {
            hideRatioAndBg();
        }
    }

    private void hideRatioAndBg() {
        UiUtils.setVisible(mRatioAndBgLayout, false);
    }

    /**
     * Only the back and save buttons are affected. The tools menu is handled by setMenuEnabled.
     */
    @Override
    public final void setTouchLocked(boolean clickable) {
        mBtnBack.setClickable(clickable);
        mBtnSave.setClickable(clickable);
    }

    @Override
    public final void setMenuEnabled(boolean clickable) {
        mEditToolsMenu.setClickable(clickable);
    }

    /**
     * Starts the progress display at 0 and raises ItemView's loading flag. hideLoading clears
     * both. While progress shows, onClick and onBackPressed ignore input.
     */
    @Override
    public final void showLoading() {
        mEditLayoutView.showProgress(0);
        mItemView.loading = true;
    }

    @Override
    public final void hideLoading() {
        mEditLayoutView.hideProgress();
        mItemView.loading = false;
    }

    @Override
    public final boolean isProgressShowing() {
        return mEditLayoutView != null && mEditLayoutView.isProgressShowing();
    }

    /**
     * May be called from a non-UI thread, so the update is posted to the UI thread. The view is
     * looked up when the runnable runs, and the update is skipped if the view is null by then.
     */
    @Override
    public final void setPageIndex(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditLayoutView editLayoutView = ImageEditActivity.this.mEditLayoutView;
                if (editLayoutView != null) {
                    editLayoutView.showProgress(progress);
                }
            }
        });
    }

    @Override
    public final void setPreviewSize(int w, int h) {
        // The preview rect always starts at the origin, with the given width and height.
        mEditLayoutView.setPreviewSize(new Rect(0, 0, w, h));
    }

    @Override
    public final void setGraphicItem(GraphicsItem graphicsItem) {
        mItemView.setCurrentItem(graphicsItem);
    }

    @Override
    public final void requestRender() {
        if (mEditLayoutView != null) {
            // Redraws with the fixed layer mask 15, unlike setSelectedTab, which takes its mask
            // from the caller.
            mEditLayoutView.invalidateLayers(15);
        }
    }

    @Override
    public final void hideTopBar() {
        // These top bar calls toggle the background view's visibility.
        UiUtils.setVisibility(mBackgroundView, View.GONE);
    }

    @Override
    public final void showTopBar() {
        UiUtils.setVisibility(mBackgroundView, View.VISIBLE);
    }

    public final void hideMaskView() {
        UiUtils.setVisibility(mMaskView, View.GONE);
    }

    public final void showMaskView() {
        // Changes visibility only when the mask is not already shown.
        if (!UiUtils.isViewShown(mMaskView)) {
            UiUtils.setVisibility(mMaskView, View.VISIBLE);
        }
    }

    @Override
    public final void setRatioAndBgVisible(boolean visible) {
        UiUtils.setVisible(mRatioAndBgLayout, visible);
    }

    @Override
    public final void updateScaleTypeButton(int mode) {
        mEditToolsMenu.selectMode(mode);
    }

    @Override
    public final void hideSwapToast() {
        UiUtils.setVisible(mSwapToastView, false);
    }

    /**
     * Skips the transaction when the fragment is already visible, so a repeated request does not
     * stack a second copy.
     */
    @Override
    public final void showFragment(Class clazz, Bundle bundle, boolean animated,
                                            boolean addToBackStack) {
        if (!FragmentVisibility.isFragmentVisible(this, clazz)) {
            FragmentFactory.replaceFragment(this, clazz, bundle, animated,
                    addToBackStack);
        }
    }

    /**
     * Puts the fragment into the collage container, as the ratio and background buttons in onClick
     * do, and also skips it when it is already visible.
     */
    @Override
    public final void showFragment(Class clazz, Bundle bundle) {
        if (!FragmentVisibility.isFragmentVisible(this, clazz)) {
            FragmentFactory.replaceFragmentInContainer(this, clazz, bundle,
                    R.id.fragment_collage_layout, true);
        }
    }

    @Override
    public final void removeFragment(Class clazz) {
        // A null class means pop the whole back stack rather than remove one fragment.
        if (clazz == null) {
            FragmentFactory.popAllBackStack(this);
        } else {
            FragmentFactory.removeFragment(this, clazz);
        }
    }

    @Override
    public final boolean isFragmentVisible(Class clazz) {
        return FragmentVisibility.isFragmentVisible(this, clazz);
    }

    @Override
    public final boolean hasFragment(Class clazz) {
        return FragmentVisibility.hasFragment(ImageEditActivity.this, clazz);
    }

    /**
     * Leaves for the picker and shows a toast 50 dp above its default position explaining that no
     * images remain.
     */
    @Override
    public final void returnToImagePicker() {
        LogUtils.log("TesterLog-Image Edit", "图片被删除，返回选图页");
        AppStatus.exitToPicker(this, true);
        ShareUtils.showToastWithOffset(getString(R.string.no_images_hint), DimensionUtils.
                dpToPx(this, 50f));
    }

    /**
     * Reloads the collage from a new list of paths. It clears every stacked panel first, then
     * repeats onCreate's layout lookup and load, but without the empty-list check or the
     * position-mode reset.
     */
    @Override
    public final void showImageList(ArrayList<String> filePaths) {
        FragmentFactory.popAllBackStack(this);
        ISCropFilter isCropFilter = getCropFilter();

        LogUtils.log("ImageEditActivity", "filePaths=" + filePaths + ", size=" + (filePaths != null ?
                filePaths.size() : -1));
        Rect rect = UiUtils.getContentRect(this);
        PointF[][] pointFs = ImageLayoutConfig.getLayoutPoints(this, filePaths.size());
        LogUtils.log("ImageEditActivity", "Layout pointFs=" + (pointFs != null ? pointFs.length : null));

        ((ImageEditPresenterImpl) presenter).loadImages(filePaths, rect, pointFs, isCropFilter, false);
    }

    /**
     * Reaches only the layout page nested inside a visible collage panel and updates its display
     * size. Otherwise nothing happens.
     */
    @Override
    public final void hideAd() {
        if (FragmentVisibility.isFragmentVisible(ImageEditActivity.this,
                ImageCollageFragment.class)) {
            final ImageCollageFragment imageCollageFragment = FragmentFactory.findFragment(
                    ImageEditActivity.this, ImageCollageFragment.class);
            if (imageCollageFragment != null) {
                final LayoutFragment layoutFragment =
                        FragmentFactory.findFragmentInManager(imageCollageFragment.
                                        getChildFragmentManager(),
                                LayoutFragment.class);
                if (layoutFragment != null) {
                    layoutFragment.updateDisplaySize();
                }
            }
        }
    }

    @Override
    public final void setToolsSingleMode(boolean singleMode) {
        if (mEditToolsMenu != null) {
            mEditToolsMenu.setSingleMode(singleMode);
        }
    }

    /**
     * Opens the crop screen for the selected cell and finishes this screen. It returns quietly if
     * there is no grid, the selection is not a grid image, the image has no source URI, or there
     * is no intent.
     */
    @Override
    public final void openCrop() {
        if (GraphicsManager.getGridContainer() == null) {
            LogUtils.log("ImageEditActivity", "GraphicsManager.getGridContainerItem() == null");
            return;
        }
        final GridImageItem item = GraphicsManager.getSelectedItem();
        if (!GraphicsManager.isGridImageItem(item)) {
            LogUtils.log("ImageEditActivity", "GraphicsManager.isGridImageItem(item)=false");
            return;
        }
        if (item.getOrgUri() == null) {
            LogUtils.log("ImageEditActivity", "item.getSrcPath() == null");
            return;
        }
        if (getIntent() == null) {
            LogUtils.log("ImageEditActivity", "getIntent() == null");
            return;
        }
        ReportUtils.appendReportLog("ImageEdit:Crop");
        final Uri backUri = item.getOrgUri();
        if (Uri.parse(backUri.toString()) == null) {
            LogUtils.log("ImageEditActivity", "backUri == null");
            return;
        }
        try {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ORG_FILE_PATH", backUri.toString());
            intent.putExtra("STORE_AUTOSHOW_NAME", autoShowName);
            intent.putExtra("EXTRA_KEY_LIST_PATHS", GraphicsManager.getFilePaths());

            // The crop filter matrix is applied first and the item transform after it, because
            // postConcat appends. getValues writes the nine entries row by row.
            Matrix matrix = new Matrix(item.getCropFilter().getMatrix());
            Matrix transformMatrix = item.getTransformMatrix();
            matrix.postConcat(transformMatrix);
            float[] values = new float[9];
            matrix.getValues(values);
            intent.putExtra("CROP_MATRIX", values);

            // After starting the crop screen this one finishes and the crop state is released. Any
            // exception is reported, and the activity then stays open.
            startActivity(intent);
            finish();
            GraphicsManager.releaseCropState();
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
            LogUtils.log("ImageEditActivity", "Open ImageCropActivity occur exception");
        }
    }

    /**
     * A value of 1 shows the fill icon and label, and any other value shows inside. Nothing
     * changes unless the layout has exactly its two children.
     */
    @Override
    public final void onScaleTypeChanged(int rotation) {
        if (mInsideLayout != null && mInsideLayout.getChildCount() == 2) {
            boolean isFill = rotation == 1;
            ((AppCompatImageView) mInsideLayout.getChildAt(0)).setImageResource(isFill ?
                    R.drawable.icon_fill : R.drawable.icon_inside);
            ((TextView) mInsideLayout.getChildAt(1)).setText(isFill ?
                    R.string.fill : R.string.inside);
        }
    }

    /**
     * The ViewStub can be inflated only once and disappears from the hierarchy afterwards, so
     * later calls reuse the cached view. If the stub is not found, no tips are shown.
     */
    public final void showGuideTips(String detail) {
        if (rookieTipsView != null) {
            rookieTipsView.showTips(detail);
        } else {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_guide_tip);
            if (viewStub != null) {
                LogUtils.log("ImageEditActivity", "showGuideTips");
                rookieTipsView = (RookieTipsView) viewStub.inflate();
                rookieTipsView.showTips(detail);
            }
        }
    }

    /**
     * Opens a panel for a store result using the same type codes as showToolbar. Here an existing
     * tattoo or sticker panel is pointed at the new item instead of being replaced. The parameters
     * shadow the fields, so the stored autoShow values are neither used nor cleared.
     */
    public final void showFragmentByType(String autoShowName, int autoShowType,
                                         int stickerSubType) {
        Bundle bundle = new Bundle();
        bundle.putString("STORE_AUTOSHOW_NAME", autoShowName);
        if (autoShowType == 1) {
            bundle.putInt("STICKER_SUB_TYPE", stickerSubType);
            final TattooFragment tattooFragment =
                    FragmentFactory.findFragment(ImageEditActivity.this,
                            TattooFragment.class);
            if (tattooFragment != null) {
                tattooFragment.setAutoShowItem(autoShowName, stickerSubType);
            } else {
                showFragment(TattooFragment.class, bundle, true, true);
            }
        } else if (autoShowType == 0) {
            final StickerFragment stickerFragment =
                    FragmentFactory.findFragment(ImageEditActivity.this,
                            StickerFragment.class);
            if (stickerFragment != null) {
                stickerFragment.setCurrentPanel(autoShowName);
            } else {
                showFragment(StickerFragment.class, bundle, true, true);
            }
        } else if (autoShowType == 3) {
            bundle.putInt("EXTRA_KEY_EDIT_TEXT_MODE", 1);
            // As the text tool does: with no text selected, a new one takes the chosen font
            if (GraphicsManager.getSelectedTextItem() == null) {
                ((ImageEditPresenterImpl) presenter).addTextItem();
            }
            showFragment(ImageTextFragment.class, bundle, false, true);
        } else if (autoShowType == 4) {
            // Same split as in showToolbar: in background mode the background panel opens directly
            // in the collage container, otherwise the collage panel opens its background page.
            if (GraphicsManager.isBackgroundMode()) {
                bundle.putInt("CENTRE_X", (DimensionUtils
                        .getScreenWidth(ImageEditActivity.this) + DimensionUtils.dpToPx(
                        ImageEditActivity.this, 107.5f)) / 2);
                bundle.putInt("CENTRE_Y", DimensionUtils
                        .dpToPx(ImageEditActivity.this, 61f));
                FragmentFactory.replaceFragmentInContainer(ImageEditActivity.this,
                        BackgroundFragment.class, bundle, R.id.fragment_collage_layout,
                        true);
            } else {
                bundle.putString("FRAGMENT_TAG", "BackgroundFragment");
                showFragment(ImageCollageFragment.class, bundle, false, true);
            }
        } else if (autoShowType == 2) {
            showFragment(ImageFilterFragment.class, bundle, false, true);
        }
    }

}
