/*
 * Runs the body-reshaping editor screen: a row of seven tool buttons, a seek bar for the active
 * tool's strength, a hip arc/circle switch, a hold-to-compare button and a guide entry point,
 * while ImageBodyPresenter does the image work. onViewCreated binds views that live in the
 * activity's toolbar, registers on EventBus and sizes the menu. onActivityCreated picks a starting
 * tool from the "EXTRA_KEY_MODE" argument or the saved button id and posts a delayed click on it.
 * Each tool click asks the presenter to switch tab and, only if it accepts, updateMenuSelection
 * restyles the menu and sets how the seek bar maps to the presenter's opacity. mCurrentBtnId
 * carries the selected tool between updateMenuSelection, onProgressChanged and
 * onSaveInstanceState, and onDestroyView detaches and hides the activity views again.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.report.UsageTracker;
import com.jalralin.collagemaker.activity.RookieGuidesActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.StartPointSeekBar;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageBodyPresenter;
import com.jalralin.collagemaker.event.ToolbarVisibilityEvent;
import com.jalralin.collagemaker.e.listener.CropView;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for its own menu and for toolbar views owned by the activity, as listener
 * of the custom seek bar, and as the CropView whose lock, crop-rect, finish and mirror callbacks
 * are implemented near the end.
 */
public class ImageBodyFragment extends BaseAttachFragment implements View.OnClickListener, StartPointSeekBar.SeekBarListener, CropView
{
    private static final String[] LABELS;

    static
    {
        LABELS = new String[]{"A", "B", "C", "D", "E", "F", "G"};
    }

    @BindView(R.id.btn_adjust)
    Button mBtnAdjust;
    @BindView(R.id.layout_btn_adjust)
    FrameLayout mLayoutBtnAdjust;
    @BindView(R.id.layout_seekbar)
    FrameLayout mLayoutSeekBar;
    @BindView(R.id.scrollView)
    HorizontalScrollView mScrollView;
    @BindView(R.id.seekbar)
    StartPointSeekBar mSeekBar;
    @BindView(R.id.doodle_undo)
    View mUndo;
    @BindView(R.id.doodle_redo)
    View mRedo;
    @BindView(R.id.body_undo_layout)
    View mBodyUndoLayout;
    @BindView(R.id.body_menu_layout)
    FrameLayout mMenuLayout;
    @BindView(R.id.btn_body_manual)
    LinearLayout mBtnManual;
    @BindView(R.id.btn_body_breast)
    LinearLayout mBtnBreast;
    @BindView(R.id.btn_body_hip)
    LinearLayout mBtnHip;
    @BindView(R.id.btn_body_waist)
    LinearLayout mBtnWaist;
    @BindView(R.id.btn_body_face)
    LinearLayout mBtnFace;
    @BindView(R.id.btn_body_height)
    LinearLayout mBtnHeight;
    @BindView(R.id.btn_body_slim)
    LinearLayout mBtnSlim;

    @BindView(R.id.tv_body_breast)
    TextView mTvBodyBreast;
    @BindView(R.id.tv_body_hip)
    TextView mTvBodyHip;
    @BindView(R.id.tv_body_face)
    TextView mTvBodyFace;
    @BindView(R.id.tv_body_waist)
    TextView mTvBodyWaist;
    @BindView(R.id.tv_body_height)
    TextView mTvBodyHeight;
    @BindView(R.id.tv_body_slim)
    TextView mTvBodySlim;
    @BindView(R.id.tv_body_manual)
    TextView mTvBodyManual;

