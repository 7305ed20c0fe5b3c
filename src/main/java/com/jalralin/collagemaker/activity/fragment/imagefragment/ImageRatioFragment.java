/*
 * Lets the user pick an aspect ratio for the collage from a horizontal list of templates. Choosing
 * a template stores the ratio in GraphicsManager and has the presenter fit a rectangle of that
 * ratio inside maxDisplaySize. The ratio and position mode in force when the view is built are
 * kept in fields and carried through saved state, so Cancel can hand them back to the presenter.
 * Both Apply and Cancel close the screen through updateDisplaySize, which acts only once. When
 * opened with FROM_LAYOUT set, the screen opens and closes with a circular reveal around the given
 * centre, and the base-class hooks that return !fromLayout turn off.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.AnimationUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.RatioTemplateAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.StoreView;
import com.jalralin.collagemaker.presenter.ImageRatioPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class ImageRatioFragment extends BaseAttachFragment
        implements RatioTemplateAdapter.OnRatioSelectedListener, StoreView {

    @BindView(R.id.ratio_recyclerView)
    RecyclerView mRatioRecyclerView;
    @BindView(R.id.ratio_title)
    TextView mRatioTitle;

    private RatioTemplateAdapter ratioAdapter;
    /**
     * Holds -1 until onViewCreated reads the current ratio; Cancel sends this value back to the
     * presenter.
     */
    private float previousRatio = -1f;
    /**
     * Position mode to restore on Cancel, read from AppPreferences in onViewCreated.
     */
    private int previousPositionMode = 0;
    /**
     * Origin of the reveal animation on open and close; only used when fromLayout is true.
     */
    private int centreX, centreY;
    /**
     * True when the arguments carry FROM_LAYOUT; each hook below returns its inverse to switch
     * that base behaviour off.
     */
    private boolean fromLayout = false;

    @Override
    protected BasePresenter createPresenter() {
        return new ImageRatioPresenter();
    }

    @Override
    protected Rect getContentRect(int w, int h) {
        // The image area is the full width and the height minus 180dp; for example, on a 1080x1920
        // screen at density 3, 180dp is 540px, giving Rect(0, 0, 1080, 1380).
        int imageHeight = h - DimensionUtils.dpToPx(mContext, 180.0F);
        return new Rect(0, 0, w, imageHeight);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ratio_layout;
    }

    @Override
    protected boolean shouldShowToolMenuOnDestroy() {
        return !fromLayout;
    }

    @Override
    protected boolean shouldShowAdOnDestroy() {
        return !fromLayout;
    }

    @Override
    protected boolean isDisplaySizeChangeEnabled() {
        return !fromLayout;
    }

    @Override
    protected boolean shouldShowBottomBarOnDestroy() {
        return !fromLayout;
    }

    @Override
    protected boolean isScaleEnabled() {
        return !fromLayout;
    }

    @Override
    protected boolean shouldUpdateOrientation() {
        return !fromLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Read before super, whose display-size and colour hooks depend on fromLayout.
        // Without arguments, fromLayout stays false and both centre values stay 0.
        if (getArguments() != null) {
            fromLayout = getArguments().getBoolean("FROM_LAYOUT", false);
            centreX = getArguments().getInt("CENTRE_X");
            centreY = getArguments().getInt("CENTRE_Y");
        }

        super.onViewCreated(view, savedInstanceState);
        LogUtils.log("ImageRatioFragment", "onViewCreated: savedInstanceState=" + savedInstanceState);
        LogUtils.log("ImageRatioFragment", "isGridContainerItemValid=" + GraphicsManager.isGridContainerItemValid());

        UiUtils.setAvenirHeavyTypeface(mContext, mRatioTitle);
        // The ratio is read for the current position mode before any template is picked, so it is
        // the value Cancel must return to.
        float previousRatio =
                GraphicsManager.getRatio(mContext, GraphicsManager.getPositionMode());
        mRatioRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRatioRecyclerView.addItemDecoration(new SpaceItemDecoration(
                DimensionUtils.dpToPx(mContext, 15.0F)));
        // The adapter gets the starting ratio, and its listener is this fragment, so a tap reaches
        // onRatioSelected.
        ratioAdapter = new RatioTemplateAdapter(mContext, previousRatio);
        mRatioRecyclerView.setAdapter(ratioAdapter);
        ratioAdapter.setListener(this);
        // The field is set only after the adapter exists; onViewStateRestored runs later in the
        // Android lifecycle and may overwrite it from the bundle.
        this.previousRatio = previousRatio;
        this.previousPositionMode = AppPreferences.getImagePositionMode(mContext,
                GraphicsManager.isBackgroundMode());

        if (fromLayout) {
            // The reveal radius is the screen width in pixels, measured from the centre point
            // passed in the arguments.
            int finalRadius = DimensionUtils.getScreenWidth(mContext);
            AnimationUtils.revealView(view, centreX, centreY, finalRadius);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter's layout refresh runs only when the base class has a grid container item.
        if (null != gridContainerItem) {
            ((ImageRatioPresenter) mPresenter).refreshLayout();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Each value defaults to what onViewCreated captured, so a missing bundle or key leaves it
        // as is; when a bundle has it, the value from before recreation wins, so Cancel still
        // returns to the ratio in force before the screen first opened.
        float restorePreviousRatioValue = previousRatio;
        if (savedInstanceState != null) {
            restorePreviousRatioValue = savedInstanceState.getFloat("KEY_PREVIOUS_RATIO",
                    restorePreviousRatioValue);
        }
        LogUtils.log("ImageRatioBundle", "restorePreviousRatioValue=" + restorePreviousRatioValue);
        previousRatio = restorePreviousRatioValue;

        int restorePreviousPositionModeValue = previousPositionMode;
        if (savedInstanceState != null) {
            restorePreviousPositionModeValue = savedInstanceState.getInt(
                    "KEY_PREVIOUS_POSITION_MODE", restorePreviousPositionModeValue);
        }
        LogUtils.log("ImageRatioBundle", "restorePreviousPositionModeValue=" + restorePreviousPositionModeValue);
        previousPositionMode = restorePreviousPositionModeValue;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        float savePreviousRatioValue = previousRatio;
        LogUtils.log("ImageRatioBundle", "savePreviousRatioValue=" + savePreviousRatioValue);
        outState.putFloat("KEY_PREVIOUS_RATIO", savePreviousRatioValue);

        int savePreviousPositionModeValue = previousPositionMode;
        LogUtils.log("ImageRatioBundle", "savePreviousPositionModeValue=" + savePreviousPositionModeValue);
        outState.putInt("KEY_PREVIOUS_POSITION_MODE", savePreviousPositionModeValue);
    }

    /**
     * Guards updateDisplaySize so the screen closes only once; after Apply, a later Apply or
     * Cancel does nothing, and nothing here sets it back to false.
     */
    private boolean applied;

    public void updateDisplaySize() {
        if (applied) {
            return;
        }
        applied = true;

        // With fromLayout, the fragment is hidden by a reverse reveal around the same centre as
        // the opening; otherwise it is removed at once.
        if (fromLayout) {
            AnimationUtils.hideFragmentWithReveal(mActivity, this, centreX, centreY);
            return;
        }

        FragmentFactory.removeFragment(mActivity, ImageRatioFragment.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected String getFragmentName() {
        return "ImageRatioFragment";
    }

    @OnClick(R.id.btn_apply)
    public void onClickBtnApply(View view) {
        LogUtils.log("ImageRatioFragment", "点击Apply按钮");
        updateDisplaySize();
    }

    @OnClick(R.id.btn_cancel)
    public void onClickBtnCancel(View view) {
        LogUtils.log("ImageRatioFragment", "点击Cancel按钮");
        //恢复上次的值
        ((ImageRatioPresenter) mPresenter).restoreRatio(previousPositionMode,
                previousRatio,
                maxDisplaySize);
        updateDisplaySize();
    }

    @Override
    public void onRatioSelected(int widthRatio, int heightRatio) {
        // Float division, so 4:3 gives about 1.333 and 9:16 gives 0.5625; a heightRatio of 0 gives
        // Infinity rather than an exception.
        float ratio = ((float) widthRatio) / ((float) heightRatio);
        // The ratio is stored for the current position mode before the fitted rectangle is
        // computed from it.
        GraphicsManager.setRatio(mContext, ratio, GraphicsManager.getPositionMode());
        int margin = DimensionUtils.dpToPx(mContext, 30.0F);
        // The fitted rectangle keeps a 30dp margin inside maxDisplaySize (90px at density 3), and
        // the presenter applies it.
        Rect fitRect = UiUtils.fitRectToRatioWithMargin(maxDisplaySize, ratio, margin);
        ((ImageRatioPresenter) mPresenter).applyRatioRect(fitRect);
    }
}
