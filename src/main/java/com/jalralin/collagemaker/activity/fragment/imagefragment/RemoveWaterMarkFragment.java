/*
 * Offers to remove the watermark in two ways: buying the remove-ads item, or watching a rewarded
 * video. If no video arrives it falls back to an interstitial ad, and if that fails too the
 * removal is granted without an ad. A tap on watch or retry shows a loading state and then either
 * uses a loaded video or starts a load with a timeout. The ad listeners and the WatermarkHandler
 * messages then race, and each side cancels the other's pending messages. Success is stored in
 * enableClose or videoShowing and acted on in onResume; a no-ad result is acted on in
 * onDestroyView, and a purchase arrives as a shared-preferences change.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseFilterFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.advertisement.model.AdType;
import com.jalralin.collagemaker.advertisement.model.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;
import com.obrobex.baseadlib.config.RemoteConfigHelper;

import java.lang.ref.WeakReference;

/**
 * Listens to the purchase preferences so that a completed purchase closes the panel even though
 * buyItem returns nothing here.
 */
public class RemoveWaterMarkFragment extends BaseFilterFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "RemoveWaterMarkFragment";

    private EditLayoutView editLayoutView;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_retry)
    TextView mBtnRetry;
    @BindView(R.id.btn_remove_temporary)
    Button mBtnWatch;
    @BindView(R.id.btn_remove_permanent)
    Button mBtnBuy;
    @BindView(R.id.layout_loading_retry)
    LinearLayout mLayoutLoadingRetry;
    @BindView(R.id.layout_icon)
    FrameLayout mLayoutIcon;
    @BindView(R.id.circle_progress)
    CircularProgressView mProgress;
    @BindView(R.id.iv_icon)
    AppCompatImageView mIvLoading;
    @BindView(R.id.btn_down)
    AppCompatImageView mBtnDown;

    /**
     * Created in onViewCreated. The loading, failure, fallback and timeout states all pass through
     * its messages, so they run one at a time on the thread that created it.
     */
    private WatermarkHandler handler;

    /**
     * Set once a rewarded video is in use. It is saved across recreation, and onResume checks it
     * against the video's watch state.
     */
    private boolean videoShowing = false;
    /**
     * Set when a reward is earned or an interstitial is shown or closed. onResume then removes the
     * watermark and closes the fragment.
     */
    private boolean enableClose = false;
    /**
     * Records that the loading/retry panel has been shown. It is saved and restored so that a
     * recreated view shows the panel again.
     */
    private boolean showLoadingLayout = false;
    /**
     * Set by the no-ad message. onDestroyView then removes the watermark even though no ad was
     * watched.
     */
    private boolean noAdRemove = false;
    /**
     * Makes initTintLayout remove the fragment at most once.
     */
    private boolean hasNavigated = false;

    /**
     * Timeouts in milliseconds, read from remote config in onViewCreated.
     */
    private int videoAdTimeOut;
    private int fullAdTimeOut;

    /**
     * Holds the fragment only weakly, so queued or delayed messages do not keep a destroyed
     * fragment in memory. Messages that arrive after the fragment has been collected are dropped.
     */
    private static final class WatermarkHandler extends Handler {
        private final WeakReference<RemoveWaterMarkFragment> fragmentWeakReference;

        WatermarkHandler(RemoveWaterMarkFragment fragment) {
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoveWaterMarkFragment fragment = fragmentWeakReference.get();

            if (null != fragment) {

                // Every message first marks the loading panel as shown and makes it visible, and
                // only then applies its own code's changes.
                fragment.showLoadingLayout = true;
                UiUtils.setVisible(fragment.mLayoutLoadingRetry, true);

                switch (msg.what) {
                    // Code 3, failure state: retry is shown, progress is hidden, and the failure
                    // title, tip and icon are set.
                    case 3:
                        UiUtils.setVisible(fragment.mBtnRetry, true);
                        UiUtils.setVisible(fragment.mProgress, false);
                        UiUtils.setTextIfNotEmpty(fragment.mTvTitle,
                                fragment.getString(R.string.unlock_failed));
                        UiUtils.setTextIfNotEmpty(fragment.mTvDesc,
                                fragment.getString(R.string.unlock_failed_tip));
                        UiUtils.setCapitalizedText(fragment.mTvTitle, fragment.getContext());
                        UiUtils.clearAnimation(fragment.mIvLoading);
                        UiUtils.setImageResource(fragment.mIvLoading, R.drawable.icon_unlock_fail);
                        break;
                    // Code 2, loading state: retry and progress are hidden and the icon spins
                    // without end. The icon turns once every 2000 ms about its own centre (1 is
                    // Animation.RELATIVE_TO_SELF and 0.5 is the middle).
                    case 2:
                        UiUtils.setVisible(fragment.mBtnRetry, false);
                        UiUtils.setVisible(fragment.mProgress, false);
                        UiUtils.setTextIfNotEmpty(fragment.mTvTitle,
                                fragment.getString(R.string.loading));
                        UiUtils.setTextIfNotEmpty(fragment.mTvDesc,
                                fragment.getString(R.string.unlock_wait));
                        UiUtils.setCapitalizedText(fragment.mTvTitle, fragment.getContext());
                        // Cancels any Glide request on the icon, so a pending load cannot replace
                        // the loading drawable set next.
                        Glide.clear(fragment.mIvLoading);
                        UiUtils.setImageResource(fragment.mIvLoading,
                                R.drawable.icon_unlock_loading);
                        final RotateAnimation rotateAnimation = new RotateAnimation(
                                0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        rotateAnimation.setDuration(2000L);
                        rotateAnimation.setRepeatCount(-1);
                        rotateAnimation.setFillAfter(true);
                        rotateAnimation.setStartOffset(10L);
                        UiUtils.startAnimation(fragment.mIvLoading, rotateAnimation);
                        break;
                    case 5://关闭等待动画
                        UiUtils.clearAnimation(fragment.mIvLoading);
                        break;
                    case 6://等待全屏展示
                        // Shows the interstitial if one is ready. Otherwise it starts loading one
                        // and queues the no-ad message 4 after fullAdTimeOut; fullAdListener
                        // cancels that message if the ad shows in time.
                        if (InterstitialAdManager.showAd(
                                AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS, null)) {
                            VideoAdManager.getInstance().setListener(null);
                            fragment.enableClose = true;
                            FirebaseAnalyticsHelper.logSelectContent(
                                    CollageMakerApplication.getAppContext(),
                                    "Unlock_Result",
                                    "InterstitialAd");
                        } else {
                            InterstitialAdManager.loadAd(
                                    fragment.getContext(), AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS);
                            sendEmptyMessageDelayed(4, fragment.fullAdTimeOut);
                        }
                        break;
                    case 4://NoAD
                        FirebaseAnalyticsHelper.logSelectContent(
                                fragment.getActivity(),
                                "Remove_Water_Result",
                                "NoAd");
                        // Grants the removal without an ad. noAdRemove makes onDestroyView apply
                        // it, and the panel switches to the no-ads text and icon.
                        fragment.noAdRemove = true;
                        UiUtils.setVisible(fragment.mBtnRetry, false);
                        UiUtils.setVisible(fragment.mProgress, false);
                        UiUtils.setTextIfNotEmpty(fragment.mTvTitle,
                                fragment.getString(R.string.noads_dialog_title));
                        UiUtils.setTextIfNotEmpty(fragment.mTvDesc,
                                fragment.getString(R.string.noads_dialog_desc));
                        UiUtils.clearAnimation(fragment.mIvLoading);
                        UiUtils.setImageResource(fragment.mIvLoading, R.drawable.icon_lucky);
                        break;
                }
            }
        }
    }


    private InterstitialAdManager.ShowListener fullAdListener =
            new InterstitialAdManager.ShowListener() {
                //移除水印选择全屏广告
                @Override
                public void onAdShown(boolean isPhoto) {
                    if (isPhoto) {
                        LogUtils.log(TAG, "onFullAdLoaded");
                        // A pending message 4 means the no-ad timeout queued by case 6 is still
                        // running. Showing the ad now cancels that timeout and stops the spinner
                        // with message 5.
                        if (handler != null && handler.hasMessages(4)) {
                            if (InterstitialAdManager.showAd(
                                    AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS, null)) {
                                enableClose = true;
                                VideoAdManager.getInstance().setListener(null);
                                FirebaseAnalyticsHelper.logSelectContent(
                                        CollageMakerApplication.getAppContext(),
                                        "Remove_Water_Result",
                                        "InterstitialAd");
                                handler.removeMessages(4);
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }
                }

                @Override
                public void onAdFailed(boolean isPhoto) {
                    if (isPhoto) {
                        LogUtils.log(TAG, "onFullAdLoadFailed");
                        // On failure the no-ad message is sent at once, replacing any delayed
                        // copy, instead of waiting for the timeout.
                        InterstitialAdManager.setListener(null);
                        handler.removeMessages(4);
                        handler.sendEmptyMessage(4);
                    }
                }

                @Override
                public void onAdClosed(boolean isPhoto) {
                    if (isPhoto) {
                        // Closing the interstitial also counts as success; onResume acts on
                        // enableClose.
                        enableClose = true;
                        LogUtils.log(TAG, "FullAdClosed, remove water");
                    }
                }
            };
    private VideoAdManager.AdStateListener videoAdListener =
            new VideoAdManager.AdStateListener() {
                @Override
                public void onAdReady() {
                    LogUtils.log(TAG, "onVideoAdLoaded");
                    // When the rewarded video is ready, the pending no-ad and interstitial
                    // messages are cancelled, and videoShowing makes onResume check the watch
                    // result. Otherwise the interstitial fallback in onAdShown takes over.
                    if (VideoAdManager.getInstance().isRewardedAdReady()) {
                        if (handler != null) {
                            handler.removeMessages(4);
                            handler.removeMessages(6);
                            InterstitialAdManager.setListener(null);
                            FirebaseAnalyticsHelper.logSelectContent(
                                    CollageMakerApplication.getAppContext(),
                                    "Remove_Water_Result",
                                    "Video");
                            videoShowing = true;
                            handler.sendEmptyMessage(5);
                        }
                    } else {
                        onAdShown();
                    }
                }

                @Override
                public void onAdShown() {
                    VideoAdManager.getInstance().setListener(null);
                    // Moves to the interstitial path with message 6 unless the no-ad timeout is
                    // already pending. Removing 6 first keeps only one copy in the queue.
                    if (!handler.hasMessages(4)) {
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                    }
                }

                @Override
                public void onWatchResult(boolean isComplete) {
                    LogUtils.log(TAG, "onRewarded isCompletedView = " + isComplete);
                    // Only a complete view earns the removal; a partial view shows the failure
                    // state through message 3.
                    if (isComplete) {
                        LogUtils.log(TAG, "onRewarded, isCompletedView = true, remove water");
                        enableClose = true;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            };

    @Override
    protected final String getLogTag() {
        return TAG;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_remove_water_mark;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without valid graphics items there is nothing to remove, so the fragment closes itself
        // before any listener is registered.
        if (!GraphicsManager.hasValidItems()) {
            FragmentFactory.removeFragment(activity, RemoveWaterMarkFragment.class);
            return;
        }

        // Restores the panel and video flags saved in onSaveInstanceState, so a recreated fragment
        // can still act on a video that was running.
        if (savedInstanceState != null) {
            if (savedInstanceState != null) {
                showLoadingLayout = savedInstanceState.getBoolean("mShowLoadingLayout",
                        showLoadingLayout);
                videoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
            }
        }
        UiUtils.setVisible(mLayoutLoadingRetry, showLoadingLayout);
        handler = new WatermarkHandler(this);
        // The defaults are 10 s for the video and 4 s for the interstitial when remote config
        // gives no value.
        videoAdTimeOut = RemoteConfigHelper.getInt(getContext(), "unlockVideoTimeout", 10000);
        fullAdTimeOut = RemoteConfigHelper.getInt(getContext(), "unlockInterstitialTimeout", 4000);

        // Both ad listeners are set here and cleared in onDestroyView, which stops callbacks after
        // the view is gone.
        VideoAdManager.getInstance().setListener(videoAdListener);
        InterstitialAdManager.setListener(fullAdListener);
        // The buy button shows the store's title for the remove-ads item, with a fallback price
        // string.
        mBtnBuy.setText(CloudStoreManager.getInstance().getStoreTitle(
                "bodyeditor.removeads", "$2.99", false));

        // May be null if the activity has no such view; updateTintButtons checks for that.
        editLayoutView = (EditLayoutView) activity.findViewById(R.id.edit_layout);

        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext())
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).showMaskView();
        }
        // Restarts the spinning icon animation that onPause cancelled.
        if (mIvLoading != null && mIvLoading.getAnimation() != null) {
            mIvLoading.getAnimation().start();
        }
        // Runs on return from an ad. An earned reward or a shown interstitial applies the removal
        // and closes the fragment. If a video was running, watch state 2 does the same, and any
        // other state shows the failure panel so the user can retry.
        if (enableClose) {
            LogUtils.log(TAG, "onResume, mEnableClose = true, remove water");
            syncTintSeekBar();
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(),
                    RemoveWaterMarkFragment.class);
        } else if (videoShowing) {
            if (VideoAdManager.getInstance().getWatchState() == 2) {//全部看完
                LogUtils.log(TAG, "onResume, VideoAd Watch All, remove water");
                syncTintSeekBar();
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(),
                        RemoveWaterMarkFragment.class);
            } else if (handler != null) {//取消观看移除水印
                LogUtils.log(TAG, "onResume, VideoAd Watch Cancel, remove water " + "fail");
                handler.sendEmptyMessage(3);
            }
        }
        // The watch state is reset after every check, so the next resume does not read a stale
        // result.
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIvLoading != null && mIvLoading.getAnimation() != null) {
            mIvLoading.getAnimation().cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("mShowLoadingLayout", showLoadingLayout);
            outState.putBoolean("mVideoShowing", videoShowing);
        }
    }

    /**
     * Applies the removal: it clears GraphicsManager's items, deselects the grid container,
     * invalidates layer 1 of the edit layout, and closes the fragment.
     */
    private void syncTintSeekBar() {
        GraphicsManager.clearItems();
        GridContainerItem gridContainerItem =
                GraphicsItemManager.getInstance().getGridContainer();
        if (gridContainerItem != null) {
            gridContainerItem.setSelected(false);
        }
        updateTintButtons();
        initTintLayout();
    }

    @OnClick({R.id.btn_down, R.id.btn_remove_permanent, R.id.btn_remove_temporary, R.id.tv_retry, R.id.space})
    public void onClickView(View view) {
        // Click throttling uses one key for all these buttons, so rapid repeated taps on any of
        // them are ignored.
        if (!RequestThrottle.tryAcquire("sclick:button-click")) {
            return;
        }

        switch (view.getId()) {
            // The down button and the space area only close the panel, without removing the
            // watermark.
            case R.id.space:
            case R.id.btn_down:
                initTintLayout();
                break;
            case R.id.btn_remove_permanent:
                FirebaseAnalyticsHelper.logSelectContent(
                        CollageMakerApplication.getAppContext(), "Click_RemoveWaterFragment", "RemoveAds");
                FirebaseAnalyticsHelper.logSelectContent(
                        CollageMakerApplication.getAppContext(), "RemoveAds_From", "RemoveWaterMark");
                // Starts the purchase. The result is not handled here; it arrives through
                // onSharedPreferenceChanged on the same item key.
                CloudStoreManager.getInstance().buyItem(getActivity(), "bodyeditor.removeads");
                break;
            case R.id.btn_remove_temporary:
            case R.id.tv_retry:
                FirebaseAnalyticsHelper.logSelectContent(
                        CollageMakerApplication.getAppContext(), "Click_RemoveWaterFragment", "Watch");
                // Without a network, a toast is shown and the loading state is never entered.
                if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                    Toast.makeText(CollageMakerApplication.getAppContext(),
                            R.string.network_unavailable, Toast.LENGTH_LONG).show();
                    FirebaseAnalyticsHelper.logSelectContent(
                            CollageMakerApplication.getAppContext(),
                            "Remove_Water_Result",
                            "NoNetwork"
                            );
                    return;
                }
                // Shows the loading state first. A loaded video is then used at once. Otherwise a
                // video load starts, and message 6 is queued after videoAdTimeOut to fall back to
                // the interstitial unless videoAdListener cancels it.
                handler.sendEmptyMessage(2);
                if (VideoAdManager.getInstance().isAdLoaded()) {
                    FirebaseAnalyticsHelper.logSelectContent(
                            CollageMakerApplication.getAppContext(),
                            "Remove_Water_Result",
                            "Video"
                            );
                    videoShowing = true;
                    VideoAdManager.getInstance().isRewardedAdReady();
                } else {
                    VideoAdManager.getInstance().loadAd(AppConfig.currentActivity);
                    handler.sendEmptyMessageDelayed(6, videoAdTimeOut);
                }
                break;
        }
    }

    /**
     * Removes the fragment at most once, because clicks, the preference listener, syncTintSeekBar
     * and onResume can each reach this.
     */
    public final void initTintLayout() {
        if (!hasNavigated) {
            hasNavigated = true;
            FragmentFactory.removeFragment(activity, RemoveWaterMarkFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).hideMaskView();
        }
        // A no-ad result applies the removal here, as the view is torn down.
        if (noAdRemove) {
            LogUtils.log(TAG, "onDestroyView NoAd, remove water");
            syncTintSeekBar();
        }
        // Resets the watch state and detaches from the preferences and both ad managers, so no
        // later callback touches this view.
        VideoAdManager.getInstance().resetWatchState();
        AppPreferences.getIabPreferences(
                CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);

        if (unbinder != null) {
            unbinder.unbind();
        }
        // Drops every pending message, including delayed timeouts, so no message reaches the
        // unbound views.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AppPreferences.getIabPreferences(appContext).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log(TAG, "onSharedPreferenceChanged key = " + key);
        // Reacts only to the key passed to buyItem. It clears the items, redraws layer 1, and
        // closes the fragment.
        if ("bodyeditor.removeads".equals(key)) {
            GraphicsManager.clearItems();
            updateTintButtons();
            initTintLayout();
        }
    }

    /**
     * Asks the edit layout to invalidate layer 1; this is skipped when the view was not found in
     * onViewCreated.
     */
    private void updateTintButtons() {
        if (editLayoutView != null) {
            editLayoutView.invalidateLayers(1);
        }
    }

}