    /**
     * Returned by getFragmentName and reused as the tag for every log call in this class.
     */
    private final String mTag = "ImageBodyFragment";
    /**
     * Filled in onViewCreated in the order Breast, Hip, Waist, Face, Height, Slim, Manual, and
     * empty if that method returned early. The same list drives width sizing, highlight colours,
     * enabling in updateDisplaySize/onFinished and clickability in setSingleMode.
     */
    private ArrayList<LinearLayout> mMenuButtons = new ArrayList<>();
    /**
     * Carries the delayed initial click posted in onActivityCreated; onDestroyView clears all its
     * callbacks so that click cannot fire after the view is gone.
     */
    Handler mHandler = new Handler();
    /**
     * Resource id of the last tool accepted by updateMenuSelection, or 0 before any tool has been
     * selected. It decides the seek bar mapping in onProgressChanged and is written to the saved
     * state.
     */
    private int mCurrentBtnId;
    private View mToolBarLayout;
    private TextView mBtnCancel;
    private TextView mBtnApply;
    private View mBtnCompare;
    private View mHipSwitchLayout;
    private ImageView mBodyHipArc;
    private ImageView mBodyHipCircle;
    private AnimCircleView mGuideCircleView;
    private ImageView mIvShowGuide;
    /**
     * True only above API 19 while the "enabledShowGuideAnimCircle" preference is unset or true;
     * cleared for good once the guide has been opened.
     */
    private boolean mShowGuideAnim;
    private boolean mIsAboveApi19;
    /**
     * Sent to the guide activity as "BODY_MENU_INDEX": 0 manual, 1 breast, 2 hip, 3 waist, 4 face.
     * Height and slim leave the previous value in place.
     */
    private int mBodyMenuIndex;
    /**
     * Read once when the view is created; onActivityCreated uses it to hold the menu locked until
     * the first manual selection opens the guide.
     */
    private boolean mEnableNewMark;

    @Override
    protected final String getFragmentName()
    {
        return mTag;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_body_layout;
    }

    @Override
    protected final BasePresenter createPresenter()
    {
        return new ImageBodyPresenter(getItemViewOrNull());
    }

    @Override
    protected final Rect getContentRect(int previewWidth, int previewHeight)
    {
        // Keeps 215dp at the bottom free for the menu and seek bar. For example, a 1080x1920
        // preview at density 3 loses 645px, giving the rect 0,0,1080,1275.
        return new Rect(0, 0, previewWidth, previewHeight - DimensionUtils.dpToPx(mContext, 215.0f));
    }

