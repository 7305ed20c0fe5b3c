/*
 * Base for editor tool fragments that open on top of the collage editor activity. When its view is
 * created, it reads the shared grid container and looks up the activity's shared views. It then
 * sizes the preview and hides the editor chrome, and when the view is destroyed it resets the
 * scale and the chrome. updateDisplaySize derives the preview from the screen aspect rect, the
 * subclass's getContentRect and a ratio from getScale. It passes the result to PhotoGridManager
 * and, unless an argument turns this off, to the presenter. The should* hooks let each subclass
 * choose which bars show while it is open and after it closes. Many view methods act only when the
 * host is ImageEditActivity, and several also need a grid container.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.widget.AnimCircleView;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseMvpFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.e.listener.BaseMvpView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundView;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public abstract class BaseAttachFragment<V extends BaseMvpView, P extends BasePresenter2<V>>
        extends BaseMvpFragment<V, P> implements BaseMvpView {

    /**
     * Key for a boolean argument read by isDisplaySizeChangeEnabled. With no arguments or no such
     * key, resizing stays on, so only an explicit false stops updateDisplaySize from calling
     * presenter.updateDisplay.
     */
    public static final String EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE = "EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE";

    /**
     * Shared collage container taken from GraphicsItemManager in onCreateView;
     * hasGridContainerItem fills it again from GraphicsManager whenever it is null.
     */
    protected GridContainerItem gridContainerItem;

    /**
     * These views are found in the activity's layout, not in this fragment's view, so they are
     * shared with other tool fragments; findViewById leaves a field null when the activity has no
     * such id, which is why later methods check for null.
     */
    protected EditText inputEditText;
    protected DoodleView doodleView;
    protected ItemView itemView;
    protected View middleLayout;
    protected ViewGroup textAlignLayout;
    protected ViewGroup editTextLayout;

    protected BackgroundView backgroundView;

    protected EditLayoutView editLayout;
    protected EditToolsMenuLayout editToolsMenu;
    protected LinearLayout ratioAndBgLayout;

    protected FrameLayout bottomLayout;

    //display config
    protected int orientation;
    /**
     * Preview rect after fitting maxDisplaySize to the scale ratio with a 30 dp margin; null when
     * getContentRect returned null.
     */
    protected Rect displayRect;
    /**
     * Raw content area from getContentRect before ratio fitting; getDisplayRect returns this rect,
     * not displayRect.
     */
    protected Rect maxDisplaySize;

    /**
     * Subclasses return the area, in pixels, that the preview may fill inside a view of the given
     * width and height; returning null leaves displayRect null.
     */
    protected abstract Rect getContentRect(int viewWidth, int viewHeight);
    /**
     * Picks the preview aspect ratio. The condition groups as (background mode and alternate
     * shown) or hair-color fragment, so ImageHairColorFragment tries the selected image's ratio in
     * any mode. Example: background mode, alternate shown and a valid selected item give
     * getImageRatio(item); an invalid item falls through to getDefaultScale, as does every other
     * case.
     */
    protected float getScale() {
        if (GraphicsManager.isBackgroundMode() && GraphicsManager.isShowAlternate() || this instanceof ImageHairColorFragment) {
            GridImageItem graphicItem = GraphicsManager.getSelectedItem();
            if (GraphicsManager.isValidItem(graphicItem)) {
                return GraphicsManager.getImageRatio(graphicItem);
            }
        }
        return GraphicsManager.getDefaultScale(mContext, GraphicsManager.isBackgroundMode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.log(getFragmentName(), "isGridContainerItemValid=" + GraphicsManager.isGridContainerItemValid());
        LogUtils.log(getFragmentName(), "gridImageItemSize=" + GraphicsManager.getGridImageItemSize());
        // Read before the view lookups; with no container, this fragment's class is removed from
        // the activity through removeFragment.
        gridContainerItem = GraphicsItemManager.getInstance().getGridContainer();
        LogUtils.log(getFragmentName(), "mGridContainerItem=" + gridContainerItem);
        if (gridContainerItem == null) {
            removeFragment(getClass());
        }

        itemView = (ItemView) mActivity.findViewById(R.id.item_view);
        doodleView = (DoodleView) mActivity.findViewById(R.id.doodle_view);

        textAlignLayout = (ViewGroup) mActivity.findViewById(R.id.text_align_layout);
        editTextLayout = (ViewGroup) mActivity.findViewById(R.id.edit_text_layout);
        inputEditText = (EditText) mActivity.findViewById(R.id.edittext_input);

        backgroundView = (BackgroundView) mActivity.findViewById(R.id.background_view);

        middleLayout = mActivity.findViewById(R.id.middle_layout);
        editLayout = (EditLayoutView) mActivity.findViewById(R.id.edit_layout);
        editToolsMenu = (EditToolsMenuLayout) mActivity.findViewById(R.id.edit_tools_menu);
        ratioAndBgLayout = (LinearLayout) mActivity.findViewById(R.id.ratio_and_bg_layout);
        bottomLayout = (FrameLayout) mActivity.findViewById(R.id.bottom_layout);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns maxDisplaySize, the content area before ratio fitting, not the fitted displayRect.
     */
    public final Rect getDisplayRect() {
        return maxDisplaySize;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (DimensionUtils.isTablet(getContext())) {
            if (orientation == newConfig.orientation) {
                return;
            }

            orientation = newConfig.orientation;
            updateDisplaySize();
        }
    }

    /**
     * Recomputes the preview area: the aspect rect's width and height go to getContentRect, the
     * result is fitted to getScale() with a margin, and the fitted rect goes to PhotoGridManager
     * and, if enabled, to the presenter together with the scale.
     */
    private void updateDisplaySize() {
        Rect aspectRect = UiUtils.getAspectRect(mContext);
        int targetWidth = aspectRect.width();
        int targetHeight = aspectRect.height();
        maxDisplaySize = getContentRect(targetWidth, targetHeight);
        float scale = getScale();
        Rect rect = null;

        // A null content area skips fitting, so displayRect becomes null and that null is what
        // updateBounds and updateDisplay receive.
        if (maxDisplaySize == null) {
            LogUtils.log(getFragmentName(), "mMaxDisplaySize == null");
        } else {
            // The margin is given as 30 dp and converted to pixels for the device before fitting.
            int margin = DimensionUtils.dpToPx(mContext, 30);
            rect = UiUtils.fitRectToRatioWithMargin(maxDisplaySize, scale, margin);
        }
        displayRect = rect;

        PhotoGridManager.getInstance(mContext).updateBounds(displayRect);

        // With the argument set to false, PhotoGridManager still gets the new bounds but the
        // presenter's display is not updated.
        if (isDisplaySizeChangeEnabled()) {
            mPresenter.updateDisplay(displayRect, scale);
        }
        // For tattoo and hair-color fragments, the valid selected item's scale ratio is stored as
        // the target zoom scale after the bounds are set.
        if (this instanceof ImageTattooFragment || this instanceof ImageHairColorFragment) {
            final GridImageItem item = GraphicsManager.getSelectedItem();
            if (GraphicsManager.isValidItem(item)) {
                AppPreferences.setTargetZoomScale(mContext, item.getScaleRatio());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The orientation is stored before the size is computed, so onConfigurationChanged has a
        // value to compare against. The create-time hooks all default to false, so by default the
        // ad layout, top toolbar and tools menu are hidden while the fragment is open.
        super.onViewCreated(view, savedInstanceState);

        orientation = getResources().getConfiguration().orientation;
        updateDisplaySize();

        setAdLayoutVisible(shouldShowAd());
        setTopToolBarVisible(shouldShowTopBar());
        setSingleMode(shouldShowToolMenu());

        // The ratio and background bar is hidden while an attached fragment is open. showBottomBar
        // may show it again.
        UiUtils.setVisible(ratioAndBgLayout, false);
        // The middle layout takes the highlight color while a fragment is attached; onDestroyView
        // restores the other color under the same hook.
        if (shouldUpdateOrientation()) {
            setBottomLayoutBackground(true);
        }
    }

    /**
     * Create-time hooks, read once in onViewCreated; a subclass overrides one to keep the matching
     * view visible.
     */
    protected boolean shouldShowAd() {
        return false;
    }

    protected boolean shouldShowTopBar() {
        return false;
    }

    protected boolean shouldShowToolMenu() {
        return false;
    }

    /**
     * Reads the argument key; with no arguments or no key the answer is true. The log line reports
     * the same value that the return expression computes.
     */
    protected boolean isDisplaySizeChangeEnabled() {
        boolean enabledChangePreviewSize = true;
        if (getArguments() != null) {
            enabledChangePreviewSize = getArguments().getBoolean(EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE, true);
        }
        LogUtils.log("BaseAttachFragment", "Arguments=" + getArguments() + ", enabled=" + enabledChangePreviewSize);

        return getArguments() == null || getArguments().getBoolean(EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE, true);
    }

    /**
     * When false, onDestroyView sends no new scale to the presenter.
     */
    protected boolean isScaleEnabled() {
        return true;
    }


    /**
     * Destroy-time hooks default to true, which shows the ad layout, top toolbar and tools menu
     * again when the view goes away; shouldShowBottomBarOnDestroy is the one passed to
     * setTopToolBarVisible.
     */
    protected boolean shouldShowAdOnDestroy() {
        return true;
    }

    protected boolean shouldShowBottomBarOnDestroy() {
        return true;
    }

    protected boolean shouldShowToolMenuOnDestroy() {
        return true;
    }

    /**
     * When true, onDestroyView calls showBottomBar, which may reselect the tools mode and the
     * ratio bar.
     */
    protected boolean shouldResetToolbar() {
        return true;
    }

    /**
     * Drives both the highlight set in onViewCreated and its reset in onDestroyView, so the two
     * stay paired.
     */
    protected boolean shouldUpdateOrientation() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Sends the presenter a scale computed like getScale but without the hair-color case: the
        // image ratio in background mode with alternate shown and a valid item, the default scale
        // otherwise. It then hides the swap toast and applies the destroy-time hooks.
        super.onDestroyView();

        if (isScaleEnabled()) {
            float scale;
            if (GraphicsManager.isBackgroundMode() && GraphicsManager.isShowAlternate()) {
                GridImageItem item = GraphicsManager.getSelectedItem();
                if (GraphicsManager.isValidItem(item)) {
                    scale = GraphicsManager.getImageRatio(item);
                } else {
                    scale = GraphicsManager.getDefaultScale(mContext, GraphicsManager.isBackgroundMode());
                }
            } else {
                scale = GraphicsManager.getDefaultScale(mContext, GraphicsManager.isBackgroundMode());
            }
            mPresenter.updateScale(scale);
        }

        hideSwapToast();
        setAdLayoutVisible(shouldShowAdOnDestroy());
        setTopToolBarVisible(shouldShowBottomBarOnDestroy());
        setSingleMode(shouldShowToolMenuOnDestroy());


        if (shouldResetToolbar()) {
            showBottomBar();
        }
        if (shouldUpdateOrientation()) {
            setBottomLayoutBackground(false);
        }
    }

    protected final boolean isImageEditActivity() {
        // The instanceof test is also false for a null activity.
        return mActivity != null && mActivity instanceof ImageEditActivity;
    }

    /**
     * Fills gridContainerItem lazily from GraphicsManager, then requires both an ImageEditActivity
     * host and a non-null container; the methods that touch the item, doodle and background views
     * depend on this.
     */
    protected final boolean hasGridContainerItem() {
        if (gridContainerItem == null) {
            gridContainerItem = GraphicsManager.getGridContainer();
        }
        return mActivity != null && mActivity instanceof ImageEditActivity
                && gridContainerItem != null;
    }

    @Override
    public final void hideSwapToast() {
        if (isImageEditActivity()) {
            UiUtils.setVisible(mActivity.findViewById(R.id.swap_toast_message), false);
        }
    }

    protected final void setAdLayoutVisible(boolean visible) {
        if (isImageEditActivity()) {
            View view = mActivity.findViewById(R.id.ad_layout);
            UiUtils.setVisible(view, visible);
        }
    }

    protected final void setTopToolBarVisible(boolean visible) {
        if (isImageEditActivity()) {
            UiUtils.setVisible(mActivity.findViewById(R.id.top_tool_bar_layout), visible);
        }
    }

    /**
     * Shows or hides the activity's edit_tools_menu view, the same id that editToolsMenu holds.
     */
    private void setSingleMode(boolean visible) {
        if (isImageEditActivity()) {
            UiUtils.setVisible(mActivity.findViewById(R.id.edit_tools_menu), visible);
        }
    }

    /**
     * Looks the view up again on each call instead of using itemView, and returns null when
     * hasGridContainerItem fails.
     */
    protected final ItemView getItemViewOrNull() {
        return hasGridContainerItem() ?
                (ItemView) mActivity.findViewById(R.id.item_view) : null;
    }

    private BackgroundView getBackgroundViewOrNull() {
        return hasGridContainerItem() ?
                (BackgroundView) mActivity.findViewById(R.id.background_view) : null;
    }

    protected final DoodleView getDoodleViewOrNull() {
        return hasGridContainerItem() ?
                (DoodleView) mActivity.findViewById(R.id.doodle_view) : null;
    }

    protected final void setItemViewEditable(boolean editable) {
        if (hasGridContainerItem()) {
            ((ItemView) mActivity.findViewById(R.id.item_view)).setEditable(editable);
        }
    }

    protected final void hideCircleView() {
        UiUtils.setVisible((AnimCircleView) mActivity.findViewById(R.id.circle_view), false);
    }

    /**
     * While the grid images load, the tool menu does not take taps; showSubViews gives them back.
     */
    protected final void hideSubViews() {
        setMenuEnabled(false);
    }

    protected final void showSubViews() {
        setMenuEnabled(true);
    }

    /**
     * One image leaves only the single-image tools in the menu.
     */
    protected final void setSingleLayout(boolean single) {
        if (isImageEditActivity()) {
            ((ImageEditActivity) mActivity).setToolsSingleMode(single);
        }
    }

    /**
     * The add-photo button takes taps only below the image limit.
     */
    protected final void setAddEnabled(boolean enabled) {
        View addButton = isImageEditActivity() ? mActivity.findViewById(R.id.btn_gallery) : null;
        if (addButton != null) {
            addButton.setEnabled(enabled);
        }
    }

    /**
     * Shows or hides the ratio and background bar at the bottom of the editor.
     */
    protected final void setBottomBarEnabled(boolean enabled) {
        UiUtils.setVisible(ratioAndBgLayout, enabled);
    }

    /**
     * The tab index is passed straight to invalidateLayers; TextSnapPanel calls this with 1.
     */
    @Override
    public final void setSelectedTab(int index) {
        if (editLayout != null) {
            editLayout.invalidateLayers(index);
        }
    }


    /**
     * Chooses between two color resources: color_3b3d40 while the fragment is attached,
     * color_25272a after it closes.
     */
    private void setBottomLayoutBackground(boolean highlight) {
        if (middleLayout != null) {
            middleLayout.setBackgroundColor(highlight ?
                    getResources().getColor(R.color.color_3b3d40) :
                    getResources().getColor(R.color.color_25272a));
        }
    }

    @Override
    public final void showPanel() {
        UiUtils.setVisible(getItemViewOrNull(), true);
    }

    /**
     * Calls setFlipVisible on the cached itemView; the next two methods call setRotateVisible and
     * setScaleVisible in the same way.
     */
    @Override
    public void setItemViewEnabled(boolean enabled) {
        if (itemView != null) {
            itemView.setFlipVisible(enabled);
        }
    }

    @Override
    public final void setItemViewDraggable(boolean movable) {
        if (itemView != null) {
            itemView.setRotateVisible(movable);
        }
    }

    @Override
    public final void setItemViewScalable(boolean scalable) {
        if (itemView != null) {
            itemView.setScaleVisible(scalable);
        }
    }


    @Override
    public final void hidePanel() {
        UiUtils.setVisible(getItemViewOrNull(), false);
    }

    /**
     * hideSaveDialog makes the doodle view visible and showSaveDialog hides it; both need a grid
     * container.
     */
    @Override
    public final void hideSaveDialog() {
        UiUtils.setVisible(getDoodleViewOrNull(), true);
    }

    @Override
    public final void showSaveDialog() {
        UiUtils.setVisible(getDoodleViewOrNull(), false);
    }

    /**
     * hideTopBar and showTopBar switch the background view between GONE and VISIBLE.
     */
    @Override
    public void hideTopBar() {
        UiUtils.setVisibility(getBackgroundViewOrNull(), View.GONE);
    }

    @Override
    public void showTopBar() {
        UiUtils.setVisibility(getBackgroundViewOrNull(), View.VISIBLE);
    }

    /**
     * Needs both a grid container and editToolsMenu; hideSubViews and showSubViews go through
     * here.
     */
    @Override
    public final void setMenuEnabled(boolean enabled) {
        if (hasGridContainerItem() && editToolsMenu != null) {
            editToolsMenu.setMenuEnabled(enabled);
        }
    }

    /**
     * Replaces the fragment through FragmentFactory with the caller's back-stack and state-loss
     * choices; the two-argument form always targets fragment_collage_layout and passes true.
     */
    @Override
    public final void showFragment(Class cls, Bundle args, boolean addStack, boolean allowState) {
        FragmentFactory.replaceFragment(mActivity, cls, args, addStack, allowState);
    }

    @Override
    public final void showFragment(Class cls, Bundle args) {
        FragmentFactory.replaceFragmentInContainer(mActivity, cls, args,
                R.id.fragment_collage_layout, true);
    }

    /**
     * A null class pops the whole back stack instead of removing one fragment.
     */
    @Override
    public final void removeFragment(Class cls) {
        if (cls != null) {
            FragmentFactory.removeFragment(mActivity, cls);
        } else {
            FragmentFactory.popAllBackStack(mActivity);
        }
    }

    @Override
    public final boolean isFragmentVisible(Class cls) {
        return FragmentVisibility.isFragmentVisible(mActivity, cls);
    }

    @Override
    public final boolean hasFragment(Class cls) {
        return FragmentVisibility.hasFragment(mActivity, cls);
    }


    /**
     * Has an empty body; the activity's setToolsSingleMode is reached through setSingleLayout.
     */
    @Override
    public final void setToolsSingleMode(boolean loading) {
    }

    @Override
    public final void showToolbar() {
        if (isImageEditActivity()) {
            ((ImageEditActivity) mActivity).showToolbar();
        }
    }

    @Override
    public final void showImageList(ArrayList<String> list) {
        if (isImageEditActivity()) {
            ((ImageEditActivity) mActivity).showImageList(list);
        }
    }

    @Override
    public void setTouchLocked(boolean enabled) {
    }

    @Override
    public final void hideAd() {
    }

    @Override
    public final void setSaveEnabled(boolean visible) {
        if (isImageEditActivity() && editToolsMenu != null) {
            editToolsMenu.setMenuVisible(visible);
        }
    }

    @Override
    public final void hideLoading() {
        if (isImageEditActivity()) {
            ((EditLayoutView) mActivity.findViewById(R.id.edit_layout)).hideProgress();
        }
    }

    /**
     * Acts only in background mode with an empty back stack and alternate off, and only with a
     * selected item and a tools menu. With transforms unlocked and position mode 1 it selects mode
     * 7 and shows the ratio bar; any other case selects mode 1 and hides it. Example: position
     * mode 1 with transforms locked gives mode 1 and a hidden bar.
     */
    @Override
    public final void showBottomBar() {
        if (GraphicsManager.isBackgroundMode() && FragmentFactory.getBackStackCount(mActivity) == 0 && !GraphicsManager.isShowAlternate()) {
            GridImageItem item = GraphicsManager.getSelectedItem();
            if (item != null && editToolsMenu != null) {
                if (!GraphicsManager.isTransformLocked() && item.getPositionMode() == 1) {
                    editToolsMenu.selectMode(7);
                    UiUtils.setVisible(ratioAndBgLayout, true);
                } else {
                    editToolsMenu.selectMode(1);
                    UiUtils.setVisible(ratioAndBgLayout, false);
                }
            }
        }
    }

    /**
     * Starts the progress at 0; setPageIndex later shows it with a page index.
     */
    @Override
    public final void showLoading() {
        if (isImageEditActivity() && editLayout != null) {
            editLayout.showProgress(0);
        }
    }

    @Override
    public final boolean isProgressShowing() {
        return editLayout != null && editLayout.isProgressShowing();
    }


    /**
     * Can be called off the main thread: the update is posted with runOnUiThread, and the host and
     * editLayout are checked inside the runnable when it runs.
     */
    @Override
    public final void setPageIndex(final int pageIndex) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isImageEditActivity() && editLayout != null) {
                    editLayout.showProgress(pageIndex);
                }
            }
        });
    }

    /**
     * Writes the size into the existing layout params and sets them back, so the preview layout is
     * laid out again at width by height pixels.
     */
    @Override
    public final void setPreviewSize(int width, int height) {
        View view = hasGridContainerItem() ? mActivity.findViewById(R.id.preview_layout) : null;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
            LogUtils.log("BaseAttachFragment", "changed display size success!");
        }
    }

    /**
     * The cast is reached only after hasGridContainerItem has confirmed that the host is
     * ImageEditActivity.
     */
    public final void applyFilterName(String name) {
        if (hasGridContainerItem()) {
            ((ImageEditActivity) mActivity).showGuideTips(name);
        }
    }

    /**
     * Uses setFlipEnabled, unlike setItemViewEnabled, which uses setFlipVisible.
     */
    public final void showItemViewFlip() {
        ItemView itemView = getItemViewOrNull();
        if (itemView != null) {
            itemView.setFlipEnabled(true);
        }
    }

    public final void hideItemViewFlip() {
        ItemView itemView = getItemViewOrNull();
        if (itemView != null) {
            itemView.setFlipEnabled(false);
        }
    }

    public final void showItemViewRotate() {
        ItemView itemView = getItemViewOrNull();
        if (itemView != null) {
            itemView.setRotateEnabled(true);
        }
    }

    /**
     * Clears the selection by turning rotate off, the same setter that showItemViewRotate turns
     * on.
     */
    @Override
    public final void clearItemViewSelection() {
        ItemView itemView = getItemViewOrNull();
        if (itemView != null) {
            itemView.setRotateEnabled(false);
        }
    }

    /**
     * Invalidates with the fixed argument 0x0f instead of a tab index, as setSelectedTab does.
     */
    @Override
    public final void requestRender() {
        if (editLayout != null) {
            editLayout.invalidateLayers(0x0f);
        }
    }

    @Override
    public final void setStickerEnabled(boolean enabled) {
        if (hasGridContainerItem()) {
            ((ImageEditActivity) mActivity).setStickerEnabled(enabled);
        }
    }

    @Override
    public final void setTextEnabled(boolean enabled) {
        if (hasGridContainerItem()) {
            ((ImageEditActivity) mActivity).setTextEnabled(enabled);
        }
    }
}
