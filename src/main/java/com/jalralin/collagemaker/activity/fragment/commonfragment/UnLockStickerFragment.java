/*
 * Shows an in-editor screen that unlocks locked graphics packs once the user has watched a
 * rewarded video, or after a fallback ad or no ad at all. onViewCreated collects icon sources and
 * pack names from GraphicsManager, starts StickerHandler in its initial state and registers the
 * video, interstitial and preference listeners. Watch or retry clicks move the UI to loading and
 * either mark the video as showing or request a video with a timeout that falls back to an
 * interstitial, then a card ad, then a no-ad screen. The handler's pending messages carry state: a
 * queued message 4 means an interstitial is still awaited. Every successful path ends in
 * unlockAndNotify, which clears each pack's flag and posts an UnlockEvent.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.advertisement.card.CardAdManager;
import com.jalralin.collagemaker.advertisement.model.AdType;
import com.jalralin.collagemaker.advertisement.model.InterstitialAdManager;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.UnlockEvent;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.RemoveAdDetailFragment;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;
import com.obrobex.baseadlib.config.RemoteConfigHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to the in-app-billing preferences so that a remove-ads purchase unlocks the packs and
 * closes this screen immediately.
 */
public class UnLockStickerFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected Unbinder mUnbinder;
    private String logTag = "UnLockStickerFragment";
    /**
     * Image sources for up to three icon slots, rebuilt and deduplicated in onViewCreated; unlike
     * packageNames it is not written to the saved state.
     */
    private ArrayList<String> iconPaths = new ArrayList<>();
    /**
     * Preference keys cleared by unlockAndNotify; saved in onSaveInstanceState and restored in
     * onViewCreated.
     */
    private ArrayList<String> packageNames = new ArrayList<>();
    /**
     * 0 collects effect textures; 1 collects emoji, text and background items; any other value
     * leaves both lists empty. It is also the payload of the posted UnlockEvent.
     */
    private int unlockType;
    /**
     * Set once an interstitial, card ad or fully watched video has been shown; onResume then
     * unlocks and removes the fragment.
     */
    private boolean enableClose;
    /**
     * Set when a rewarded video is ready to play; onResume then reads the video watch state to
     * decide between unlocking and the failed screen.
     */
    private boolean videoShowing;
    /**
     * Set when no ad of any kind could be shown; onDestroyView then unlocks anyway.
     */
    private boolean noAd;
    Handler handler;
    FrameLayout selfAdLayout;
    View selfCardView;
    /**
     * Milliseconds read from remote config, defaulting to 10000 for the video wait and 4000 for
     * the interstitial wait.
     */
    private int videoTimeout;
    private int interstitialTimeout;
    @BindView(R.id.layout_icon1)
    FrameLayout mLayoutIcon1;
    @BindView(R.id.layout_icon2)
    FrameLayout mLayoutIcon2;
    @BindView(R.id.layout_icon3)
    FrameLayout mLayoutIcon3;
    @BindView(R.id.iv_icon1)
    AppCompatImageView mIvIcon1;
    @BindView(R.id.iv_icon2)
    AppCompatImageView mIvIcon2;
    @BindView(R.id.iv_icon3)
    AppCompatImageView mIvIcon3;
    @BindView(R.id.iv_premium)
    AppCompatImageView mIvPremium;
    @BindView(R.id.tv_title)
    TextView mTextTitle;
    @BindView(R.id.tv_desc)
    TextView mTextDesc;
    @BindView(R.id.tv_retry)
    TextView mBtnRetry;
    @BindView(R.id.iv_retry)
    ImageView mIvRetry;
    @BindView(R.id.tv_removeads)
    TextView mBtnRemoveAd;
    @BindView(R.id.tv_watch)
    TextView mBtnWatch;
    @BindView(R.id.progress)
    CircularProgressView mProgress;
    private InterstitialAdManager.ShowListener interstitialAdListener = new InterstitialAdManager.ShowListener() {
        @Override
        public void onAdShown(boolean isLoaded) {
            // Callbacks are ignored unless isLoaded is true.
            if (isLoaded) {
                LogUtils.log(logTag, "onFullAdLoaded");
                if (handler != null) {
                    // A pending message 4 means case 6 is still waiting for this interstitial, so
                    // a late ad that arrives after the timer fired is not shown. Removing 4 stops
                    // the card or no-ad fallback, and 5 stops the spinner.
                    if (handler.hasMessages(4) &&
                            InterstitialAdManager.showAd(AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS, null)) {
                        enableClose = true;
                        VideoAdManager.getInstance().setListener(null);
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                        handler.removeMessages(4);
                        handler.sendEmptyMessage(5);
                    }
                }
            }
        }

        @Override
        public void onAdFailed(boolean isLoaded) {
            if (isLoaded) {
                LogUtils.log(logTag, "onFullAdLoadFailed");
                InterstitialAdManager.setListener(null);
                // Replacing the delayed timeout with an immediate message 4 makes the card or
                // no-ad fallback run now, and only once.
                handler.removeMessages(4);
                handler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onAdClosed(boolean isLoaded) {
            if (isLoaded) {
                // Marks success so the next onResume, after the interstitial is dismissed, unlocks
                // the packs.
                enableClose = true;
                LogUtils.log(logTag, "FullAdColsed begin save/apply");
            }
        }
    };
    private VideoAdManager.AdStateListener videoAdListener = new VideoAdManager.AdStateListener() {
        @Override
        public void onAdReady() {
            LogUtils.log(logTag, "onVideoAdLoaded");
            // A ready rewarded ad wins: the pending fallbacks 4 and 6 are cancelled and the
            // interstitial listener is detached, so no second ad appears. Otherwise the listener
            // falls through to onAdShown, which starts the interstitial fallback.
            if (VideoAdManager.getInstance().isRewardedAdReady()) {
                if (handler != null) {
                    handler.removeMessages(4);
                    handler.removeMessages(6);
                    InterstitialAdManager.setListener(null);
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "Video");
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
            // If the interstitial timer is not already running, message 6 is sent at once,
            // replacing the delayed video timeout so the interstitial fallback runs a single time.
            if (!handler.hasMessages(4)) {
                handler.removeMessages(6);
                handler.sendEmptyMessage(6);
            }
        }

        @Override
        public void onWatchResult(boolean isCompletedView) {
            LogUtils.log(logTag, "onVideoRewarded isCompletedView = " + isCompletedView);
            // A completed view only sets enableClose, and the unlock happens in onResume. An
            // incomplete view shows the failed screen with retry.
            if (isCompletedView) {
                enableClose = true;
                LogUtils.log(logTag, "onVideoRewarded isCompletedView = true, unlock package");
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlock_sticker_layout, container, false);
        // The binding is released in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key leave unlockType at 0, which selects effect textures.
        if (getArguments() != null) {
            unlockType = getArguments().getInt("UNLOCK_TYPE");
        }
        // These views belong to the host activity, not this fragment's layout; case 4 checks
        // selfCardView for null before using the card.
        selfAdLayout = getActivity().findViewById(R.id.self_ad_layout);
        selfCardView = getActivity().findViewById(R.id.full_screen_fragment_for_selfcard);
        // Closing the activity-level card dialog counts as having seen an ad, so it unlocks before
        // removing this fragment.
        getActivity().findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.setVisible(selfCardView, false);
                unlockAndNotify();
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
            }
        });
        // Clearing first keeps a repeated onViewCreated from appending the same items twice.
        iconPaths.clear();
        packageNames.clear();
        if (unlockType == 0) {
            for (GraphicsItem item : GraphicsManager.getEffectItems()) {
                // The cast requires every entry from getEffectItems to be an EffectTextureItem;
                // any other type throws ClassCastException. The same holds for the emoji and text
                // loops below.
                EffectTextureItem t = (EffectTextureItem) item;
                if (t.isLocked()) {
                    iconPaths.add(PathUtils.fixGooglePhotosPath(t.getPath()));
                    packageNames.add(t.getPackName());
                }
            }
            //unlock stickers
        } else if (unlockType == 1) {
            for (GraphicsItem item : GraphicsManager.getEmojiItems()) {
                EmojiItem t = (EmojiItem) item;
                if (t.isLocked()) {
                    iconPaths.add(PathUtils.fixGooglePhotosPath(t.getPath()));
                    packageNames.add(t.getPackName());
                }
            }

            for (GraphicsItem item : GraphicsManager.getTextItems()) {
                TextItem t = (TextItem) item;
                if (t.isUnlocked()) {
                    // Text items contribute a remote unlock icon URL rather than a local path, so
                    // no path fix is applied.
                    iconPaths.add(t.getUnlockIconUrl());
                    packageNames.add(t.getPackName());
                }
            }
            // The background is only included when one is set and it reports isLockForCloud; its
            // pattern URI is turned into a string icon source.
            if (!GraphicsManager.isBackgroundUnset()) {
                BackgroundItem t = GraphicsManager.getBackgroundItem();
                if (t != null && t.isLockForCloud()) {
                    iconPaths.add(PathUtils.fixGooglePhotosPath(t.getPatternUri().toString()));
                    packageNames.add(t.getPackageName());
                }
            }
        }
        // The two lists are deduplicated independently, so their indexes need not line up. For
        // example, two emojis from one pack with different paths give two icons but a single pack
        // name.
        iconPaths = removeDuplicates(iconPaths);
        packageNames = removeDuplicates(packageNames);
        // On recreation the saved unlockType and pack names replace the freshly built ones, while
        // iconPaths keeps the rebuilt list.
        if (savedInstanceState != null && savedInstanceState != null) {
            unlockType = savedInstanceState.getInt("mUnlockType");
            packageNames = savedInstanceState.getStringArrayList("mPackageNames");
            videoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
        }
        handler = new StickerHandler(this);
        // Message 1 puts the buttons, texts and icons into the initial offer state.
        handler.sendEmptyMessage(1);
        videoTimeout = RemoteConfigHelper.getInt(getContext(), "unlockVideoTimeout", 10000);
        interstitialTimeout = RemoteConfigHelper.getInt(getContext(), "unlockInterstitialTimeout", 4000);
        UiUtils.setUpperCaseText(mBtnRemoveAd, getContext());

        // The listeners are registered only after the handler exists, because their callbacks post
        // to it.
        VideoAdManager.getInstance().setListener(videoAdListener);
        InterstitialAdManager.setListener(interstitialAdListener);

        // Unregistered in onDestroyView.
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalyticsHelper.logScreen(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putStringArrayList("mPackageNames", packageNames);
            outState.putInt("mUnlockType", unlockType);
            outState.putBoolean("mVideoShowing", videoShowing);
        }
    }

    /**
     * Holds the fragment weakly so that queued or delayed messages do not keep a destroyed
     * fragment alive; messages are dropped once it is collected. The codes are: 1 offer, 2
     * loading, 3 failed, 4 card or no-ad fallback, 5 stop spinner, 6 interstitial fallback.
     */
    private static final class StickerHandler extends Handler {

        private final WeakReference<UnLockStickerFragment> fragmentRef;

        StickerHandler(UnLockStickerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final UnLockStickerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // initial state
                    case 1:
                        UiUtils.setVisible(fragment.mBtnRemoveAd, true);
                        UiUtils.setVisible(fragment.mBtnRetry, false);
                        UiUtils.setVisible(fragment.mBtnWatch, true);
                        UiUtils.setTextIfNotEmpty(fragment.mBtnWatch, fragment.getString(R.string.unlock_btn));
                        UiUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_title));
                        UiUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_desc) + " (" +
                                fragment.getString(R.string.unlock_in_24) + ")");
                        UiUtils.setCapitalizedText(fragment.mTextTitle, fragment.getContext());
                        //reset animation
                        UiUtils.clearAnimation(fragment.mIvIcon1);
                        // At most the first three icons are shown, and only the first slot gets
                        // the premium badge. With five icons, slots 1 to 3 load entries 0 to 2 and
                        // the rest are not shown. This case never hides slots 2 and 3; cases 2 and
                        // 4 do.
                        List<String> icons = fragment.iconPaths;

                        if (!icons.isEmpty()) {
                            if (icons.size() > 0) {
                                UiUtils.setVisible(fragment.mLayoutIcon1, true);
                                // The load is bound to the application context, so Glide does not
                                // tie it to this fragment's lifecycle. Source caching keeps the
                                // original data, and dontAnimate skips the crossfade.
                                Glide.with(ShareUtils.getAppContext())
                                        .load(icons.get(0))

                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                        .dontAnimate()
                                        .into(fragment.mIvIcon1);
                                UiUtils.setVisible(fragment.mIvPremium, true);
                            }
                            if (icons.size() > 1) {
                                UiUtils.setVisible(fragment.mLayoutIcon2, true);
                                Glide.with(ShareUtils.getAppContext())
                                        .load(icons.get(1))
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                        .dontAnimate()
                                        .into(fragment.mIvIcon2);
                            }
                            if (icons.size() > 2) {
                                UiUtils.setVisible(fragment.mLayoutIcon3, true);
                                Glide.with(ShareUtils.getAppContext())
                                        .load(icons.get(2))

                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                                        .dontAnimate()
                                        .into(fragment.mIvIcon3);
                            }
                        }
                        break;

                    // loading video ad
                    case 2:

                        // Loading state: all buttons, the progress view, the extra icons and the
                        // badge are hidden, and the first icon becomes a spinner.
                        UiUtils.setVisible(fragment.mBtnRetry, false);
                        UiUtils.setVisible(fragment.mBtnRemoveAd, false);
                        UiUtils.setVisible(fragment.mBtnWatch, false);
                        UiUtils.setVisible(fragment.mProgress, false);
                        UiUtils.setVisible(fragment.mLayoutIcon2, false);
                        UiUtils.setVisible(fragment.mLayoutIcon3, false);
                        UiUtils.setVisible(fragment.mIvPremium, false);
                        UiUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.loading));
                        UiUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_wait));
                        UiUtils.setCapitalizedText(fragment.mTextTitle, fragment.getContext());

                        // Clearing cancels any pending icon load, which could otherwise replace
                        // the loading drawable when it finishes.
                        Glide.clear(fragment.mIvIcon1);
                        UiUtils.setImageResource(fragment.mIvIcon1, R.drawable.icon_unlock_loading);
                        // Rotates about the view's centre, one turn every 2000 ms, repeating
                        // indefinitely; onPause cancels it and onResume restarts it.
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        //设置动画的插值器
                        rotateAnimation.setInterpolator(new LinearInterpolator());
                        //设置动画持续时间
                        rotateAnimation.setDuration(2000);
                        //设置动画重复次数
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        //动画执行完后是否停留在执行完的状态
                        rotateAnimation.setFillAfter(true);
                        //在开始执行动画前设置开始时间
                        rotateAnimation.setStartOffset(10);
                        UiUtils.startAnimation(fragment.mIvIcon1, rotateAnimation);
                        break;

                    // ad ready, stop the loading animation
                    case 5:
                        UiUtils.clearAnimation(fragment.mIvIcon1);
                        break;

                    // unlock failed
                    case 3:
                        // Failed state: watch and retry are both visible and lead to the same
                        // click branch, so the user can request a new ad.
                        UiUtils.setVisible(fragment.mBtnRemoveAd, false);
                        UiUtils.setVisible(fragment.mBtnWatch, true);
                        UiUtils.setVisible(fragment.mBtnRetry, true);
                        UiUtils.setVisible(fragment.mProgress, false);

                        UiUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_failed));
                        UiUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_failed_tip));
                        UiUtils.setCapitalizedText(fragment.mTextTitle, fragment.getContext());
                        //reset animation
                        UiUtils.clearAnimation(fragment.mIvIcon1);
                        UiUtils.setImageResource(fragment.mIvIcon1, R.drawable.icon_unlock_fail);
                        break;

                    //load/show video/full/selfcard failed
                    case 4:
                        // The card counts as shown only if the card view exists, showCard succeeds
                        // and the second value from measureView exceeds 300. Any other outcome
                        // drops to the no-ad state.
                        if (fragment.selfCardView != null && CardAdManager.getInstance().showCard(fragment.selfAdLayout, 1) &&
                                UiUtils.measureView(fragment.selfAdLayout)[1] > 300) {
                            fragment.enableClose = true;
                            fragment.selfCardView.setVisibility(View.VISIBLE);
                            FirebaseAnalyticsHelper.logSelectContent(fragment.getActivity(), "Unlock_Result", "SelfCard");

                            //if the card ad is not laid out (height < 200), show no_ad
                            fragment.selfAdLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (fragment.selfAdLayout.getHeight() < 200) {
                                        fragment.selfCardView.setVisibility(View.GONE);
                                        fragment.handler.sendEmptyMessage(4);
                                    }
                                }
                            });
                        } else {
                            FirebaseAnalyticsHelper.logSelectContent(fragment.getActivity(), "Unlock_Result", "NoAd");
                            // No ad could be shown, so the packs are unlocked in onDestroyView
                            // when the user leaves this screen.
                            fragment.noAd = true;
                            UiUtils.setVisible(fragment.mBtnRemoveAd, false);
                            UiUtils.setVisible(fragment.mBtnWatch, false);
                            UiUtils.setVisible(fragment.mProgress, false);
                            UiUtils.setVisible(fragment.mLayoutIcon2, false);
                            UiUtils.setVisible(fragment.mLayoutIcon3, false);
                            UiUtils.setVisible(fragment.mIvPremium, false);
                            UiUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.noads_dialog_title));
                            UiUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.noads_dialog_desc));
                            //reset animation
                            UiUtils.clearAnimation(fragment.mIvIcon1);
                            UiUtils.setImageResource(fragment.mIvIcon1, R.drawable.icon_lucky);
                        }
                        break;
                    // video ad timed out, fall back to the interstitial ad
                    case 6:
                        // If an interstitial is available it is shown now; otherwise one is
                        // requested and message 4 is armed. With the 4000 ms default, an
                        // interstitial arriving after 3 s is shown by the listener, but after 5 s
                        // message 4 has already fired and the card or no-ad path runs.
                        if (InterstitialAdManager.showAd(AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS, null)) {
                            VideoAdManager.getInstance().setListener(null);
                            fragment.enableClose = true;
                            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                        } else {
                            InterstitialAdManager.loadAd(fragment.getContext(), AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS);
                            sendEmptyMessageDelayed(4, fragment.interstitialTimeout);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Keeps the first occurrence of each string in its original order, mutating and returning the
     * same list. For example, ["a", "b", "a"] becomes ["a", "b"].
     */
    private static ArrayList<String> removeDuplicates(ArrayList<String> list) {
        Set<String> set = new LinkedHashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the spinner that onPause cancelled.
        if (mIvIcon1 != null && mIvIcon1.getAnimation() != null) {
            mIvIcon1.getAnimation().start();
        }
        // enableClose is checked first, so the watch state is consulted only when no other ad
        // already succeeded.
        if (enableClose) {
            LogUtils.log(logTag, "onResume, mEnableClose = true, unlock package");
            if (UiUtils.isViewShown(selfCardView)) {
                UiUtils.setVisible(selfCardView, false);
            }
            unlockAndNotify();
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        } else if (videoShowing) {
            int state = VideoAdManager.getInstance().getWatchState();
            // Watch state 2, logged as a full watch, unlocks; any other state shows the failed
            // screen with retry.
            if (state == 2) {
                LogUtils.log(logTag, "onResume, VideoAd Watch All, unlock package");
                unlockAndNotify();
                FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
            } else {
                // video failed or no-ad
                if (handler != null) {
                    handler.sendEmptyMessage(3);
                }
            }
        }
        // Reset on every resume so a stale watch result is not read again on a later resume.
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the infinite rotation while the screen is not visible.
        if (this.mIvIcon1 != null && this.mIvIcon1.getAnimation() != null) {
            this.mIvIcon1.getAnimation().cancel();
        }
    }

    /**
     * Unlocks only when the card ad is on screen; otherwise the fragment is removed without
     * unlocking, apart from the noAd case handled in onDestroyView.
     */
    public void closeFragment() {
        if (UiUtils.isViewShown(selfCardView)) {
            UiUtils.setVisible(selfCardView, false);
            unlockAndNotify();
        }
        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
    }

    @OnClick({R.id.iv_cancel, R.id.tv_removeads, R.id.tv_retry, R.id.tv_watch})
    public void onClick(View v) {
        // Clicks refused by the throttle are ignored, so rapid taps cannot start several ad
        // requests.
        if (RequestThrottle.tryAcquire("sclick:button-click")) {
            switch (v.getId()) {
                case R.id.iv_cancel:
                    // Cancelling removes the fragment without unlocking, unless noAd was already
                    // set.
                    FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
                    break;

                case R.id.tv_retry://retry for Unlock Failed
                case R.id.tv_watch:
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_UnlockFragment", "Watch");
                    // With no pack names there is nothing to unlock, so the screen simply closes.
                    if (packageNames.isEmpty()) {
                        LogUtils.log(logTag, "mPackageNames isEmpty !!!");
                        FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                        return;
                    } else if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                        Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                        FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "NoNetwork");
                    } else {
                        // The loading UI is shown first. A ready video only sets videoShowing;
                        // otherwise a video is requested and message 6 is armed. With the 10000 ms
                        // default, the interstitial fallback starts after 10 s unless onAdReady
                        // cancels it.
                        handler.sendEmptyMessage(2);
                        if (VideoAdManager.getInstance().isRewardedAdReady()) {
                            FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Unlock_Result", "Video");
                            videoShowing = true;
                        } else {
                            VideoAdManager.getInstance().loadAd(AppConfig.currentActivity);
                            handler.sendEmptyMessageDelayed(6, videoTimeout);
                        }
                    }
                    break;

                case R.id.tv_removeads:
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "Click_UnlockFragment", "RemoveAds");
                    FirebaseAnalyticsHelper.logSelectContent(CollageMakerApplication.getAppContext(), "RemoveAds_From", "UnlockMaterial");
                    // Opens the remove-ads screen in a separate container; commitAllowingStateLoss
                    // lets the commit go through even after state was saved.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out)
                            .add(R.id.full_screen_fragment_for_unlock, new RemoveAdDetailFragment(), RemoveAdDetailFragment.class.getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                    break;
            }
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        LogUtils.log(logTag, "onSharedPreferenceChanged key = " + key);
        // Any change to this key unlocks and closes, whatever the new value is.
        if (key != null && key.equals("bodyeditor.removeads")) {
            unlockAndNotify();
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        }
    }

    private void unlockAndNotify() {
        // For each pack, the flag is set to false and the current time is stored. GraphicsManager
        // then refreshes, and subscribers learn the unlockType through the event bus.
        for (String token : packageNames.toArray(new String[0])) {
            AppPreferences.setFlag(CollageMakerApplication.getAppContext(), token, false);
            AppPreferences.setTimestamp(CollageMakerApplication.getAppContext(), token, System.currentTimeMillis());
        }
        GraphicsManager.refreshAfterUnlock();
        EventBus.getDefault().post(new UnlockEvent(unlockType));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(logTag, "onDestroyView");
        // Covers the no-ad case, where the user is granted the packs on leaving even though no ad
        // was shown.
        if (noAd) {
            LogUtils.log(logTag, "onDestroyView NoAd, unlock package");
            unlockAndNotify();
        }
        // The watch state is reset and both ad listeners are detached, so later ad callbacks
        // cannot post to this fragment's handler.
        VideoAdManager.getInstance().resetWatchState();
        AppPreferences.getIabPreferences(CollageMakerApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);

        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);

        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        if (handler != null) {
            // A null token removes every pending message, including the delayed 4 and 6 timeouts.
            handler.removeCallbacksAndMessages(null);
        }
        if (getView() != null) {
            // Fades the view out over 200 ms and keeps it transparent afterwards.
            AlphaAnimation params = new AlphaAnimation(1, 0);
            params.setDuration(200);
            params.setFillAfter(true);
            getView().startAnimation(params);
        }
        if (getContext() != null) {
            // Frees Glide's memory cache of the icon bitmaps loaded for this screen.
            Glide.get(getContext()).clearMemory();
        }
    }
}