    @Override
    public void onStart()
    {
        super.onStart();
        UsageTracker.trackStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without a grid container item there is nothing to edit, so the fragment removes itself
        // and returns before registering on EventBus or wiring any listener.
        if (!this.hasGridContainerItem())
        {
            if (null != mActivity)
            {
                FragmentFactory.removeFragment(mActivity, ImageBodyFragment.class);
            }
            return;
        }
        // Lets onEvent receive ToolbarVisibilityEvent; onDestroyView unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // These views belong to the activity layout rather than this fragment's layout, so they
        // are looked up through mActivity and have to be hidden and unhooked again in
        // onDestroyView.
        mToolBarLayout = mActivity.findViewById(R.id.tattoo_tool_bar_layout);
        mBtnCancel = (TextView) mActivity.findViewById(R.id.btn_tattoo_cancel);
        mBtnApply = (TextView) mActivity.findViewById(R.id.btn_tattoo_apply);
        mGuideCircleView = (AnimCircleView) mActivity.findViewById(R.id.guide_circle_view);
        mIvShowGuide = (ImageView) mActivity.findViewById(R.id.iv_show_guide);
        UiUtils.setVisible(mToolBarLayout, true);

        // Strictly greater than 19, so the guide icon and its animated circle appear only from API
        // 20 upward.
        mIsAboveApi19 = Build.VERSION.SDK_INT > 19;
        mShowGuideAnim = mIsAboveApi19 && AppPreferences.getPreferences(mContext).getBoolean("enabledShowGuideAnimCircle", true);
        UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
        UiUtils.setUpperCaseText(mBtnCancel, mContext);
        UiUtils.setUpperCaseText(mBtnApply, mContext);
        UiUtils.setClickListener(mBtnCancel, this);
        UiUtils.setClickListener(mBtnApply, this);
        UiUtils.setClickListener(mIvShowGuide, this);
        if (mShowGuideAnim && mGuideCircleView != null)
        {
            UiUtils.setVisible(mGuideCircleView, true);
            UiUtils.setClickListener(mGuideCircleView, this);
            // The circle animation starts 200 ms later instead of immediately.
            mGuideCircleView.postDelayed(new Runnable()
            {
                @Override
                public final void run()
                {
                    ImageBodyFragment.this.mGuideCircleView.startAnimator();
                }
            }, 200);
        }

        UiUtils.setVisible(mLayoutBtnAdjust, false);
        UiUtils.setClickListener(mBtnAdjust, this);
        UiUtils.setVisible(mLayoutSeekBar, false);
        mSeekBar.setSeekBarListener(this);
        UiUtils.setClickListener(mUndo, this);
        UiUtils.setClickListener(mRedo, this);
        mEnableNewMark = AppPreferences.isEnableBodyManualNewMark(mContext);
        mBtnCompare = mActivity.findViewById(R.id.btn_compare);
        mHipSwitchLayout = mActivity.findViewById(R.id.layout_body_hip_switch_btn);
        mBodyHipArc = (ImageView) mActivity.findViewById(R.id.body_hip_arc);
        mBodyHipCircle = (ImageView) mActivity.findViewById(R.id.body_hip_circle);
        UiUtils.setClickListener(mBodyHipArc, this);
        UiUtils.setClickListener(mBodyHipCircle, this);
        // The compare button is hidden while the presenter reports the image as flipped. The same
        // rule is applied again after rotate, flip and every seek bar change.
        UiUtils.setVisible(mBtnCompare, !((ImageBodyPresenter) mPresenter).isFlipped());
        mBtnCompare.setEnabled(true);
        // Holding the compare button locks image movement and disables Apply. Releasing it (action
        // 1) or having the gesture cancelled (action 3) unlocks and re-enables it. Returning true
        // on action 0 keeps the rest of the gesture coming to this listener. performClick runs for
        // every event before the switch.
        mBtnCompare.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent)
            {
                view.performClick();
                switch (motionEvent.getAction())
                {
                    default:
                        return false;
                    case 0:
                        ((ImageBodyPresenter) mPresenter).setMoveLocked(true);
                        mBtnApply.setEnabled(false);
                        mBtnApply.setTextColor(-11184550);
                        return true;
                    case 1:
                    case 3:
                        ((ImageBodyPresenter) mPresenter).setMoveLocked(false);
                        mBtnApply.setEnabled(true);
                        mBtnApply.setTextColor(-8165889);
                        return true;
                }
            }
        });

        UiUtils.setCapitalizedText(mTvBodyManual, mContext);
        UiUtils.setCapitalizedText(mTvBodyBreast, mContext);
        UiUtils.setCapitalizedText(mTvBodyHip, mContext);
        UiUtils.setCapitalizedText(mTvBodyFace, mContext);
        UiUtils.setCapitalizedText(mTvBodyWaist, mContext);
        UiUtils.setCapitalizedText(mTvBodyHeight, mContext);
        UiUtils.setCapitalizedText(mTvBodySlim, mContext);
        mMenuButtons.add(mBtnBreast);
        mMenuButtons.add(mBtnHip);
        mMenuButtons.add(mBtnWaist);
        mMenuButtons.add(mBtnFace);
        mMenuButtons.add(mBtnHeight);
        mMenuButtons.add(mBtnSlim);
        mMenuButtons.add(mBtnManual);

        // Size the menu buttons to the screen width; when they overflow, half of the next one stays visible
        Context context = mContext;
        List<LinearLayout> menuButtons = mMenuButtons;
        // Only visible buttons are counted, yet the width computed below is applied to every
        // button in the list.
        int itemSumCount = 0;
        int screenWidth = DimensionUtils.getScreenWidth(context);
        for (View button : menuButtons)
        {
            if (button.getVisibility() == View.VISIBLE)
            {
                ++itemSumCount;
            }
        }
        // Number of 70dp slots that fit the screen, using integer division, plus one half. For
        // example, 1080px at density 3 gives 1080 / 210 = 5, so the value is 5.5.
        float halfVisibleSize = screenWidth / DimensionUtils.dpToPx(context, 70.0f) + 0.5f;
        // If every visible button fits, they share the screen equally: 4 buttons on 1080px are
        // 270px each. Otherwise the width leaves half a button showing as a scroll hint: 7 buttons
        // give (int)(1080 / 5.5) = 196px. At least one button must be visible, or the first branch
        // divides by zero.
        int itemWidth = itemSumCount < halfVisibleSize ? screenWidth / itemSumCount : (int) (screenWidth / halfVisibleSize);
        for (View button : menuButtons)
        {
            // The cast requires each menu button to sit in a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
            layoutParams.width = itemWidth;
            button.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A null item means onViewCreated took its early return, so no initial tool is chosen.
        if (gridContainerItem != null)
        {
            // -1 means no tool gets an automatic click. The clickButton default is used only once
            // an index has been set.
            int showModeIndex = -1;
            int showDelay = 200;
            LinearLayout clickButton = mBtnManual;
            if (getArguments() != null)
            {
                // Launch modes map to menu positions (manual 0, breast 1, hip 2, waist 3, face 4,
                // height 5, slim 6): 8 height, 16 slim, 64 breast, 128 waist, 256 or 1 manual. Any
                // other value, including the default 0, leaves no automatic selection.
                int mode = getArguments().getInt("EXTRA_KEY_MODE", 0);
                if (mode == 8)
                {
                    showModeIndex = 5;
                    clickButton = mBtnHeight;
                }
                else if (mode == 16)
                {
                    showModeIndex = 6;
                    clickButton = mBtnSlim;
                }
                else if (mode == 64)
                {
                    showModeIndex = 1;
                    clickButton = mBtnBreast;
                }
                else if (mode == 128)
                {
                    showModeIndex = 3;
                    clickButton = mBtnWaist;
                }
                else if (mode == 256 || mode == 1)
                {
                    showModeIndex = 0;
                    clickButton = mBtnManual;
                }
            }
            // A saved button id overrides the launch mode so recreation returns to the same tool.
            // An id matching none of these, such as 0 when nothing had been selected, keeps the
            // choice made from the arguments.
            if (savedInstanceState != null)
            {
                int selectBtnId = savedInstanceState.getInt("mSelectBtnId");
                if (selectBtnId == R.id.btn_body_hip)
                {
                    showModeIndex = 2;
                    clickButton = mBtnHip;
                }
                else if (selectBtnId == R.id.btn_body_waist)
                {
                    showModeIndex = 3;
                    clickButton = mBtnWaist;
                }
                else if (selectBtnId == R.id.btn_body_face)
                {
                    showModeIndex = 4;
                    clickButton = mBtnFace;
                }
                else if (selectBtnId == R.id.btn_body_height)
                {
                    showModeIndex = 5;
                    clickButton = mBtnHeight;
                }
                else if (selectBtnId == R.id.btn_body_slim)
                {
                    showModeIndex = 6;
                    clickButton = mBtnSlim;
                }
                else if (selectBtnId == R.id.btn_body_breast)
                {
                    showModeIndex = 1;
                    clickButton = mBtnBreast;
                }
                else if (selectBtnId == R.id.btn_body_manual)
                {
                    showModeIndex = 0;
                    clickButton = mBtnManual;
                }
            }
            if (showModeIndex != -1)
            {
                // The first manual entry while the new-mark preference is still on locks the menu
                // and waits 500 ms instead of 200. The manual branch of onClick then unlocks the
                // menu and opens the guide.
                if (showModeIndex == 0 && mEnableNewMark && mIsAboveApi19)
                {
                    showDelay = 500;
                    setSingleMode(false);
                }
                // The click goes through onClick, so the throttle, progress and attachment checks
                // still decide whether it takes effect.
                final View buttonView = clickButton;
                mHandler.postDelayed(new Runnable()
                {
                                         @Override
                                         public final void run()
                                         {
                        buttonView.performClick();
                    }
                                     }, showDelay);
                // Only face, height and slim (index above 3) can start off-screen, so only they
                // scroll the menu and play the slide-in hint.
                if (mMenuLayout != null && showModeIndex > 3)
                {
                    final int tempPressIndex = showModeIndex;
                    mMenuLayout.post(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            // Scrolls so the target sits two slots from the start edge, counting
                            // from the opposite end in RTL. All buttons share one width, so the
                            // breast button's width serves for every slot: height (5) in LTR
                            // scrolls 3 × 196 = 588px.
                            int btnIndex = DimensionUtils.isRtl(ImageBodyFragment.this.mContext) ? 6 - tempPressIndex - 2 : tempPressIndex - 2;
                            ImageBodyFragment.this.mScrollView.scrollTo(btnIndex * ImageBodyFragment.this.mBtnBreast.getMeasuredWidth(), 0);
                            // How far the menu is wider than the screen. When positive, the menu
                            // is offset by that amount and animates back to 0 over 800 ms. On API
                            // 17+ the offset is negated in RTL, since layout direction exists only
                            // from API 17.
                            int needScrollTo = ImageBodyFragment.this.mMenuLayout.getWidth() - DimensionUtils.getScreenWidth(ImageBodyFragment.this.mContext);
                            if (needScrollTo > 0)
                            {
                                if (Build.VERSION.SDK_INT > 16)
                                {
                                    if (DimensionUtils.isRtl(ImageBodyFragment.this.mContext))
                                    {
                                        ImageBodyFragment.this.mMenuLayout.setTranslationX(-needScrollTo);
                                    }
                                    else
                                    {
                                        ImageBodyFragment.this.mMenuLayout.setTranslationX(needScrollTo);
                                    }
                                }
                                else
                                {
                                    ImageBodyFragment.this.mMenuLayout.setTranslationX(needScrollTo);
                                }
                                ImageBodyFragment.this.mMenuLayout.animate().translationX(0.0f).setDuration(800L).start();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    @OnClick({R.id.btn_body_height, R.id.btn_body_slim, R.id.btn_body_breast, R.id.btn_body_face, R.id.btn_body_waist, R.id.btn_body_hip, R.id.btn_body_manual})
    public void onClick(View v)
    {
        // A click is handled only when the shared "sclick:button-click" throttle key is granted,
        // no progress is showing and the fragment is added. Otherwise it is dropped without
        // effect.
        if (RequestThrottle.tryAcquire("sclick:button-click") && !this.isProgressShowing() && this.isAdded())
        {
            switch (v.getId())
            {
                default:
                    break;
                // Replaces the adjust button with the seek bar; updateMenuSelection shows the
                // adjust button again when the tool changes.
                case R.id.btn_adjust:
                    UiUtils.setVisible(mLayoutBtnAdjust, false);
                    UiUtils.setVisible(mLayoutSeekBar, true);
                    break;
                // Arc and circle are presenter tabs 3 and 4; colours and the saved hip mode change
                // only if the presenter accepts the tab.
                case R.id.body_hip_arc:
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(3))
                    {
                        selectHipArc();
                    }
                    break;
                case R.id.body_hip_circle:
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(4))
                    {
                        selectHipCircle();
                    }
                    break;
                // Tab numbers sent to the presenter: breast 1, waist 2, hip arc 3, hip circle 4,
                // face 5, height 6, slim 7, manual 8. The analytics event is logged even when the
                // tab is refused.
                case R.id.btn_body_manual:
                    UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
                    UiUtils.setVisible(mGuideCircleView, mShowGuideAnim);
                    mBodyMenuIndex = 0;
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(8))
                    {
                        updateMenuSelection(R.id.btn_body_manual);
                        // Runs once: the preference is cleared at once. Only on API 20+ does it
                        // also stop the guide circle, unlock the menu locked in onActivityCreated
                        // and open the guide activity.
                        if (AppPreferences.isEnableBodyManualNewMark(mContext))
                        {
                            AppPreferences.getPreferences(mContext).edit().putBoolean("EnableBodyManualNewMark", false).apply();
                            if (mIsAboveApi19)
                            {
                                if (mShowGuideAnim)
                                {
                                    mShowGuideAnim = false;
                                    AppPreferences.disableShowGuideAnimCircle(mContext);
                                    UiUtils.setVisible(mGuideCircleView, false);
                                }
                                this.setSingleMode(true);
                                this.startActivity(new Intent(mContext, RookieGuidesActivity.class));
                            }
                        }
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Manual");
                    break;
                case R.id.btn_body_breast:
                    UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
                    UiUtils.setVisible(mGuideCircleView, mShowGuideAnim);
                    mBodyMenuIndex = 1;
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(1))
                    {
                        updateMenuSelection(R.id.btn_body_breast);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Breast");
                    break;
                case R.id.btn_body_hip:
                    UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
                    UiUtils.setVisible(mGuideCircleView, mShowGuideAnim);
                    mBodyMenuIndex = 2;
                    // Hip reopens in the last mode stored by selectHipArc/selectHipCircle: 1
                    // selects the circle (tab 4), anything else the arc (tab 3).
                    if (AppPreferences.getPreferences(mContext).getInt("BodyHipMode", 0) == 1)
                    {
                        if (((ImageBodyPresenter) mPresenter).applyTabIndex(4))
                        {
                            selectHipCircle();
                            updateMenuSelection(R.id.btn_body_hip);
                        }
                    }
                    else if (((ImageBodyPresenter) mPresenter).applyTabIndex(3))
                    {
                        selectHipArc();
                        updateMenuSelection(R.id.btn_body_hip);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Hip");
                    break;
                case R.id.btn_body_waist:
                    UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
                    UiUtils.setVisible(mGuideCircleView, mShowGuideAnim);
                    mBodyMenuIndex = 3;
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(2))
                    {
                        updateMenuSelection(R.id.btn_body_waist);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Waist");
                    break;
                case R.id.btn_body_face:
                    UiUtils.setVisible(mIvShowGuide, mIsAboveApi19);
                    UiUtils.setVisible(mGuideCircleView, mShowGuideAnim);
                    mBodyMenuIndex = 4;
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(5))
                    {
                        updateMenuSelection(R.id.btn_body_face);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Face");
                    break;
                // Height and slim hide both guide views and leave mBodyMenuIndex unchanged, so the
                // guide keeps the previous tool's index.
                case R.id.btn_body_height:
                    UiUtils.setVisible(mIvShowGuide, false);
                    UiUtils.setVisible(mGuideCircleView, false);
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(6))
                    {
                        updateMenuSelection(R.id.btn_body_height);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Height");
                    break;
                case R.id.btn_body_slim:
                    UiUtils.setVisible(mIvShowGuide, false);
                    UiUtils.setVisible(mGuideCircleView, false);
                    if (((ImageBodyPresenter) mPresenter).applyTabIndex(7))
                    {
                        updateMenuSelection(R.id.btn_body_slim);
                    }
                    FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_BodyEdit", "Slim");
                    break;
                // Opening the guide from either view switches the animated circle off permanently
                // before launching the guide at the current mBodyMenuIndex.
                case R.id.iv_show_guide:
                case R.id.guide_circle_view:
                    {
                        LogUtils.log(mTag, "点击BodyEdit顶部按钮: Guide");
                        if (mShowGuideAnim)
                        {
                            mShowGuideAnim = false;
                            AppPreferences.disableShowGuideAnimCircle(mContext);
                            UiUtils.setVisible(mGuideCircleView, false);
                        }
                        Intent intent = new Intent(mContext, RookieGuidesActivity.class);
                        intent.putExtra("BODY_MENU_INDEX", mBodyMenuIndex);
                        this.startActivity(intent);
                        break;
                    }
                case R.id.btn_tattoo_apply:
                    {
                        ((ImageBodyPresenter) mPresenter).onSelectImage();
                        LogUtils.log(mTag, "点击BodyEdit顶部按钮: Apply");
                        break;
                    }
                case R.id.btn_tattoo_cancel:
                    {
                        ((ImageBodyPresenter) mPresenter).backToMainMenu();
                        LogUtils.log(mTag, "点击BodyEdit顶部按钮: Cancel");
                        break;
                    }
                // The undo view rotates and the redo view flips; both can change the flipped
                // state, so compare visibility is recomputed right after.
                case R.id.doodle_undo:
                    ((ImageBodyPresenter) mPresenter).rotateImage();
                    UiUtils.setVisible(mBtnCompare, !((ImageBodyPresenter) mPresenter).isFlipped());
                    break;
                case R.id.doodle_redo:
                    ((ImageBodyPresenter) mPresenter).flipImage();
                    UiUtils.setVisible(mBtnCompare, !((ImageBodyPresenter) mPresenter).isFlipped());
                    break;
            }
        }
    }

    /**
     * Stores hip mode 1 and highlights the circle icon. The seek bar uses the doubled hip scale:
     * opacity 30 shows as progress 60 with text "30", the inverse of the halving in
     * onProgressChanged.
     */
    private void selectHipCircle()
    {
        AppPreferences.setBodyHipMode(mContext, 1);
        mBodyHipArc.setColorFilter(Color.rgb(255, 255, 255));
        mBodyHipCircle.setColorFilter(Color.rgb(131, 101, 255));
        mSeekBar.setProgress((double) (2 * ((ImageBodyPresenter) mPresenter).getOpacity()));
        mSeekBar.setProgressText(String.valueOf( ((ImageBodyPresenter) mPresenter).getOpacity()));
    }

    /**
     * Mirror of selectHipCircle for hip mode 0, highlighting the arc icon with the same doubled
     * progress.
     */
    private void selectHipArc()
    {
        AppPreferences.setBodyHipMode(mContext, 0);
        mBodyHipCircle.setColorFilter(Color.rgb(255, 255, 255));
        mBodyHipArc.setColorFilter(Color.rgb(131, 101, 255));
        mSeekBar.setProgress((double) (2 * ((ImageBodyPresenter) mPresenter).getOpacity()));
        mSeekBar.setProgressText(String.valueOf(((ImageBodyPresenter) mPresenter).getOpacity()));
    }

    /**
     * Assumes each menu layout has its icon as child 0 and its label as child 1. The icon is
     * tinted and the label coloured by whether the layout's id matches btnId. Styling is skipped
     * when not added, but the seek bar and panel changes below still run.
     */
    private void updateMenuSelection(int btnId)
    {
        if (isAdded())
        {
            for (LinearLayout layout : mMenuButtons)
            {
                ImageView imageView = (ImageView) layout.getChildAt(0);
                TextView textView = (TextView) layout.getChildAt(1);
                imageView.setColorFilter(layout.getId() == btnId ? Color.rgb(131, 101, 255) : Color.rgb(255, 255, 255));
                textView.setTextColor(mContext.getResources().getColor(layout.getId() == btnId ? R.color.color_8365ff : R.color.text_color));
            }
        }
        if (btnId == R.id.btn_body_hip)
        {
            UiUtils.setVisible(mHipSwitchLayout, true);
        }
        else
        {
            UiUtils.setVisible(mHipSwitchLayout, false);
        }
        // Waist and hip use a plain bar where progress = 2 × opacity. Every other tool uses a bar
        // centred at 0.5 where progress = 50 + opacity.
        if (btnId == R.id.btn_body_waist || btnId == R.id.btn_body_hip)
        {
            // Centred mode is switched off unless the previous selection was waist.
            if (mCurrentBtnId != R.id.btn_body_waist)
            {
                mSeekBar.setCenterMode(false);
                mSeekBar.setStartPoint(0.0f);
                mSeekBar.postInvalidate();
            }
            mSeekBar.setProgress((double) (2 * ((ImageBodyPresenter) mPresenter).getOpacity()));
            mSeekBar.setProgressText(((ImageBodyPresenter) mPresenter).getOpacity() + "");
        }
        else
        {
            // Centred mode is switched back on only when the previous selection was waist.
            if (mCurrentBtnId == R.id.btn_body_waist)
            {
                mSeekBar.setCenterMode(true);
                mSeekBar.setStartPoint(0.5f);
                mSeekBar.postInvalidate();
            }
            mSeekBar.setProgress((double) (50 + ((ImageBodyPresenter) mPresenter).getOpacity()));
            // The text shows progress minus half the maximum. For example, with a maximum of 100
            // and opacity -10, progress is 40 and the text is "-10".
            mSeekBar.setProgressText((int) (50 + ((ImageBodyPresenter) mPresenter).getOpacity() - mSeekBar.getMax() / 2.0) + "");
        }
        // Manual shows the undo/redo row and hides both adjust views. Switching to any other tool
        // shows the adjust button with the seek bar hidden, while re-selecting the same tool keeps
        // whichever of the two was showing.
        if (btnId == R.id.btn_body_manual)
        {
            UiUtils.setVisible(mBodyUndoLayout, true);
            UiUtils.setVisible(mLayoutBtnAdjust, false);
            UiUtils.setVisible(mLayoutSeekBar, false);
        }
        else
        {
            UiUtils.setVisible(mBodyUndoLayout, false);
            if (mCurrentBtnId != btnId)
            {
                UiUtils.setVisible(mLayoutBtnAdjust, true);
                UiUtils.setVisible(mLayoutSeekBar, false);
            }
        }
        // Stored only after the comparisons above, since each of them depends on the previous
        // selection.
        mCurrentBtnId = btnId;
        LogUtils.log(this.mTag, "btn width = " + this.mBtnFace.getLayoutParams().width);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated to restore the selected tool; 0 is saved when nothing has
        // been selected.
        outState.putInt("mSelectBtnId", mCurrentBtnId);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // With no container item, onViewCreated never set the listeners or visibility below, so
        // there is nothing to undo.
        if (gridContainerItem == null)
        {
            return;
        }

        if (isDetached())
        {
            return;
        }

        // Removes the initial click if it is still pending.
        mHandler.removeCallbacksAndMessages(null);

        // Restores Apply in case the view is destroyed while the compare button is held down,
        // since the touch listener disabled Apply on press.
        mBtnApply.setEnabled(true);
        mBtnApply.setTextColor(-8165889);
        UiUtils.setClickListener(mBtnApply, null);
        UiUtils.setClickListener(mBtnCancel, null);
        UiUtils.setClickListener(mBodyHipArc, null);
        UiUtils.setClickListener(mBodyHipCircle, null);
        UiUtils.setVisible(mHipSwitchLayout, false);
        UiUtils.setVisible(mToolBarLayout, false);
        UiUtils.setClickListener(mIvShowGuide, null);
        UiUtils.setClickListener(mGuideCircleView, null);
        UiUtils.setVisible(mIvShowGuide, false);
        UiUtils.setVisible(mGuideCircleView, false);
        // The compare button came from the activity layout and may be absent, so it is checked
        // before being reset.
        if (mBtnCompare != null)
        {
            mBtnCompare.setOnTouchListener(null);
            mBtnCompare.setVisibility(View.GONE);
            mBtnCompare.setEnabled(true);
        }
    }

    @Override
    public final void updateDisplaySize()
    {
        // Disables the seek bar, compare button and every menu button; onFinished re-enables
        // exactly the same set.
        this.mSeekBar.setEnabled(false);
        this.mBtnCompare.setEnabled(false);
        for (LinearLayout button : this.mMenuButtons)
        {
            if (button != null)
            {
                button.setEnabled(false);
            }
        }
    }

    @Override
    public final void onFinished()
    {
        this.mSeekBar.setEnabled(true);
        this.mBtnCompare.setEnabled(true);
        for (LinearLayout button : this.mMenuButtons)
        {
            if (button != null)
            {
                button.setEnabled(true);
            }
        }
    }

    @Override
    public final Rect getCropRect()
    {
        // Hands the presenter the base class's maxDisplaySize as the crop rect.
        return maxDisplaySize;
    }

    @Override
    public final void setTouchLocked(boolean flag)
    {
        // true makes the toolbar layout clickable and false clears it; nothing happens if
        // onViewCreated never found the layout.
        if (this.mToolBarLayout != null)
        {
            this.mToolBarLayout.setClickable(flag);
        }
    }

    /**
     * Same effect as the toolbar's cancel button, without the throttle or progress checks.
     */
    public final void cancelEdit()
    {
        ((ImageBodyPresenter) this.mPresenter).backToMainMenu();
    }

    @Override
    public final void onProgressChanged(double value)
    {
        // Inverts the mapping in updateMenuSelection. Waist/hip halve and truncate (61 gives 30).
        // Other tools subtract 50 for the presenter and half the bar maximum for the text (73
        // gives 23 when the maximum is 100).
        if (this.mCurrentBtnId == R.id.btn_body_waist || this.mCurrentBtnId == R.id.btn_body_hip)
        {
            this.mSeekBar.setProgressText(String.valueOf((int) (value / 2.0d)));
            ((ImageBodyPresenter) mPresenter).setOpacity((int) (value / 2.0d));
        }
        else
        {
            this.mSeekBar.setProgressText(String.valueOf((int) (value - this.mSeekBar.getMax() / 2.0d)));
            ((ImageBodyPresenter) mPresenter).setOpacity((int) (value - 50.0d));
        }
        // Compare visibility follows the flip state again after each change.
        UiUtils.setVisible(mBtnCompare, !((ImageBodyPresenter) mPresenter).isFlipped());
    }

    @Override
    public final void onSeekStart(StartPointSeekBar seekBar)
    {
        ((ImageBodyPresenter) mPresenter).resetImage();
    }

    @Override
    public final void mirrorImage()
    {
        ((ImageBodyPresenter) mPresenter).mirrorImage();
    }

    @Override
    protected final boolean shouldResetToolbar()
    {
        return false;
    }

    @Override
    protected final boolean shouldShowAd()
    {
        return true;
    }

    /**
     * Delivered on the main thread; it sets compare visibility straight from the event, ignoring
     * the flip rule until the next recomputation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToolbarVisibilityEvent event)
    {
        if (event != null)
        {
            UiUtils.setVisible(mBtnCompare, event.visible);
        }
    }

    /**
     * false makes every menu button, Apply, Cancel and both guide views non-clickable, holding the
     * screen on the first manual selection. The manual click passes true to release them.
     */
    private void setSingleMode(boolean isRookieGuide)
    {
        for (LinearLayout layout : mMenuButtons)
        {
            layout.setClickable(isRookieGuide);
        }
        mBtnApply.setClickable(isRookieGuide);
        mBtnCancel.setClickable(isRookieGuide);
        mIvShowGuide.setClickable(isRookieGuide);
        mGuideCircleView.setClickable(isRookieGuide);
    }
}
