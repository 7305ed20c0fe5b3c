/*
 * Builds the shared bottom menu for filter-editing fragments: a horizontal filter list, an adjust
 * tab with a tool strip and one seek bar, a tint panel, a strength panel, a compare button and a
 * purchase banner. Every control writes into one FilterProperty, gpuFilter, by mapping seek bar
 * steps to filter values, and the sync methods map stored values back to steps when a tool, tab or
 * mode is picked. Subclasses supply the layout and log tag, call initFilterMenu once their views
 * exist, and react through empty hooks such as onAdjustFinished, onStrengthApply and
 * onCompareTouch. The menu views are looked up in the host activity, not in the fragment's own
 * view.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.AnimationUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PromptManager;
import com.jalralin.baseutils.utils.RecyclerViewUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.FilterAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.activity.widget.TintColorButton;
import com.jalralin.collagemaker.filter.FilterManager;
import com.jalralin.collagemaker.filter.adjust.AdjustToolAdapter;
import com.jalralin.collagemaker.filter.adjust.AdjustToolItem;
import com.jalralin.collagemaker.filter.info.FilterInfo;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreBgDetailFragment;
import com.jalralin.collagemaker.store.StoreFilterDetailFragment;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ImageCountUtils;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.obrobex.funnyad.effects.FunnyAdLayoutUtils;
import com.obrobex.funnyad.effects.FunnyAdUtils;
import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base that holds the filter state and wires the menu views, leaving layout, log tag and
 * reactions to subclasses.
 */
public abstract class BaseFilterFragment extends Fragment {

    /**
     * ButterKnife binding created in onCreateView for the inflated content view.
     */
    protected Unbinder unbinder;

    /**
     * Set in onAttach by casting; every menu lookup goes through it, so it must be non-null before
     * initFilterMenu runs.
     */
    public AppCompatActivity activity;
    /**
     * This class sets no adapter on it; updateFilterItemState returns early while the list has
     * none.
     */
    public RecyclerView filterRecyclerView;

    protected LinearLayoutManager filterLayoutManager;
    protected FrameLayout filterMenuLayout;
    protected FrameLayout strengthAdjustLayout;
    protected FrameLayout filterListLayout;
    protected ImageView compareButton;

    /**
     * Single filter state edited by every seek bar and tint button; subclasses read it to render
     * and updateFilterItemState reads isModified from it.
     */
    protected FilterProperty gpuFilter = new FilterProperty();

    /**
     * Zero makes refreshStrength hide the strength panel and, with an unmodified filter, lets the
     * filter list mark its first item as original.
     */
    protected int strengthMode = 0;

    /**
     * Tool indices that match the order of items added in initFilterMenu, so a clicked position
     * maps straight to a case in the seek bar switches; grain at 11 exists only when the grain
     * tool is not hidden.
     */
    private final int typeLightness = 0;
    private final int typeContrast = 1;
    private final int typeWarmth = 2;
    private final int typeSaturation = 3;
    private final int typeFade = 4;
    private final int typeHighlight = 5;
    private final int typeShadow = 6;
    private final int typeTint = 7;
    private final int typeHue = 8;
    private final int typeVignette = 9;
    private final int typeSharpen = 10;
    private final int typeGrain = 11;

    /**
     * -1 means no tool chosen yet; initFilterMenu turns it into 0, and later inits keep the last
     * choice.
     */
    protected int selectedFilterIndex = -1;
    /**
     * 0 shows the filter list and 1 the adjust panel; kept so a re-init restores the same tab.
     */
    protected int selectedTabIndex = 0;

    // Adjust
    protected FrameLayout adjustLayout;
    private SeekBarWithTextView filterSeekBar;

    // Tint: 0 = highlight, 1 = shadow
    private int tintMode = 0;
    /**
     * Panel opened by the tint tool; found in the activity by initTintLayout.
     */
    FrameLayout tintAdjustLayout;
    private LinearLayout tintColorButtonsLayout;
    private SeekBarWithTextView tintSeekBar;

    /**
     * Index 0 is transparent, meaning no tint; one button is built per entry here and its tag also
     * indexes shadowColors, so both arrays must keep the same length.
     */
    private final int[] highlightColors = {
            Color.TRANSPARENT,
            0xffff4d4d,
            0xfff48022,
            0xffffcd00,
            0xff81d281,
            0xff71c5d6,
            0xff0072bc,
            0xff662d91,
    };

    /**
     * Paired by index with highlightColors; in highlight mode the click handler and
     * updateTintButtons both read this array, and in shadow mode both read highlightColors, so the
     * checked button matches the colour that was set.
     */
    private final int[] shadowColors = {
            Color.TRANSPARENT,
            0xffef9286,
            0xffeacea2,
            0xfff2e17c,
            0xffa4edae,
            0xff89dce5,
            0xff2e8bc8,
            0xffcd98e5,
    };

