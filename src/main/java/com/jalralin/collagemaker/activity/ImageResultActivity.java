/*
 * Shows the result page after an edit. On first creation it either starts saving the current photo
 * grid, or reuses an image path restored from saved state and calls returnToMain when that file no
 * longer exists. During a save, progress and outcome come back through onProgress and onResult.
 * The home button's enabled state doubles as the "image is ready" signal: onResume loads the
 * preview and offers the rating dialog only once it is enabled, and onResult enables it. Share
 * clicks, the back button and the preview tap all read imagePath, which holds the saved file only
 * after a successful save or a restore.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.RecyclerViewUtils;
import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.SavedImageHelper;
import com.jalralin.collagemaker.report.UsageTracker;
import com.jalralin.collagemaker.activity.adapter.PaddingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.BundleUtils;
import com.jalralin.collagemaker.mvp.presenter.ImageResultPresenter;
import com.jalralin.collagemaker.e.listener.ProgressView;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ThumbnailLoader;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

/**
 * The implemented interfaces let the activity act as the share-list click listener, as the
 * progress view, and as both the request and the listener passed to
 * PhotoGridManager.savePhotoGrid(this, this).
 */
public class ImageResultActivity extends BaseResultActivity
        implements RecyclerViewUtils.OnItemClickListener, ProgressView, PhotoGridManager.SaveRequest, PhotoGridManager.SaveListener {
    @BindView(R.id.btn_back)
    AppCompatImageView mBtnBack;
    @BindView(R.id.btn_home)
    AppCompatImageView mBtnHome;
    @BindView(R.id.save)
    TextView mSaveText;
    @BindView(R.id.share_recycler_view)
    RecyclerView mShareRecyclerView;
    @BindView(R.id.results_page_save_progressbar)
    ProgressBar mPreViewProgressbar;
    @BindView(R.id.results_page_thumbnail)
    ImageView mImageThumbnail;
    @BindView(R.id.preview_layout)
    LinearLayout mPreviewLayout;
    @BindView(R.id.results_page_preview)
    AppCompatImageView mImagePreview;
    @BindView(R.id.results_page_preview_layout)
    FrameLayout mImagePreviewLayout;
    @BindView(R.id.save_hint_layout)
    LinearLayout mSaveHintLayout;
    @BindView(R.id.save_progressbar)
    CircularProgressView mSaveProgressBar;
    @BindView(R.id.results_page_save_complete)
    TextView mSaveCompleteTV;
    /**
     * Disabled while a save runs and re-enabled by onResult or setEnabled.
     */
    private ShareAdapter shareAdapter;

    /**
     * Set by onFinish and carried through saved instance state under KEY_ENABLED_SHOW_BTN_HOME.
     */
    private boolean isHomeButtonShown = false;
    /**
     * Ensures the rate dialog is requested at most once per result page, including across
     * recreation, because it is persisted under KEY_HAS_POPUP_RATE.
     */
    private boolean hasShownRatePopup = false;
    /**
     * Null before a save, briefly "" at the start of onResult, then the saved file path on
     * success. Persisted under "mSavedImagePath".
     */
    private String imagePath;
    /**
     * Lets onResult skip the rate dialog while the page is paused; onResume offers it later
     * because the home button will be enabled by then.
     */
    private boolean isPaused;

    /**
     * A null bundle yields null, which on a fresh launch lets onCreate decide to start a new save.
     */
    private static String readImagePath(final Bundle bundle) {
        return bundle != null ? bundle.getString("mSavedImagePath") : null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("ImageResultPageActivity",
                "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        LogUtils.log("ImageResultPageActivity", "isGridContainerItemValid=" + GraphicsManager.isGridContainerItemValid());

        // Setup runs only when the base class's initialized flag is false.
        if (!initialized) {
            // On a fresh launch savedInstanceState is null, so imagePath is null; after recreation
            // it holds the path stored in onSaveInstanceState.
            imagePath = readImagePath(savedInstanceState);
            mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            shareAdapter = new ShareAdapter(this);
            // Registering this activity routes taps on share items to onItemClick.
            RecyclerViewUtils.addTo(mShareRecyclerView).setOnItemClickListener(this);
            mShareRecyclerView.setAdapter(shareAdapter);
            mShareRecyclerView.addItemDecoration(new PaddingItemDecoration());

            // Save only when no path is known and the grid is valid. For example, a first launch
            // with a valid grid gives true and starts a save; a recreation with a stored path
            // gives false and goes to the file check.
            boolean needSaveGrid = imagePath == null && GraphicsManager.isGridContainerItemValid();
            if (needSaveGrid) {
                PhotoGridManager photoGridManager = PhotoGridManager.getInstance(this);
                // imagePath is necessarily null here, because needSaveGrid requires it.
                photoGridManager.setSavePath(imagePath);
                // Passing this twice makes the activity both the SaveRequest (prefix, folder,
                // mode) and the SaveListener that receives onResult.
                photoGridManager.savePhotoGrid(this, this);
            } else if (!FileUtils.fileExists(imagePath)) {
                returnToMain();
                return;
            }
            UiUtils.setCapitalizedText(mSaveText, this);
            // The circular bar spins while the save runs, until onResult stops its animation.
            mSaveProgressBar.setIndeterminate(true);
            // While saving, show the percentage text and the hint and hide the preview. Sharing
            // and home stay disabled until onResult.
            UiUtils.setVisible(mSaveCompleteTV, needSaveGrid);
            UiUtils.setVisible(mPreviewLayout, !needSaveGrid);
            UiUtils.setVisible(mSaveHintLayout, needSaveGrid);
            shareAdapter.setEnabled(!needSaveGrid);
            mBtnHome.setEnabled(!needSaveGrid);
        }
    }

    @Override
    protected final String getTag() {
        return "ImageResultPageActivity";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        UsageTracker.trackStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // An enabled home button means an image is ready, either restored or just saved. During a
        // save, onResult does this work instead.
        if (mBtnHome.isEnabled()) {
            if (!hasShownRatePopup) {
                // The flag is set before the dialog request so a later resume does not ask again.
                hasShownRatePopup = true;
                ((ImageResultPresenter) presenter).showRateDialog(false, this);
            }
            loadPreview();
        }
        LogUtils.log("ImageResultPageActivity",
                "onResume pid=" + android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResult reads this to avoid showing the dialog over a paused page.
        isPaused = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // BundleUtils.hasPopupRate and isShowBtnHomeEnabled read these two keys back in
        // onRestoreInstanceState.
        outState.putBoolean("KEY_HAS_POPUP_RATE", hasShownRatePopup);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", isHomeButtonShown);
        // Same key that readImagePath reads in both onCreate and onRestoreInstanceState.
        outState.putString("mSavedImagePath", imagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        hasShownRatePopup = BundleUtils.hasPopupRate(savedInstanceState);
        isHomeButtonShown = BundleUtils.isShowBtnHomeEnabled(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so this repeats the read onCreate already
        // made.
        imagePath = readImagePath(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first returns a visible full-screen preview to its normal view. With an empty back
        // stack it goes to the editor; otherwise it pops the stack normally.
        if (FragmentVisibility.isFragmentVisible(this, ImagePreviewFragment.class)) {
            ((ImagePreviewFragment) FragmentFactory.findFragment(this, ImagePreviewFragment.class))
                    .showPreview();
        } else if (FragmentFactory.getBackStackCount(this) == 0) {
            exitToEditor();
        } else {
            super.onBackPressed();
        }
    }

    private void loadPreview() {
        // Hiding the spinner is posted to the handler, so it runs after the current UI work.
        HandlerUtils.post(new Runnable() {
            @Override
            public final void run() {
                UiUtils.setVisibility(mPreViewProgressbar, View.GONE);
            }
        });
        // The thumbnail is a 70dp square. On a density-3 screen that is 210 × 210 px.
        final int size = DimensionUtils.dpToPx(this, 70.0F);
        ThumbnailLoader.loadThumbnail(this, mImagePreview, mImageThumbnail, imagePath, size, size);
    }

    @OnClick({R.id.btn_back, R.id.btn_home, R.id.results_page_preview})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                exitToEditor();
                LogUtils.log("TesterLog-Result Page", "点击Back按钮");
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Click_Result", "BtnBack");
                ReportUtils.appendReportLog("ResultPage:Back");
                break;

            case R.id.btn_home:
                LogUtils.log("TesterLog-Result Page", "点击Home按钮");
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Click_Result", "BtnHome");
                ReportUtils.appendReportLog("ResultPage:Home");
                // delete files
                FileUtils.deleteFilesInDirectory(this, AppPreferences.getSavePath(this) + "/.tattooTemp", null, true);
                returnToMain();
                break;

            case R.id.results_page_preview:
                LogUtils.log("TesterLog-Result Page", "点击预览按钮");
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Click_Result", "PreView");
                ReportUtils.appendReportLog("ResultPage:Review");
                // This local copy shadows the field. On failure it is "", since onResult clears
                // the field.
                String imagePath = this.imagePath;
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.add(imagePath);
                View parentLayout = findViewById(R.id.results_page_layout);
                // Falls back to -1 for both maximum sizes when the parent layout is not found.
                int width = parentLayout != null ? parentLayout.getWidth() : -1;
                int height = parentLayout != null ? parentLayout.getHeight() : -1;
                try {
                    // Skips the tap if a preview fragment already exists, so repeated taps do not
                    // stack copies.
                    if (!FragmentVisibility.hasFragment(ImageResultActivity.this, ImagePreviewFragment.class)) {
                        Bundle bundle = new BundleBuilder()
                                .putInt("Key.Preview.Max.Width", width)
                                .putInt("Key.Preview.Max.Height", height)
                                .putStringArrayList("Key.Image.Preview.Path", imagePaths)
                                .build();
                        Fragment f = Fragment.instantiate(ImageResultActivity.this,
                                ImagePreviewFragment.class.getName(), bundle);
                        // addToBackStack lets Back pop the preview. commitAllowingStateLoss avoids
                        // the exception a plain commit throws after state has been saved.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.full_screen_fragment_container, f, ImagePreviewFragment.class.getName())
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    // Failures are only printed, and the page stays as it is.
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * for share.
     */
    @Override
    public final void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position) {
        ((ImageResultPresenter) presenter).share(this,
                holder, imagePath);
    }

    /**
     * for progress view
     */
    @Override
    public final void onProgress(final int progress) {
        // UI work is moved onto the main thread, because views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Progress only moves forward. If 40 arrives and then 35, the bar and the text
                // stay at 40 and "40%".
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress((float) progress);
                    mSaveCompleteTV.setText(progress + "%");
                }
            }
        });
    }

    /**
     * for result.
     */
    @Override
    public final void onResult(int savingResult, String savePathOrErrorMsg) {
        // Home is enabled for every outcome, so a later onResume will call loadPreview even after
        // a failure.
        mBtnHome.setEnabled(true);
        // Cleared first; only the success branch sets a real path again.
        imagePath = "";
        UiUtils.setVisible(mSaveCompleteTV, false);
        switch (savingResult) {
            // 0 means success, and the second argument is the saved file path.
            case 0:
                // Saves are counted toward the rating prompt only until the user has rated.
                if (!AppPreferences.isRated(this)) {
                    AppPreferences.setSavedCount(this, AppPreferences.getSavedCount(this) + 1);
                }
                // Skipped while paused; onResume then offers the dialog, since home is now
                // enabled.
                if (!hasShownRatePopup && !isPaused) {
                    ((ImageResultPresenter) presenter).showRateDialog(false, this);
                    hasShownRatePopup = true;
                }
                imagePath = savePathOrErrorMsg;
                loadPreview();
                UiUtils.setVisible(mPreviewLayout, true);
                UiUtils.setVisible(mSaveHintLayout, false);
                mSaveProgressBar.stopAnimation();
                shareAdapter.setEnabled(true);
                // Clears the flag that the default branch sets on an unclassified failure.
                GraphicsManager.setLastSaveFailed(false);
                SavedImageHelper.onImageSaved(this, savePathOrErrorMsg);
                LogUtils.log("TesterLog-Save", "图片保存成功");
                break;
            // Codes 256, 257 and 261 get their own message. Only the default branch also marks the
            // last save as failed.
            case 256:
                FragmentFactory.showErrorGeneralFragment(this,
                        getString(R.string.sd_card_not_mounted_hint), savingResult);
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Error_Save", "SDCardNotMounted");
                break;
            case 257:
                FragmentFactory.showErrorGeneralFragment(this,
                        getString(R.string.sd_card_space_not_enough_hint), savingResult);
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Error_Save", "NoEnoughSpace");
                break;
            case 261:
                FragmentFactory.showErrorInfoCodeFragment(this,
                        getString(R.string.oom_tip), savingResult, null);
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this, "Error_Save", "OOM");
                break;
            // Any other nonzero code lands here, and the code is appended to the analytics label,
            // for example "FailedForOtherReason_300".
            default:
                FragmentFactory.showErrorInfoCodeFragment(this,
                        getString(R.string.save_image_failed_hint), savingResult, null);
                GraphicsManager.setLastSaveFailed(true);
                FirebaseAnalyticsHelper.logSelectContent(ImageResultActivity.this,
                        "Error_Save", "FailedForOtherReason_" + savingResult);
                break;
        }
    }

    /**
     * Cancels any running save and releases the card ad. It then starts ImageEditActivity flagged
     * as coming from the result page, forwarding the launch intent's path list after filtering,
     * and finishes this page. Returns success.
     */
    private boolean exitToEditor() {
        boolean success = false;
        PhotoGridManager.getInstance(this).cancel();
        Activity activity = this;
        if (activity != null) {
            LogUtils.log("AppExitUtils", "appBackEditProcess");
            Intent currentIntent = getIntent();
            Intent parentIntent = new Intent();
            CardAdManager.getInstance().releaseCard();
            // CLEAR_TOP brings an editor already in the task forward and clears the activities
            // above it.
            parentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            parentIntent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
            parentIntent.setClass(activity, ImageEditActivity.class);
            if (currentIntent != null && currentIntent.hasExtra("EXTRA_KEY_LIST_PATHS")) {
                ArrayList<String> filePaths = currentIntent.getStringArrayListExtra("EXTRA_KEY_LIST_PATHS");
                // The list passed through filterExistingImagePaths is the same list forwarded to
                // the editor.
                PathUtils.filterExistingImagePaths(filePaths);
                parentIntent.putStringArrayListExtra(
                        "EXTRA_KEY_LIST_PATHS", filePaths);
                LogUtils.log("AppExitUtils"
                        , "filePaths=" + filePaths);
            }
            startActivity(parentIntent);
            // Finishing keeps the result page out of the back stack behind the editor.
            finish();
            success = true;
        }
        return success;
    }

    /**
     * Sharing and home are toggled together; onResume treats an enabled home button as "image
     * ready".
     */
    @Override
    public final void setEnabled(boolean enabled) {
        shareAdapter.setEnabled(enabled);
        mBtnHome.setEnabled(enabled);
    }

    /**
     * Records that home was shown, so the state survives recreation, and makes the button visible.
     */
    @Override
    public final void onFinish() {
        isHomeButtonShown = true;
        UiUtils.setVisibility(mBtnHome, View.VISIBLE);
    }

    /**
     * Prefix placed before the names of files produced by the save.
     */
    @Override
    public final String getFileNamePrefix() {
        return "BodyEditor_";
    }

    /**
     * The save root is the user's configured save path, the same root whose ".tattooTemp" folder
     * Home clears.
     */
    @Override
    public final String getFolderName() {
        return AppPreferences.getSavePath(this);
    }

    /**
     * The collage mode reported to the save comes from AppConfig.
     */
    @Override
    public final boolean isCollageMode() {
        return AppConfig.isCollageMode();
    }
}
