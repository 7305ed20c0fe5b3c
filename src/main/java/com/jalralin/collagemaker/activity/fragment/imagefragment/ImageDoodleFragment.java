/*
 * Runs the doodle editing panel: it creates or reuses the shared doodle graphics item, selects it,
 * and lets the user switch between brush and eraser, pick a paint color and pick one of five
 * stroke widths. Clicks on bound views go to onViewClick, and the undo and redo buttons, which
 * live in the activity's layout, go to onClick. Brush and eraser switches go through onFinished
 * and showEraserMode, which both call hideColorBar and the presenter's static setDoodleEnabled.
 * Color changes write straight to the doodle item held by GraphicsManager. onDestroyView deselects
 * all items, resets the stroke size and hides the undo bar.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.FrameView;
import com.jalralin.collagemaker.presenter.ImageDoodlePresenter;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.DoodleItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public class ImageDoodleFragment extends BaseAttachFragment implements View.OnClickListener, FrameView {
    @BindView(R.id.btn_apply)
    AppCompatImageView mBtnApply;
    @BindView(R.id.paint_color)
    ImageView mBtnColor;
    @BindView(R.id.color_bar_view)
    RelativeLayout mColorBarView;
    @BindView(R.id.color_selected)
    LinearLayout mColorSelected;
    @BindView(R.id.color_selector_recyclerview)
    RecyclerView mColorSelectorRv;
    @BindView(R.id.doodle_icon)
    AppCompatImageView mIcon;
    @BindView(R.id.paint_width)
    AppCompatImageView mPaintWidth;
    @BindView(R.id.preview_image)
    ImageView mPreviewImage;
    @BindView(R.id.tv_brush)
    TextView mTvBrush;
    @BindView(R.id.width_icon1)
    AppCompatImageView mWidthIcon1;
    @BindView(R.id.width_icon2)
    AppCompatImageView mWidthIcon2;
    @BindView(R.id.width_icon3)
    AppCompatImageView mWidthIcon3;
    @BindView(R.id.width_icon4)
    AppCompatImageView mWidthIcon4;
    @BindView(R.id.width_icon5)
    AppCompatImageView mWidthIcon5;
    private ColorSelectorAdapter mColorAdapter;
    /**
     * True while the eraser is shown. onViewClick reads it to decide whether a tap on the doodle
     * icon or the width button turns the eraser on or off.
     */
    private boolean mIsEraserMode = false;
    private LinearLayoutManager mLayoutManager;
    /**
     * Undo and redo bar from the activity's layout, not this fragment's. It stays null if the
     * lookup in onViewCreated failed, so onDestroyView checks for null before hiding it.
     */
    private View mUndoLayout;
    /**
     * The five width icons in order, so an icon's index sets the stroke size in selectWidth. It is
     * filled in onViewCreated.
     */
    private ArrayList<AppCompatImageView> mWidthIcons = new ArrayList<>();

    @Override
    protected final String getLogTag() {
        return "ImageDoodleFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_doodle_layout;
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new ImageDoodlePresenter();
    }

    @Override
    protected final Rect getContentRect(int width, int height) {
        // Leaves out a band of 153.5 dp at the bottom, so the content area ends above this panel.
        // The width is kept whole.
        int limitHeight = height - DimensionUtils.dpToPx(this.mContext, 153.5F);
        return new Rect(0, 0, width, limitHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.log("ImageDoodleFragment", "onViewCreated");
        // Looking up the undo bar in the activity needs the fragment to be attached. A failed
        // lookup is caught and logged, so the rest of the panel still sets up without undo and
        // redo.
        if (isAdded() && this.mActivity != null) {
            try {
                this.mUndoLayout = this.mActivity.findViewById(R.id.doodle_undo_layout);
                this.mUndoLayout.findViewById(R.id.doodle_undo).setOnClickListener(this);
                this.mUndoLayout.findViewById(R.id.doodle_redo).setOnClickListener(this);
                this.mUndoLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                LogUtils.info("ImageDoodleFragment", "showUndoLayout e = " + e);
                e.printStackTrace();
            }
        }
        UiUtils.setRobotoRegularTypeface(this.mContext, this.mTvBrush);
        UiUtils.setUpperCaseText(this.mTvBrush, this.mContext);
        // Each new view starts in brush mode with the width button selected, whatever mode the
        // last session ended in.
        this.mIsEraserMode = false;
        this.mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
        this.mIcon.setImageResource(R.drawable.ic_icon_brush_02);
        this.mPaintWidth.setSelected(true);
        // The order here must match the order of sizes, because selectWidth maps index 0 to 4 to
        // sizes 4 to 20.
        this.mWidthIcons.add(this.mWidthIcon1);
        this.mWidthIcons.add(this.mWidthIcon2);
        this.mWidthIcons.add(this.mWidthIcon3);
        this.mWidthIcons.add(this.mWidthIcon4);
        this.mWidthIcons.add(this.mWidthIcon5);
        // Icon 3 is index 2, which is size (2+1)*4 = 12. That matches the 12.0f that onDestroyView
        // restores.
        this.mWidthIcon3.setSelected(true);
        // Picking a color in the list sets the paint color and marks the picked entry
        new RecyclerItemClickListener(this.mColorSelectorRv) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
                ColorSelectorAdapter.ColorViewHolder colorHolder = (ColorSelectorAdapter.ColorViewHolder) holder;
                if (colorHolder != null && colorHolder.getColorView() != null) {
                    // Color.parseColor throws IllegalArgumentException if the view's color string
                    // is not a form it accepts.
                    int parseColor = Color.parseColor(colorHolder.getColorView().getColor());
                    ImageDoodleFragment.this.setPaintColor(parseColor);
                    ImageDoodleFragment.this.mColorAdapter.setSelected(position);
                }
            }
        };
        Rect rect = PhotoGridManager.getBounds();
        int width = rect.width();
        int height = rect.height();
        DoodleItem doodleItem = GraphicsManager.getDoodleItem();
        // The doodle item is shared through GraphicsManager. A new one is made only on first use,
        // sized to the photo grid bounds, and then added to the item manager.
        if (doodleItem == null) {
            doodleItem = new DoodleItem();
            doodleItem.setLayoutWidth(width);
            doodleItem.setLayoutHeight(height);
            doodleItem.initialize();
            GraphicsItemManager.getInstance().addItem(doodleItem);
        }
        // Every other item is deselected so that the doodle item is the only selected one while
        // this panel is open.
        doodleItem.activate();
        GraphicsItemManager.getInstance().deselectAll();
        GraphicsItemManager.getInstance().setSelectedItem(doodleItem);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the colors scroll sideways.
        this.mLayoutManager = new LinearLayoutManager(this.mContext, 0, false);
        this.mColorSelectorRv.addItemDecoration(new SpaceItemDecoration(DimensionUtils.dpToPx(this.mContext, 15.0f), (byte) 0));
        this.mColorSelectorRv.setLayoutManager(this.mLayoutManager);
        this.mColorAdapter = new ColorSelectorAdapter(this.mContext, false);
        // Runs before setAdapter, once mColorAdapter exists, so the current paint color is already
        // marked when the list first binds.
        updateDisplaySize();
        this.mColorSelectorRv.setAdapter(this.mColorAdapter);
    }

    /**
     * Marks the adapter entry whose hex value matches the doodle item's paint color. It then
     * scrolls that entry to half the screen width from the list's start. It does nothing while the
     * adapter is null or GraphicsManager does not treat the item as a doodle item.
     */
    private void updateDisplaySize() {
        DoodleItem doodleItem = GraphicsManager.getDoodleItem();
        if (GraphicsManager.isDoodleItem(doodleItem) && this.mColorAdapter != null) {
            this.mColorAdapter.selectColor(UiUtils.toHexColor(doodleItem.getPaintColor()));
            this.mLayoutManager.scrollToPositionWithOffset(this.mColorAdapter.getSelected(), DimensionUtils.getScreenWidth(this.mContext) / 2);
        }
    }

    /**
     * Both apply and cancel close the fragment through FragmentFactory. Cancel first asks the
     * presenter to reset the doodle, and apply keeps it.
     */
    @OnClick({R.id.btn_apply, R.id.paint_width, R.id.doodle_icon, R.id.paint_color, R.id.width_icon1, R.id.width_icon2, R.id.width_icon3, R.id.width_icon4, R.id.width_icon5, R.id.btn_cancel})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Apply按钮");
                FragmentFactory.removeFragment(this.mActivity, ImageDoodleFragment.class);
                return;
            case R.id.btn_cancel:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Cancel按钮");
                if (this.mPresenter != null) {
                    ((ImageDoodlePresenter) this.mPresenter).resetDoodle();
                }
                FragmentFactory.removeFragment(this.mActivity, ImageDoodleFragment.class);
                return;
            case R.id.doodle_icon:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Doodle icon");
                LogUtils.log("ImageDoodleFragment", "onViewClick mIsEraserMode = " + this.mIsEraserMode);
                // The doodle icon toggles: in eraser mode it goes back to brush through
                // onFinished, otherwise it switches to the eraser.
                if (this.mIsEraserMode) {
                    onFinished();
                    return;
                } else {
                    showEraserMode();
                    return;
                }
            case R.id.paint_color:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Paint Color");
                // Opening the color bar always leaves eraser mode. It swaps the selected-color
                // strip for the full color list and marks the current color again.
                this.mIsEraserMode = false;
                this.mPaintWidth.setSelected(false);
                this.mBtnColor.setSelected(true);
                this.mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
                this.mColorBarView.setVisibility(View.VISIBLE);
                this.mColorSelected.setVisibility(View.GONE);
                updateDisplaySize();
                if (this.mPresenter != null) {
                    ImageDoodlePresenter.setDoodleEnabled(false);
                    return;
                }
                return;
            case R.id.paint_width:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面调节宽度按钮");
                // If the width button was not selected, as after opening the color bar, a tap
                // returns to brush mode. Otherwise it toggles between brush and eraser, the same
                // as the doodle icon.
                if (!this.mPaintWidth.isSelected()) {
                    onFinished();
                    return;
                } else if (this.mIsEraserMode) {
                    onFinished();
                    return;
                } else {
                    showEraserMode();
                    return;
                }
            case R.id.width_icon1:
            case R.id.width_icon2:
            case R.id.width_icon3:
            case R.id.width_icon4:
            case R.id.width_icon5:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Change Width");
                selectWidth(view);
                return;
            default:
                return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doodle_redo:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Redo");
                ((ImageDoodlePresenter) this.mPresenter).hasSecondaryIndex();
                return;
            case R.id.doodle_undo:
                LogUtils.info("TesterLog-Doodle", "点击Doodle页面Undo");
                ((ImageDoodlePresenter) this.mPresenter).hasPrimaryIndex();
                return;
            default:
                return;
        }
    }

    /**
     * Marks only the tapped icon as selected and clears the other four. It sets the stroke size
     * only if the view was found in the list. The list must hold exactly five icons, or nothing
     * happens.
     */
    private void selectWidth(View view) {
        if (this.mWidthIcons.size() == 5) {
            int index = -1;
            for (int i = 0; i < 5; i++) {
                AppCompatImageView imageView = this.mWidthIcons.get(i);
                if (view == imageView) {
                    imageView.setSelected(true);
                    index = i;
                } else {
                    imageView.setSelected(false);
                }
            }
            if (index != -1 && this.mPresenter != null) {
                // Index 0 to 4 gives sizes 4, 8, 12, 16 and 20. For example, width_icon5 at index
                // 4 gives (4+1)*4 = 20.
                ImageDoodlePresenter.setDoodleSize((index + 1) * 4);
            }
        }
    }

    /**
     * Returns to brush mode: brush icons and label, width button selected, color bar hidden, and
     * setDoodleEnabled(false).
     */
    private void onFinished() {
        this.mIsEraserMode = false;
        this.mPaintWidth.setSelected(true);
        this.mBtnColor.setSelected(false);
        this.mIcon.setImageResource(R.drawable.ic_icon_brush_02);
        this.mPaintWidth.setImageResource(R.drawable.ic_icon_brush);
        this.mTvBrush.setText(R.string.text_brush);
        hideColorBar();
        if (this.mPresenter != null) {
            ImageDoodlePresenter.setDoodleEnabled(false);
        }
        LogUtils.info("TesterLog-Doodle", "点击切换到调节宽度等级");
    }

    /**
     * Enters eraser mode: eraser icons and label, width button selected, color bar hidden, and
     * setDoodleEnabled(true). It is the only path here that passes true.
     */
    private void showEraserMode() {
        this.mIsEraserMode = true;
        this.mPaintWidth.setSelected(true);
        this.mBtnColor.setSelected(false);
        this.mPaintWidth.setImageResource(R.drawable.ic_icon_eraser);
        this.mIcon.setImageResource(R.drawable.ic_icon_eraser_);
        this.mTvBrush.setText(R.string.text_eraser);
        UiUtils.setCapitalizedText(this.mTvBrush, this.mContext);
        hideColorBar();
        if (this.mPresenter != null) {
            ImageDoodlePresenter.setDoodleEnabled(true);
        }
    }

    /**
     * The full color list and the selected-color strip are never shown together. This hides the
     * list and shows the strip.
     */
    private void hideColorBar() {
        this.mColorBarView.setVisibility(View.GONE);
        this.mColorSelected.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // disableDoodleMode is called only when the base class holds a grid container item.
        if (this.gridContainerItem != null) {
            ((ImageDoodlePresenter) this.mPresenter).disableDoodleMode();
        }
        showItemViewFlip();
    }

    @Override
    public void onDestroyView() {
        LogUtils.log("ImageDoodleFragment", "onDestroyView");
        super.onDestroyView();
        GraphicsItemManager.getInstance().deselectAll();
        // Restores the default size of 12 so a later session starts in line with width_icon3 being
        // preselected.
        ImageDoodlePresenter.setDoodleSize(12.0f);
        hideItemViewFlip();
        if (this.mUndoLayout != null) {
            this.mUndoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The color goes to the shared doodle item, not to the adapter. It is ignored when there is no
     * presenter or no doodle item.
     */
    public final void setPaintColor(int color) {
        if (this.mPresenter != null) {
            DoodleItem doodleItem = GraphicsManager.getDoodleItem();
            if (doodleItem != null) {
                doodleItem.setPaintColor(color);
            }
        }
    }
}