    /**
     * Drives gpuFilter alpha; null until initFilterMenu, which is why refreshStrength checks it.
     */
    private SeekBarWithTextView strengthSeekBar;

    /**
     * Package name of the item currently shown in the buy banner, set by showBuyBanner.
     */
    protected String storeProductId;
    protected BaseStoreItem storeItem;
    /**
     * Bound to the banner's buy view by showBuyBanner; null until that runs.
     */
    protected TextView buyButton;

    /**
     * Half the screen width minus 32dp, computed in initFilterMenu for subclasses; e.g. a
     * 1080px-wide screen at density 3 gives 540 - 96 = 444px.
     */
    protected int filterListPadding;
    /**
     * Taken at construction from the application, so it outlives this fragment; used for dp
     * conversions, resources and analytics.
     */
    protected Context appContext = CollageMakerApplication.getAppContext();
    protected boolean isStrengthChanging;
    /**
     * Set true by showStrengthLayout and false by hideStrengthLayout.
     */
    protected boolean isStrengthShown;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
        LogUtils.log("BaseFragment", "attach to ImageEditActivity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(getLayoutId(), container, false);
        // Binding happens on the inflated view before onViewCreated, so subclasses can use bound
        // views there.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view != null) {
            // A clickable root consumes touches on empty space, so they do not pass to views
            // underneath.
            view.setClickable(true);
        }
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log(getLogTag(), "onViewCreated: savedInstanceState=" + savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract String getLogTag();

    @Override
    public void onStart() {
        super.onStart();
        // Logs the screen under the concrete subclass name, so each filter screen reports
        // separately.
        FirebaseAnalyticsHelper.logScreen(appContext, getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log(getLogTag(), "onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log(getLogTag(), "onDestroyView");
    }

    /**
     * Call once the view exists and activity is set; each call adds two more tabs and another item
     * decoration, so one call per view is expected. All lookups use the activity, so the menu
     * layouts must be in its hierarchy.
     */
    protected final void initFilterMenu() {
        filterMenuLayout = (FrameLayout) activity.findViewById(R.id.filter_menu_layout);

        filterListPadding = DimensionUtils.getScreenWidth(appContext) / 2 - DimensionUtils.dpToPx(appContext, 32);

        // Filter
        filterListLayout = (FrameLayout) filterMenuLayout.findViewById(R.id.filter_list_layout);

        filterRecyclerView = (RecyclerView) filterListLayout.findViewById(R.id.filter_list);
        filterLayoutManager = new LinearLayoutManager(appContext);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecyclerView.setLayoutManager(filterLayoutManager);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(
                DimensionUtils.dpToPx(appContext, 20),
                DimensionUtils.dpToPx(appContext, 20),
                DimensionUtils.dpToPx(appContext, 2)
        );
        filterRecyclerView.addItemDecoration(itemDecoration);
        filterRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterRecyclerView.setHasFixedSize(true);

        // Adjust
        adjustLayout = (FrameLayout) filterMenuLayout.findViewById(R.id.filter_adjust_layout);
        // Hidden at first; the tab restore further down decides which panel shows.
        adjustLayout.setVisibility(View.GONE);

        RecyclerView toolsRecyclerView = (RecyclerView) adjustLayout.findViewById(R.id.tools_recycler_view);
        LinearLayoutManager toolsLayoutManager = new LinearLayoutManager(appContext);
        toolsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolsRecyclerView.setLayoutManager(toolsLayoutManager);

        final SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(DimensionUtils.dpToPx(appContext, 12), (byte) 0);
        toolsRecyclerView.addItemDecoration(spaceItemDecoration);
        // Lets items scroll into the padding area instead of being cut at its edge.
        toolsRecyclerView.setClipToPadding(false);
        toolsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        toolsRecyclerView.setHasFixedSize(true);

        AdjustToolAdapter adjustToolAdapter = new AdjustToolAdapter(appContext);
        List<AdjustToolItem> items = new ArrayList<>();
        items.add(new AdjustToolItem(R.string.lightness, R.drawable.icon_lightness));
        items.add(new AdjustToolItem(R.string.contrast, R.drawable.icon_contrast));
        items.add(new AdjustToolItem(R.string.warmth, R.drawable.icon_warmth));
        items.add(new AdjustToolItem(R.string.saturation, R.drawable.icon_saturation));
        items.add(new AdjustToolItem(R.string.fade, R.drawable.ic_icon_fade));
        items.add(new AdjustToolItem(R.string.highlight, R.drawable.icon_highlight));
        items.add(new AdjustToolItem(R.string.shadow, R.drawable.icon_shadow));
        items.add(new AdjustToolItem(R.string.tint, R.drawable.icon_tint));
        items.add(new AdjustToolItem(R.string.hue, R.drawable.icon_hue));
        items.add(new AdjustToolItem(R.string.vignette, R.drawable.icon_vignette));
        items.add(new AdjustToolItem(R.string.sharpen, R.drawable.icon_sharpen));
        // The grain tool is optional, so the strip has 11 or 12 items; typeGrain only ever matches
        // when it is shown.
        if (!ImageCountUtils.isGrainHidden(getContext())) {
            items.add(new AdjustToolItem(R.string.grain, R.drawable.icon_grain));
        }
        adjustToolAdapter.setItems(items);
        toolsRecyclerView.setAdapter(adjustToolAdapter);

        RecyclerViewUtils.addTo(toolsRecyclerView).setOnItemClickListener(new RecyclerViewUtils.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, RecyclerView.ViewHolder view, int position) {
                // A click during a layout change can report NO_POSITION; it is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // Tint opens its own panel instead of becoming the selected tool, so
                // selectedFilterIndex and the main seek bar keep the previous tool.
                if (position == typeTint) {
                    // API 21 and above use the reveal animation helper; older devices slide the
                    // panel in from the bottom.
                    if (Build.VERSION.SDK_INT > 20) {
                        AnimationUtils.revealViewFromFragment(BaseFilterFragment.this, tintAdjustLayout);
                    } else {
                        AnimationUtils.slideInFromBottom(BaseFilterFragment.this, tintAdjustLayout);
                    }
                    // Refreshes the buttons and intensity bar for the current tintMode before the
                    // user touches them.
                    updateTintButtons();
                    syncTintSeekBar();
                } else {
                    ((AdjustToolAdapter) parent.getAdapter()).setSelectedIndex(position);
                    selectedFilterIndex = position;
                    syncFilterSeekBar();
                }
            }
        });

        filterSeekBar = (SeekBarWithTextView) adjustLayout.findViewById(R.id.adjust_seekbar);
        filterSeekBar.setListener(new SeekBarWithTextView.OnSeekListener() {
            @Override
            public void onProgressChanged2(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
                // Only user drags write to gpuFilter; a change with fromUser false returns here,
                // so setting the bar from the sync methods cannot alter the filter.
                if (!fromUser) {
                    return;
                }

                // Each case maps a step to a filter value; syncFilterSeekBar holds the inverse
                // formula and range for the same case, so a change here needs the matching change
                // there.
                switch (selectedFilterIndex) {
                    case typeLightness: // Lightness -1 ~ 1
                        gpuFilter.setBrightness(progress / 50.0f);
                        break;
                    case typeContrast: // Contrast 0.7 ~ 1.3
                        // Example: progress 50 gives 1 + 1 * 0.3 = 1.3, -50 gives 0.7, and 0 keeps
                        // 1.0.
                        gpuFilter.setContrast(1.0f + progress / 50.0f * 0.3f);
                        break;
                    case typeWarmth: // Warmth -1 ~ 1
                        gpuFilter.setWarmth(progress / 50.0f);
                        break;
                    case typeSaturation: // Saturation 0.0 ~ 2.05
                        // Progress -50..50 becomes -1..1; only the positive side is stretched,
                        // e.g. 50 gives 1 * 1.05 + 1 = 2.05 while -50 gives 0.0.
                        float saturation = progress / 50.0f;
                        if (saturation > 0) {
                            saturation = saturation * 1.05f;
                        }
                        gpuFilter.setSaturation(1.0f + saturation);
                        break;
                    case typeFade: // Fade 0.0 ~ 1.0
                        gpuFilter.setFade(progress / 100.0f);
                        break;
                    case typeHighlight: // Highlight 0.25 ~ 1.75
                        // Example: 50 gives (50 + 37.5) / 50 = 1.75, -50 gives 12.5 / 50 = 0.25,
                        // and 0 keeps 1.0.
                        gpuFilter.setHighlights((50 + 0.75f * (float) progress) / 50);
                        break;
                    case typeShadow: // Shadow 0.45 ~ 1.55
                        // Same shape with 0.55: 50 gives 77.5 / 50 = 1.55 and -50 gives 22.5 / 50
                        // = 0.45.
                        gpuFilter.setShadows((50 + 0.55f * (float) progress) / 50);
                        break;
                    // The tint click opens the tint panel without setting selectedFilterIndex, so
                    // this case has nothing to set.
                    case typeTint:

                        break;
                    case typeHue: // Hue -10 ~ 10
                        // Range -50..50 divided by 5 gives -10..10.
                        gpuFilter.setHue(progress / 5.0f);
                        break;
                    case typeVignette: // Vignette 0 ~ 1
                        gpuFilter.setVignette(progress / 100.0f);
                        break;
                    case typeSharpen: // Sharpen 0.11 ~ 0.71
                        // Example: 50 gives 0.11 + 0.5 * 0.6 = 0.41.
                        gpuFilter.setSharpen(0.11f + progress / 100.0f * 0.60f);
                        break;
                    case typeGrain: // Grain 0 ~ 0.04
                        // Example: 100 gives 0.04 and 25 gives 0.01.
                        gpuFilter.setGrain(progress / 100.0f * 0.04f);
                        break;
                }
            }

            @Override
            public void onStartTracking(SeekBarWithTextView seekBar) {

            }

            @Override
            public void onStopTracking() {
                // Subclasses hear only when the drag ends, not on every step.
                onAdjustFinished();
            }
        });

        // The first init defaults to lightness; later inits keep the earlier index.
        if (selectedFilterIndex == -1) {
            selectedFilterIndex = 0;
            adjustToolAdapter.setSelectedIndex(0);
        }
        toolsRecyclerView.smoothScrollToPosition(selectedFilterIndex);
        // Sets the range and value before the adjust tab is ever shown.
        syncFilterSeekBar();

        final CustomTabLayout tabLayout = (CustomTabLayout) filterMenuLayout.findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.filter));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.adjust));

        // Posted so it runs after the tabs are laid out; it reaches the private fields mTabStrip
        // and mTextView by reflection to size each tab to its text, at least 60dp wide, with 14dp
        // margins each side.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                final int padding = DimensionUtils.dpToPx(appContext, 14);
                final int minLength = DimensionUtils.dpToPx(appContext, 60);

                try {
                    // getDeclaredField looks only at the exact runtime class; if a field is absent
                    // the exception is printed and the tabs keep their default size.
                    Field tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    tabStripField.setAccessible(true);

                    LinearLayout tabStrip = (LinearLayout) tabStripField.get(tabLayout);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // Before layout the text view may report 0; measure(0, 0) passes
                        // unspecified specs, so it reports its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        // Example: text 40dp wide is widened to 60dp, so each tab takes 60 + 2 *
                        // 14 = 88dp.
                        if (width < minLength) {
                            width = minLength;
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        // Selected before the listener is added, so restoring the tab neither animates nor calls
        // onTabChanged.
        tabLayout.getTabAt(selectedTabIndex).select();

        // Shows the restored panel directly, without the slide animation.
        switch (selectedTabIndex) {
            case 0:
                filterListLayout.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.GONE);
                break;
            case 1:
                filterListLayout.setVisibility(View.GONE);
                adjustLayout.setVisibility(View.VISIBLE);
                break;
        }

        tabLayout.addOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.TabItem tabItem) {
                // Stored so a re-init reopens the same tab.
                selectedTabIndex = tabItem.getPosition();
                switch (selectedTabIndex) {
                    case 0:
                        AnimationUtils.slideInPreviousView(BaseFilterFragment.this, adjustLayout, filterListLayout);
                        break;
                    case 1:
                        AnimationUtils.slideInNextView(BaseFilterFragment.this, filterListLayout, adjustLayout);
                        // Refreshes the bar on entering the adjust tab, since gpuFilter may have
                        // changed while the list was showing.
                        syncFilterSeekBar();
                        break;
                }
                onTabChanged();
            }
        });

        // The strength panel is looked up in the activity, outside filterMenuLayout.
        strengthAdjustLayout = (FrameLayout) activity.findViewById(R.id.strength_adjust_layout);

        ImageView applyButton = (ImageView) strengthAdjustLayout.findViewById(R.id.strength_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel starts hiding before the subclass hook runs.
                hideStrengthLayout();
                onStrengthApply();
            }
        });

        strengthSeekBar = (SeekBarWithTextView) strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        strengthSeekBar.setListener(new SeekBarWithTextView.OnSeekListener() {
            @Override
            public void onProgressChanged2(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Example: 75 gives alpha 0.75.
                    gpuFilter.setAlpha(progress / 100.0f);
                }
            }

            @Override
            public void onStartTracking(SeekBarWithTextView seekBar) {

            }

            @Override
            public void onStopTracking() {
                onAdjustFinished();
            }
        });
        strengthSeekBar.setRange(0, 100);
        // Starts at the current alpha, e.g. 0.5 shows 50; the int cast truncates toward zero.
        strengthSeekBar.setProgressValue((int) (gpuFilter.getAlpha() * 100));

        initTintLayout();

        // Compare
        compareButton = (ImageView) activity.findViewById(R.id.btn_compare);
        // The compare button is optional in the host layout; a null lookup skips its setup.
        if (compareButton != null) {
            // Shown only when GraphicsManager reports a valid grid item and no alternate view.
            UiUtils.setVisible(compareButton,GraphicsManager.isGridContainerItemValid() && !GraphicsManager.isShowAlternate());
            compareButton.setEnabled(true);
            compareButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // performClick is called on every event so accessibility click handling still
                    // sees the touch.
                    v.performClick();
                    switch (event.getAction()) {
                        // Returning true on DOWN keeps the event stream coming, so the matching UP
                        // or CANCEL reaches onCompareTouch(false) and the press is released.
                        case MotionEvent.ACTION_DOWN:
                            onCompareTouch(true);
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onCompareTouch(false);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    /**
     * Builds the highlight and shadow tint panel; called from initFilterMenu, after which
     * tintSeekBar and tintColorButtonsLayout are set and updateTintButtons and syncTintSeekBar can
     * run.
     */
    private void initTintLayout() {
        tintAdjustLayout = (FrameLayout) activity.findViewById(R.id.tint_adjust_layout);

        final TabLayout tabLayout = (TabLayout) tintAdjustLayout.findViewById(R.id.tint_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.highlight));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.shadow));
        // Same reflective tab sizing as in initFilterMenu, applied to the tint tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                final int padding = DimensionUtils.dpToPx(appContext, 14);
                final int minLength = DimensionUtils.dpToPx(appContext, 60);

                try {
                    Field tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    tabStripField.setAccessible(true);

                    LinearLayout tabStrip = (LinearLayout) tabStripField.get(tabLayout);
                    for (int i = 0; i < tabStrip.getChildCount(); i++) {
                        View tabView = tabStrip.getChildAt(i);

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        if (width < minLength) {
                            width = minLength;
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = padding;
                        params.rightMargin = padding;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 edits highlights and tab 1 shadows; any other position leaves tintMode as
                // it was.
                switch (tab.getPosition()) {
                    case 0:
                        tintMode = 0;
                        break;
                    case 1:
                        tintMode = 1;
                        break;
                }
                updateTintButtons();
                syncTintSeekBar();
            }
        });

        ImageView applyButton = (ImageView) tintAdjustLayout.findViewById(R.id.tint_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding mirrors the show animation chosen for the API level.
                if (Build.VERSION.SDK_INT > 20) {
                    AnimationUtils.hideViewWithReveal(BaseFilterFragment.this, tintAdjustLayout);
                } else {
                    AnimationUtils.slideOutToBottom(BaseFilterFragment.this, tintAdjustLayout);
                }
            }
        });

        tintColorButtonsLayout = (LinearLayout) tintAdjustLayout.findViewById(R.id.tint_color_buttons);
        // One button per highlightColors entry, tagged with its index; the tag is the only link
        // from a button back to its colour.
        for (int i = 0; i < highlightColors.length; i++) {
            TintColorButton button = new TintColorButton(getContext());
            button.setIconSize(FunnyAdUtils.dpToPx(appContext, 20));
            button.setTag(i);
            tintColorButtonsLayout.addView(button, FunnyAdLayoutUtils.createLayoutParams(appContext, 36, 36));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TintColorButton button = (TintColorButton) v;
                    int position = (Integer) button.getTag();
                    // In highlight mode the colour comes from shadowColors and in shadow mode from
                    // highlightColors; updateTintButtons uses the same pairing to decide which
                    // button is checked.
                    if (tintMode == 0) {
                        gpuFilter.setHighlightsTintColor(shadowColors[position]);
                        // A chosen colour starts at half intensity; index 0 is transparent and
                        // sets intensity 0, so picking it clears the tint.
                        if (gpuFilter.getHighlightsTintColor() != Color.TRANSPARENT) {
                            gpuFilter.setHighlightTint(0.5f);
                        } else {
                            gpuFilter.setHighlightTint(0.0f);
                        }
                        syncTintSeekBar();
                    } else {
                        gpuFilter.setShadowsTintColor(highlightColors[position]);
                        if (gpuFilter.getShadowsTintColor() != Color.TRANSPARENT) {
                            gpuFilter.setShadowsTint(0.5f);
                        } else {
                            gpuFilter.setShadowsTint(0.0f);
                        }
                        syncTintSeekBar();
                    }
                    updateTintButtons();
                    // A colour pick counts as a finished adjustment, the same as releasing a seek
                    // bar.
                    onAdjustFinished();
                }
            });
        }
        // Marks the current colour right away; the seek bar is found and synced after this.
        updateTintButtons();

        tintSeekBar = (SeekBarWithTextView) tintAdjustLayout.findViewById(R.id.tint_intensity_seekbar);
        // Steps 0..100 map to intensity 0..1, e.g. 30 gives 0.3.
        tintSeekBar.setRange(0, 100);
        tintSeekBar.setListener(new SeekBarWithTextView.OnSeekListener() {
            @Override
            public void onProgressChanged2(SeekBarWithTextView seekBar, int progress, boolean fromUser) {
                // Non-user changes are ignored here as on the main bar, so syncTintSeekBar does
                // not write back.
                if (!fromUser) {
                    return;
                }
                switch (tintMode) {
                    case 0:
                        gpuFilter.setHighlightTint(progress / 100.0f);
                        break;
                    case 1:
                        gpuFilter.setShadowsTint(progress / 100.0f);
                        break;
                }
            }

            @Override
            public void onStartTracking(SeekBarWithTextView seekBar) {

            }

            @Override
            public void onStopTracking() {
                onAdjustFinished();
            }
        });
        // The bar must follow the stored tint colour and intensity from the start.
        syncTintSeekBar();
    }

    /**
     * Reflects the intensity for the current mode: with a transparent colour the bar is disabled
     * and shows 0, otherwise it shows intensity times 100, e.g. 0.5 shows 50.
     */
    private void syncTintSeekBar() {
        switch (tintMode) {
            case 0:
                if (gpuFilter.getHighlightsTintColor() != Color.TRANSPARENT) {
                    tintSeekBar.setEnabledState(true);
                    tintSeekBar.setProgressValue((int) (gpuFilter.getHighlightTint() * 100));
                } else {
                    tintSeekBar.setEnabledState(false);
                    tintSeekBar.setProgressValue(0);
                }
                break;
            case 1:
                if (gpuFilter.getShadowsTintColor() != Color.TRANSPARENT) {
                    tintSeekBar.setEnabledState(true);
                    tintSeekBar.setProgressValue((int) (gpuFilter.getShadowsTint() * 100));
                } else {
                    tintSeekBar.setEnabledState(false);
                    tintSeekBar.setProgressValue(0);
                }
                break;
        }
    }

    /**
     * Each button's tag picks its colour from the array paired with the mode and the button is
     * checked when that equals the stored colour; index 0 gets a white indicator because its
     * colour is transparent.
     */
    private void updateTintButtons() {
        for (int i = 0, size = tintColorButtonsLayout.getChildCount(); i < size; i++) {

            View view = tintColorButtonsLayout.getChildAt(i);

            // Non-button children of the row are skipped.
            if (view instanceof TintColorButton) {
                TintColorButton button = (TintColorButton) view;
                int position = (Integer) button.getTag();
                button.setChecked(tintMode == 0 ?
                        gpuFilter.getHighlightsTintColor() == shadowColors[position] :
                        gpuFilter.getShadowsTintColor() == highlightColors[position]);
                button.setIndicatorColor(position == 0 ? Color.WHITE :
                        (tintMode == 1 ? highlightColors[position] : shadowColors[position]));
            }
        }
    }

    /**
     * Restores the tool strip's scroll and highlight to selectedFilterIndex; initFilterMenu must
     * have run and the index must be a valid position.
     */
    protected final void scrollToSelectedFilter() {
        RecyclerView toolsRecyclerView = (RecyclerView) adjustLayout.findViewById(R.id.tools_recycler_view);
        toolsRecyclerView.smoothScrollToPosition(selectedFilterIndex);
        AdjustToolAdapter adapter = (AdjustToolAdapter) toolsRecyclerView.getAdapter();
        adapter.setSelectedIndex(selectedFilterIndex);
    }

    /**
     * With strengthMode 0 the panel is hidden; otherwise the bar shows the current alpha. The null
     * check covers calls before initFilterMenu.
     */
    protected final void refreshStrength() {
        if (strengthMode == 0) {
            hideStrengthLayout();
        } else if (strengthSeekBar != null) {
            strengthSeekBar.setProgressValue((int)(gpuFilter.getAlpha()* 100));
        }
    }

    /**
     * Inverse of the main bar's listener: sets the range and step for the selected tool from the
     * stored value. The int cast truncates toward zero, so a value between steps lands on the step
     * nearer zero; tint has no case and leaves the bar untouched.
     */
    protected final void syncFilterSeekBar() {
        switch (selectedFilterIndex) {
            case typeLightness: {
                float value = gpuFilter.getBrightness() * 50.0f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeContrast: {
                // Example: contrast 1.3 gives 0.3 * 50 / 0.3 = 50, and 1.0 gives 0.
                float value = (float) (gpuFilter.getContrast() - 1.0f) * 50.0f / 0.3f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeWarmth: {
                float value = gpuFilter.getWarmth() * 50.0f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeSaturation: {
                // Undoes the 1.05 stretch for positive values only, e.g. 2.05 becomes 1.05 / 1.05
                // = 1, which shows 50.
                float saturation = gpuFilter.getSaturation() - 1.0f;
                if (saturation > 0) {
                    saturation /= 1.05f;
                }
                float value = saturation * 50.0f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeFade: {
                float value = gpuFilter.getFade() * 100.0f;
                filterSeekBar.setRange(0, 100);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeHighlight: {
                // Example: highlights 0.25 gives -0.75 * 50 / 0.75 = -50.
                float value = (float) (gpuFilter.getHighlights() - 1.0f) * 50.0f / 0.75f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeShadow: {
                float value = (float) (gpuFilter.getShadows() - 1.0f) * 50.0f / 0.55f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeHue: {
                float value = gpuFilter.getHue() * 5.0f;
                filterSeekBar.setRange(-50, 50);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeVignette: {
                float value = gpuFilter.getVignette() * 100.0f;
                filterSeekBar.setRange(0, 100);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeSharpen: {
                // Example: sharpen 0.41 gives 0.3 * 100 / 0.6 = 50.
                float value = (float) (gpuFilter.getSharpen() - 0.11f) * 100.0f / 0.60f;
                filterSeekBar.setRange(0, 100);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
            case typeGrain: {
                // Example: grain 0.02 gives 50.
                float value = (float) (gpuFilter.getGrain()) * 100.0f / 0.04f;
                filterSeekBar.setRange(0, 100);
                filterSeekBar.setProgressValue((int) value);
            }
            break;
        }
    }

    /**
     * Sets the filter list's original flag: on when strengthMode is 0 and the filter is
     * unmodified, off otherwise. Returns early if the list has no adapter yet.
     */
    public final void updateFilterItemState() {
        RecyclerView recyclerView = (RecyclerView) filterListLayout.findViewById(R.id.filter_list);
        FilterAdapter adapter = (FilterAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }

        if (strengthMode == 0 && !gpuFilter.isModified()) {
            // Item 0 is rebound only when the flag flips, so repeated calls cause no extra
            // redraws.
            if (!adapter.isOriginalShown()) {
                adapter.setOriginalShown(true);
                adapter.notifyItemChanged(0);
            }
        } else {
            if (adapter.isOriginalShown()) {
                adapter.setOriginalShown(false);
                adapter.notifyItemChanged(0);
            }
        }
    }

    /**
     * Opens the strength panel with the animation for the API level, sets the bar from alpha, then
     * calls onStrengthShown; isStrengthShown is still false while that hook runs.
     */
    protected final void showStrengthLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils.revealViewFromFragment(this, strengthAdjustLayout);
        } else {
            AnimationUtils.slideInFromBottom(this, strengthAdjustLayout);
        }
        SeekBarWithTextView strengthSeekBar = (SeekBarWithTextView) strengthAdjustLayout.findViewById(R.id.filter_alpha_seekbar);
        strengthSeekBar.setProgressValue((int) (gpuFilter.getAlpha() * 100));
        onStrengthShown();
        isStrengthShown = true;
    }

    /**
     * Hides the panel and clears isStrengthShown without calling onStrengthApply.
     */
    protected final void hideStrengthLayout() {
        if (Build.VERSION.SDK_INT > 20) {
            AnimationUtils.hideViewWithReveal(this, strengthAdjustLayout);
        } else {
            AnimationUtils.slideOutToBottom(this, strengthAdjustLayout);
        }
        isStrengthShown = false;
    }

    /**
     * Called by showStrengthLayout after the bar is set and before isStrengthShown turns true.
     */
    protected void onStrengthShown() {

    }

    /**
     * Called with true on press and false on release or cancel of the compare button.
     */
    protected void onCompareTouch(boolean press) {

    }

    /**
     * Called by the strength apply button after the panel starts hiding.
     */
    protected void onStrengthApply() {

    }

    /**
     * Called after each user tab switch in the filter menu, once the panel animation has started.
     */
    protected void onTabChanged() {

    }

    /**
     * Called when any seek bar drag ends and when a tint colour is picked.
     */
    protected void onAdjustFinished() {

    }

    /**
     * Passes the activity, not the fragment, to PromptManager.
     */
    protected final void showPrompt(Object prompt) {
        PromptManager.getInstance().show(activity, prompt);
    }

    /**
     * Fills and shows the purchase banner for a store item; a null item returns without touching
     * the banner. The item is kept in storeItem and storeProductId for subclasses and for the
     * delayed download.
     */
    protected final void showBuyBanner(final BaseStoreItem item, final boolean isBackground, int bottomMargin) {
        if (item == null) {
            return;
        }

        storeItem = item;
        storeProductId = item.packageName;

        View buyBannerLayout = activity.findViewById(R.id.buy_banner_layout);
        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) buyBannerLayout.getLayoutParams();
        // The caller's bottomMargin sets how far above the bottom the banner sits.
        params1.bottomMargin = bottomMargin;
        buyBannerLayout.setVisibility(View.VISIBLE);

        // Background items use a flat colour and filter items a drawable; the button style and
        // icon below follow the same flag.
        if (isBackground) {
            buyBannerLayout.setBackgroundColor(appContext.getResources().getColor(R.color.color_8365ff));
        } else {
            buyBannerLayout.setBackgroundResource(R.drawable.bg_filter_buy_bar);
        }

        AppCompatImageView icon = (AppCompatImageView) buyBannerLayout.findViewById(R.id.icon);
        TextView title = (TextView) buyBannerLayout.findViewById(R.id.title);
        TextView desc = (TextView) buyBannerLayout.findViewById(R.id.desc);
        buyButton = (TextView) buyBannerLayout.findViewById(R.id.buy);

        if (isBackground) {
            UiUtils.setChargeButtonStyle(buyButton);
        } else {
            UiUtils.setFilterButtonStyle(buyButton);
        }

        icon.setImageResource(isBackground ? R.drawable.ic_charge_background : R.drawable.ic_charge_filter);

        StoreButtonText buttonText = StoreItemHelper.getLocalizedMaterial(item);
        // With no localized text the title and button keep whatever text they had.
        if (buttonText != null) {
            title.setText(buttonText.title);

            // Flagged packages show their active type: 1 as free with an ads icon, 2 as the store
            // title; other types leave the button text as it was.
            if (AppPreferences.isFlagEnabled(appContext, item.packageName)) {
                switch (item.activeType) {
                    case 1: {
                        buyButton.setText(R.string.free);
                        buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
                        buyButton.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 2));
                    }
                    break;
                    case 2: {
                        CharSequence buyTitle = CloudStoreManager.getInstance().getStoreTitle(item.packageId, buttonText.buttonTitle, false);
                        buyButton.setText(buyTitle);
                        buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        buyButton.setCompoundDrawablePadding(0);
                    }
                    break;
                }
            } else {
                // Unflagged packages show the stored price value: null as free, -1 as retry, and
                // any other number followed by a percent sign, e.g. 40 shows 40%.
                Integer value = CloudStoreManager.getInstance().getItemPrice(item.packageName);
                if (value == null) {
                    buyButton.setText(R.string.free);
                } else {
                    if (value == -1) {
                        buyButton.setText(R.string.retry);
                    } else {
                        buyButton.setText(value + "%");
                    }
                }
                // Clears any icon left from a flagged item shown earlier.
                buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                buyButton.setCompoundDrawablePadding(0);
            }
        }

        desc.setText(getString(isBackground ? R.string.bg_count_desc : R.string.filter_count_desc, item.count));

        buyBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page matching the item kind; addToBackStack lets Back close it,
                // and commitAllowingStateLoss commits even after state has been saved.
                StoreDetailFragment storeDetailFragment = (isBackground ? new StoreBgDetailFragment() : new StoreFilterDetailFragment()).setStoreItem(item);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                        .replace(R.id.full_screen_fragment_for_store, storeDetailFragment, storeDetailFragment.getClass().getName())
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked again at click time, so the action follows its value then.
                if (AppPreferences.isFlagEnabled(appContext, item.packageName)) {
                    switch (item.activeType) {
                        case 2:
                            CloudStoreManager.getInstance().buyItem(activity, item.packageId);
                            break;
                        case 1:
                            // Type 1 downloads after a 1000 ms delay only when a network is
                            // available; otherwise a long toast is shown.
                            if (NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                                CollageMakerApplication.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads the storeItem field when the delay ends, not the
                                        // item passed to this method.
                                        CloudStoreManager.getInstance().downloadItem(storeItem);
                                    }
                                }, 1000);
                            }
                            else {
                                Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                } else {
                    // Unflagged items download straight away.
                    CloudStoreManager.getInstance().downloadItem(item);
                }
            }
        });
    }

    /**
     * Always clears storeItem; listeners are removed and the banner hidden only if it is currently
     * shown.
     */
    protected final void hideBuyBanner() {
        storeItem = null;
        View buyBannerLayout = activity.findViewById(R.id.buy_banner_layout);
        if (UiUtils.isViewShown(buyBannerLayout)) {
            buyBannerLayout.setOnClickListener(null);
            buyBannerLayout.findViewById(R.id.buy).setOnClickListener(null);
            buyBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads filters from FilterManager; on an empty list it logs and removes this fragment through
     * FragmentFactory, yet still returns the empty list, so callers must handle size 0.
     */
    public final List<FilterInfo> getFilters() {
        List<FilterInfo> filterList = FilterManager.loadFilters(appContext);
        if (filterList.size() == 0) {
            // filters Load error
            LogUtils.log(getLogTag(), "getFilters null");
            FragmentFactory.removeFragment(activity, getClass());
        }

        return filterList;
    }
}
