/*
 * Hosts a collage editing panel with three tabs (layout, border and background), each backed by a
 * child fragment that is created the first time it is selected and afterwards only shown or
 * hidden. On view creation it removes itself when hasGridContainerItem is false. Otherwise it
 * picks the starting tab from the FRAGMENT_TAG argument and wires both the apply button and the
 * activity's circle view to onClick. onClickView keeps the tab indicators, label alpha and child
 * visibility in step, so that the chosen child is shown and the other two are hidden. onClick
 * closes the panel unless the photo grid is still loading, and the photo count and selected
 * template are written to the saved state.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.report.UsageTracker;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentTransactions;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageGridPresenter;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

public class ImageCollageFragment extends BaseAttachFragment implements View.OnClickListener {
    /**
     * The tab to open first, replaced from the arguments in onViewCreated. If arguments exist
     * without a FRAGMENT_TAG key it becomes null, which falls through to the layout tab.
     */
    private String fragmentTag = "LayoutFragment";
    /**
     * Passed on only to a newly created BackgroundFragment. It stays null when there are no
     * arguments.
     */
    private String storeAutoShowName;

    @BindView(R.id.grid_background)
    TextView mBtnBackground;

    @BindView(R.id.grid_border)
    TextView mBtnBorder;

    @BindView(R.id.grid_layout)
    TextView mBtnLayout;

    @BindView(R.id.new_mark_background_grid)
    View mNewMarkBackground;

    @BindView(R.id.selected_background)
    View mSelectedBackground;

    @BindView(R.id.selected_border)
    View mSelectedBorder;

    @BindView(R.id.selected_layout)
    View mSelectedLayout;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_grid_layout;
    }

    @Override
    protected final Rect getContentRect(int w, int h) {
        // The content rectangle spans the full width and stops above the bottom by the pixel value
        // dpToPx returns for 180 dp. With h = 1920 and a conversion of 540 px, the rect is (0, 0,
        // w, 1380).
        return new Rect(0, 0, w, h - DimensionUtils.dpToPx(this.mContext, 180.0f));
    }

    @Override
    public final String getFragmentName() {
        return "ImageCollageFragment";
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new ImageGridPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // With no grid item there is nothing to edit, so the fragment removes itself and skips all
        // setup. The null check covers a fragment that has no activity.
        if (!hasGridContainerItem()) {
            if (this.mActivity != null) {
                FragmentFactory.removeFragment(this.mActivity, ImageCollageFragment.class);
            }
            return;
        }
        // On a screen exactly 480 px wide the three tab labels are set to 12 sp. Other widths keep
        // the size from the layout.
        if (DimensionUtils.getScreenWidth(this.mContext) == 480) {
            this.mBtnLayout.setTextSize(12.0f);
            this.mBtnBorder.setTextSize(12.0f);
            this.mBtnBackground.setTextSize(12.0f);
        }
        UiUtils.setUpperCaseText(this.mBtnLayout, this.mContext);
        UiUtils.setUpperCaseText(this.mBtnBorder, this.mContext);
        UiUtils.setUpperCaseText(this.mBtnBackground, this.mContext);
        // The new-mark dot on the background tab is shown when the EnableBgNewMark preference has
        // never been stored, because the default is true.
        UiUtils.setVisible(this.mNewMarkBackground, AppPreferences.getPreferences(this.mContext).getBoolean("EnableBgNewMark", true));
        if (getArguments() != null) {
            this.fragmentTag = getArguments().getString("FRAGMENT_TAG");
            this.storeAutoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        // TextUtils.equals tolerates null, so a missing tag is unequal to both names and the
        // layout tab is selected, the same as with the default "LayoutFragment".
        if (TextUtils.equals(this.fragmentTag, "BackgroundFragment")) {
            onClickView(this.mBtnBackground);
        } else if (TextUtils.equals(this.fragmentTag, "BorderFragment")) {
            onClickView(this.mBtnBorder);
        } else {
            onClickView(this.mBtnLayout);
        }
        // The circle view is found through mActivity because it belongs to the activity's layout,
        // not this fragment's. It shares onClick with the apply button.
        View findViewById = view.findViewById(R.id.grid_apply);
        AnimCircleView animCircleView = (AnimCircleView) mActivity.findViewById(R.id.circle_view);
        UiUtils.setClickListener(findViewById, this);
        UiUtils.setClickListener(animCircleView, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        UsageTracker.trackStart();
    }

    @OnClick({R.id.grid_layout, R.id.grid_border, R.id.grid_background})
    public void onClickView(View view) {
        // Tapping a tab whose child is already visible only logs the event and changes nothing
        // else, except for the background tab's new-mark handling below.
        if (view == this.mBtnLayout) {
            FirebaseAnalyticsHelper.logSelectContent(this.mContext, "Click_Image_Collage", "Layout");
            // The selected tab gets its indicator and full alpha, and the other tabs drop to 0.4.
            // The child is looked up by its class name, added on first use and shown on later
            // uses, and then the other two children are hidden.
            if (!FragmentVisibility.isFragmentVisibleIn(getChildFragmentManager(), LayoutFragment.class)) {
                UiUtils.setVisible(this.mSelectedLayout, true);
                UiUtils.setVisible(this.mSelectedBorder, false);
                UiUtils.setVisible(this.mSelectedBackground, false);
                UiUtils.setAlpha(this.mBtnLayout, 1.0f);
                UiUtils.setAlpha(this.mBtnBorder, 0.4f);
                UiUtils.setAlpha(this.mBtnBackground, 0.4f);
                if (getChildFragmentManager().findFragmentByTag(LayoutFragment.class.getName()) == null) {
                    FragmentTransactions.addGridFragment(getChildFragmentManager(), new LayoutFragment(), LayoutFragment.class);
                } else {
                    FragmentTransactions.showOrHideFragment(getChildFragmentManager(), LayoutFragment.class, true);
                }
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BorderFragment.class, false);
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BackgroundFragment.class, false);
            }
        } else if (view == this.mBtnBorder) {
            FirebaseAnalyticsHelper.logSelectContent(this.mContext, "Click_Image_Collage", "Border");
            if (!FragmentVisibility.isFragmentVisibleIn(getChildFragmentManager(), BorderFragment.class)) {
                UiUtils.setVisible(this.mSelectedLayout, false);
                UiUtils.setVisible(this.mSelectedBorder, true);
                UiUtils.setVisible(this.mSelectedBackground, false);
                UiUtils.setAlpha(this.mBtnLayout, 0.4f);
                UiUtils.setAlpha(this.mBtnBorder, 1.0f);
                UiUtils.setAlpha(this.mBtnBackground, 0.4f);
                if (getChildFragmentManager().findFragmentByTag(BorderFragment.class.getName()) == null) {
                    FragmentTransactions.addGridFragment(getChildFragmentManager(), new BorderFragment(), BorderFragment.class);
                } else {
                    FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BorderFragment.class, true);
                }
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), LayoutFragment.class, false);
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BackgroundFragment.class, false);
            }
        } else if (view == this.mBtnBackground) {
            FirebaseAnalyticsHelper.logSelectContent(this.mContext, "Click_Image_Collage", "Background");
            // The new mark is cleared and the preference updated on any background tap, before the
            // visibility check. So the mark goes away even when the background tab is already
            // open.
            if (UiUtils.isViewShown(this.mNewMarkBackground)) {
                UiUtils.setVisible(this.mNewMarkBackground, false);
                AppPreferences.disableBgNewMark(this.mContext);
            }
            if (!FragmentVisibility.isFragmentVisibleIn(getChildFragmentManager(), BackgroundFragment.class)) {
                UiUtils.setVisible(this.mSelectedLayout, false);
                UiUtils.setVisible(this.mSelectedBorder, false);
                UiUtils.setVisible(this.mSelectedBackground, true);
                UiUtils.setAlpha(this.mBtnLayout, 0.4f);
                UiUtils.setAlpha(this.mBtnBorder, 0.4f);
                UiUtils.setAlpha(this.mBtnBackground, 1.0f);
                // These arguments reach only a BackgroundFragment created here. An existing one is
                // shown again without new arguments, so a later storeAutoShowName does not reach
                // it.
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_LAYOUT", true);
                bundle.putString("STORE_AUTOSHOW_NAME", this.storeAutoShowName);
                if (getChildFragmentManager().findFragmentByTag(BackgroundFragment.class.getName()) == null) {
                    BackgroundFragment backgroundFragment = new BackgroundFragment();
                    backgroundFragment.setArguments(bundle);
                    FragmentTransactions.addGridFragment(getChildFragmentManager(), backgroundFragment, BackgroundFragment.class);
                } else {
                    FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BackgroundFragment.class, true);
                }
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), BorderFragment.class, false);
                FragmentTransactions.showOrHideFragment(getChildFragmentManager(), LayoutFragment.class, false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the current photo count and chosen template from GraphicsManager under fixed keys,
        // logging each value, so they are in the bundle when the state is restored.
        int photoCount = GraphicsManager.getGridImageItemSize();
        LogUtils.log("ImageCollageBundle", "savePhotoCountValue=" + photoCount);
        bundle.putInt("KEY_PHOTO_COUNT", photoCount);
        int selectedTemplate = GraphicsManager.getSelectedCollageTemplate();
        LogUtils.log("ImageCollageBundle", "saveSelectedCollageTemplate=" + selectedTemplate);
        bundle.putInt("KEY_SELECTED_COLLAGE_TEMPLATE", selectedTemplate);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // hideCircleView runs here because the circle view belongs to the activity and outlives
        // this fragment's view. Usage tracking, started in onStart, is stopped at the same point.
        hideCircleView();
        UsageTracker.stop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.circle_view:
            case R.id.grid_apply:
                FirebaseAnalyticsHelper.logSelectContent(this.mContext, "Click_Image_Collage", "Apply");
                // A tap while PhotoGridManager is still loading is logged and ignored, which keeps
                // the panel open.
                if (PhotoGridManager.getInstance(this.mContext).isLoading()) {
                    LogUtils.log("ImageCollageFragment", "Click when isLoading");
                    return;
                }
                // Applying turns off the animated-circle preference, records the current version
                // code with it, and then removes this fragment. Any other id reaches default and
                // does nothing.
                AppPreferences.setEnabledShowAnimCircle(this.mContext, false);
                AppPreferences.setShowAnimCircleVersion(this.mContext, DimensionUtils.getVersionCode(this.mContext));
                FragmentFactory.removeFragment(this.mActivity, ImageCollageFragment.class);
                return;
            default:
                return;
        }
    }
}
