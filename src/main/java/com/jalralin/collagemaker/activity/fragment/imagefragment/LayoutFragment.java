/*
 * Shows a horizontal strip of collage layout templates for the current template type, and lets the
 * user pick one or open the aspect-ratio screen. onViewCreated builds the list, preselects the
 * template saved in preferences, and wires a scroll listener and the ratio button. A tapped
 * template goes to the presenter through onTemplateSelected. The grid-loading callbacks bracket a
 * layout change: onStart hides the item, doodle and background views and clears the selection, and
 * onFinished shows them again and requests a redraw. updateDisplaySize reloads the adapter when
 * the template type changes.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.CollageTemplateAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageCollagePresenter;
import com.jalralin.collagemaker.e.listener.LayoutView;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

import java.util.Arrays;
import java.util.List;

/**
 * Implements three listener roles so that the template adapter, the presenter and the grid loader
 * can each call back into this fragment.
 */
public class LayoutFragment extends BaseAttachFragment implements CollageTemplateAdapter.OnTemplateSelectedListener, LayoutView, PhotoGridManager.GridLoadListener {

    private static final String TAG = "LayoutFragment";

    @BindView(R.id.templates_shadow)
    AppCompatImageView mIvShadow;
    @BindView(R.id.templates_line)
    View mViewLine;
    @BindView(R.id.layout_ratio)
    RelativeLayout mBtnRatio;
    @BindView(R.id.templates_recyclerView)
    RecyclerView mTemplatesRecyclerView;
    @BindView(R.id.layout_ratio_tv)
    TextView mTvRatio;

    private CollageTemplateAdapter templateAdapter;

    @Override
    protected final BasePresenter createPresenter() {
        return new ImageCollagePresenter();
    }

    @Override
    protected final String getFragmentName() {
        return TAG;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_layout_layout;
    }

    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    protected final Rect getContentRect(int displayWidth, int displayHeight) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a grid container item there is nothing to lay out. The activity is asked to
        // remove ImageCollageFragment and all view setup below is skipped, which leaves
        // templateAdapter null. The activity check covers a fragment that is not attached.
        if (!hasGridContainerItem()) {
            if (activity != null) {
                FragmentFactory.removeFragment(activity, ImageCollageFragment.class);
            }
            return;
        }

        UiUtils.setRobotoRegularTypeface(mContext, mTvRatio);
        mTemplatesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Gap between template thumbnails: 15 dp, which is 45 px at a screen density of 3.
        int mSpaceSize = DimensionUtils.dpToPx(mContext, 15.0F);
        mTemplatesRecyclerView.addItemDecoration(new SpaceItemDecoration(mSpaceSize));

        // Show the divider line at the start of the list, the shadow once it has scrolled
        mTemplatesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                UiUtils.setVisible(mViewLine, layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                UiUtils.setVisible(mIvShadow, layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
            }
        });

        // Looks up the saved template for the current type and finds its index in that type's id
        // list, so the adapter can mark it. indexOf gives -1 when the saved id is not in the list,
        // and that -1 is passed to the adapter as it is.
        int templateId = AppPreferences.getTemplateDrawableId(
                mContext, GraphicsManager.getTemplateType());
        int currentPos = 0;
        List<Integer> currentIds = Arrays.asList(
                ImageLayoutConfig.templateIds[GraphicsManager.getTemplateType()]);
        if (currentIds != null) {
            currentPos = currentIds.indexOf(templateId);
        }

        templateAdapter = new CollageTemplateAdapter(
                mContext, GraphicsManager.getTemplateType(), currentPos);
        mTemplatesRecyclerView.setAdapter(templateAdapter);
        templateAdapter.setListener(this);

        UiUtils.setClickListener(mBtnRatio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Taps are dropped while the grid manager reports a load in progress; only a
                    // log line is written.
                    if (PhotoGridManager.getInstance(mContext).isLoading()) {
                        LogUtils.log(TAG, "Click when isLoading");
                        return;
                    }
                    // Passes the button's centre to the ratio fragment, with Y moved down by 50
                    // dp. For example, a button with top 10 and height 40 gives centreY 30, which
                    // is sent as 30 plus 50 dp in pixels.
                    int centreX = mBtnRatio.getLeft() + mBtnRatio.getWidth() / 2;
                    int centreY = mBtnRatio.getTop() + mBtnRatio.getHeight() / 2;
                    Bundle args = new BundleBuilder()
                            .putFlag("FROM_LAYOUT")
                            .putInt("CENTRE_X", centreX)
                            .putInt("CENTRE_Y", centreY + DimensionUtils.dpToPx(mContext, 50.0F))
                            .build();
                    FragmentFactory.replaceFragment(
                            activity, ImageRatioFragment.class, args, false, false);
                    // The circle hint is shown only once. The first ratio tap turns the preference
                    // off, stores the current version code with it, and hides the circle view.
                    if (AppPreferences.isEnabledShowAnimCircle(mContext)) {
                        AppPreferences.setEnabledShowAnimCircle(mContext, false);
                        AppPreferences.setShowAnimCircleVersion(
                                mContext, DimensionUtils.getVersionCode(mContext));
                        hideCircleView();
                    }
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Layout", "Ratio");
            }
        });
    }

    /**
     * Clears the selection and reloads the adapter for the current template type. It does nothing
     * if onViewCreated returned early or has not run yet.
     */
    public final void updateDisplaySize() {
        if (templateAdapter != null) {
            templateAdapter.resetSelection();
            templateAdapter.setTemplateGroup(GraphicsManager.getTemplateType());
            templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the picked position and its point arrays to the presenter. The cast relies on
     * createPresenter returning an ImageCollagePresenter.
     */
    @Override
    public final void onTemplateSelected(int position, PointF[][] pointFs) {
        ((ImageCollagePresenter) mPresenter).applyCollageLayout(position, pointFs);
    }

    /**
     * Runs when grid loading starts and hides the overlays and sub views while the layout changes.
     * Type 1 turns on single layout mode. Adding stays enabled only for types below 18: type 17
     * enables it and type 18 disables it.
     */
    @Override
    public final void onStart(int type) {
        GraphicsManager.clearSelection();
        UiUtils.setVisibility(itemView, View.GONE);
        UiUtils.setVisibility(doodleView, View.GONE);
        UiUtils.setVisibility(backgroundView, View.GONE);
        hideSubViews();
        setSingleLayout(type == 1);
        setAddEnabled(type < 18);
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgress(int progress) {
    }

    /**
     * Reverses onStart once loading ends (0 is View.VISIBLE). The container item is deselected and
     * a render is requested so that the new layout is drawn.
     */
    @Override
    public final void onFinished() {
        UiUtils.setVisibility(itemView, 0);
        UiUtils.setVisibility(doodleView, 0);
        UiUtils.setVisibility(backgroundView, 0);
        showSubViews();
        if (gridContainerItem.isSelected()) {
            gridContainerItem.setSelected(false);
        }
        requestRender();
    }

    @Override
    public final void setSingleMode(boolean singleMode) {
    }
}
