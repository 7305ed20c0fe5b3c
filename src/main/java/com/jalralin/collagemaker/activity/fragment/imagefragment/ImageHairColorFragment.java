/*
 * Runs the hair-colour editing screen. The user picks a colour from a horizontal list, paints or
 * erases it with adjustable brush and eraser sizes, and can undo, redo, reset, compare, apply or
 * cancel. Clicks, seek bar moves and EventBus events all land in this fragment. It forwards
 * colour, compare, undo/redo, reset and save requests to ImageHairColorPresenter, and pushes brush
 * size, eraser size, opacity and eraser mode straight onto the HairItem from
 * GraphicsManager.getHairColorItem(). The selected tool, the three slider progresses and whether
 * reset is shown are saved and restored across recreation, and selectedId decides which slider
 * callbacks take effect.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.HairColorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.activity.widget.StartPointSeekBar;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.DoodleChangedEvent;
import com.jalralin.collagemaker.event.BrushPanelHideEvent;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.ItemView2;
import com.jalralin.collagemaker.presenter.ImageHairColorPresenter;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.HairItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view (ItemView2) and as the listener for clicks and both seek bar types.
 * The colour list and eraser sliders are bound by Butter Knife; the toolbar, undo/redo, compare,
 * recover, preview and brush seek bar are looked up by id in onViewCreated.
 */
public class ImageHairColorFragment extends BaseAttachFragment<ItemView2, ImageHairColorPresenter>
        implements View.OnClickListener, SeekBarWithTextView.OnSeekListener, StartPointSeekBar.SeekBarListener, ItemView2 {

    @BindView(R.id.hair_colors_recycler_view)
    RecyclerView mHairColorsRv;

    @BindView(R.id.layout_hair_color_list)
    LinearLayout mLayoutHairColorList;

    @BindView(R.id.layout_hair_eraser_adjust)
    LinearLayout mLayoutEraserAdjust;

    @BindView(R.id.btn_color)
    LinearLayout mBtnColor;

    @BindView(R.id.btn_eraser)
    LinearLayout mBtnEraser;

    @BindView(R.id.btn_brush_size)
    LinearLayout mBtnBrushSize;

    @BindView(R.id.layout_hair_color_buttons)
    LinearLayout mLayoutHairColorButtons;

    @BindView(R.id.hair_seekbar_eraser_size)
    SeekBarWithTextView mSeekBarEraserSize;

    @BindView(R.id.hair_seekbar_eraser_opacity)
    SeekBarWithTextView mSeekBarEraserOpacity;

    private StartPointSeekBar hairSeekBar;
    private View toolBarLayout;
    private AppCompatImageView undoButton;
    private AppCompatImageView redoButton;
    private View undoLayout;
    private View compareButton;
    private View recoverButton;
    private EraserPreView eraserPreView;
    private LinearLayout seekBarLayout;
    private TextView applyButton;
    private TextView cancelButton;

    /**
     * True while the brush-size panel is toggled open; hideBrushSizePanel clears it, and
     * selectTool reads it so the panel shows only under the colour tool.
     */
    private boolean brushSizeVisible;
    /**
     * Whether the recover (reset) button is visible. The first DoodleChangedEvent sets it, a reset
     * click clears it, and it is saved so recreation keeps it.
     */
    private boolean resetShown;

    /**
     * Id of the active tool button, either R.id.btn_color or R.id.btn_eraser; it decides which
     * panel is shown and whether brush or eraser callbacks apply.
     */
    private int selectedId = R.id.btn_color;
    /**
     * Slider progresses on a 0..100 scale; the size values are turned into 15..60 through 15 +
     * progress / 100 * 45 where they are applied.
     */
    private int brushProgress = 50;
    private int eraserSizeProgress = 50;
    private int eraserOpacityProgress;

    /**
     * Holds only the colour and eraser buttons, filled in onViewCreated, so selectTool, refresh
     * and reset touch just these two, with mBtnBrushSize handled separately.
     */
    private ArrayList<LinearLayout> toolButtons = new ArrayList<>();
    private HairColorAdapter colorAdapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected final ImageHairColorPresenter createPresenter() {
        return new ImageHairColorPresenter();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_hair_color_layout;
    }

    @Override
    protected final Rect getContentRect(int viewWidth, int viewHeight) {
        // Leaves the bottom 235 dp for the control panels; for example, if dpToPx yields 705 px
        // for a 1920 px tall view, the content height is 1215 px.
        return new Rect(0, 0, viewWidth, viewHeight - DimensionUtils.dpToPx(mContext, 235.0f));
    }

    @Override
    protected final float getScale() {
        return 1.0f;
    }

    @Override
    protected final boolean shouldShowAd() {
        return true;
    }

    @Override
    protected final boolean shouldResetToolbar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores state before any view setup so the seek bars and selectTool below start from
        // saved values; the keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getInt("mSelectId", R.id.btn_color);
            brushProgress = savedInstanceState.getInt("mProgressBrush", 50);
            eraserSizeProgress = savedInstanceState.getInt("mProgressEraserSize", 50);
            eraserOpacityProgress = savedInstanceState.getInt("mProgressEraserOpacity", 0);
            resetShown = savedInstanceState.getBoolean("isBtnResetShow");
        }

        // Cancel and apply layout
        toolBarLayout = rootView.findViewById(R.id.tattoo_tool_bar_layout);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_tattoo_cancel);
        applyButton = (TextView) rootView.findViewById(R.id.btn_tattoo_apply);

        undoLayout = rootView.findViewById(R.id.body_undo_layout);
        undoButton = (AppCompatImageView) rootView.findViewById(R.id.doodle_undo);
        redoButton = (AppCompatImageView) rootView.findViewById(R.id.doodle_redo);

        eraserPreView = (EraserPreView) rootView.findViewById(R.id.tattoo_eraser_preview);

        recoverButton = rootView.findViewById(R.id.btn_recover);
        compareButton = rootView.findViewById(R.id.btn_compare);

        // Recover starts visible only if a stroke was already drawn before recreation, as recorded
        // in resetShown.
        UiUtils.setClickListener(recoverButton, this);
        UiUtils.setClickListener(compareButton, this);
        UiUtils.setVisible(recoverButton, resetShown);
        UiUtils.setVisible(compareButton, true);

        recoverButton.setEnabled(true);
        compareButton.setEnabled(true);

        // Press-and-hold comparison: ACTION_DOWN calls setHairEffect(true) and release or cancel
        // calls setHairEffect(false). Returning true on DOWN keeps the gesture, so the matching UP
        // or CANCEL is delivered.
        compareButton.setOnTouchListener((view1, motionEvent) -> {
            view1.performClick();
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mPresenter.setHairEffect(true);
                    return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mPresenter.setHairEffect(false);
                    return true;
            }
            return false;
        });

        UiUtils.setVisible(toolBarLayout, true);
        UiUtils.setVisible(undoLayout, true);
        UiUtils.setUpperCaseText(cancelButton, mContext);
        UiUtils.setUpperCaseText(applyButton, mContext);
        UiUtils.setClickListener(cancelButton, this);
        UiUtils.setClickListener(applyButton, this);
        UiUtils.setClickListener(undoButton, this);
        UiUtils.setClickListener(redoButton, this);

        eraserPreView = (EraserPreView) rootView.findViewById(R.id.tattoo_eraser_preview);
        seekBarLayout = (LinearLayout) rootView.findViewById(R.id.layout_seek_bar);
        hairSeekBar = (StartPointSeekBar) rootView.findViewById(R.id.hair_seekbar);

        // The brush seek bar starts at the saved or default progress of 50, with its text showing
        // the same number.
        hairSeekBar.setProgress((double) brushProgress);
        hairSeekBar.setProgressText(String.valueOf(brushProgress));
        hairSeekBar.setStartPoint(0.0f);
        hairSeekBar.setEnabled(true);
        hairSeekBar.setSeekBarListener(this);

        mSeekBarEraserSize.setProgressValue(eraserSizeProgress);
        mSeekBarEraserSize.setListener(this);

        mSeekBarEraserOpacity.setProgressValue(eraserOpacityProgress);
        mSeekBarEraserOpacity.setListener(this);

        // Must be filled before selectTool, which recolours buttons and toggles panels from this
        // list and applies eraser mode to the current HairItem.
        toolButtons.addAll(Arrays.asList(mBtnColor, mBtnEraser));
        selectTool(selectedId);

        new RecyclerItemClickListener(mHairColorsRv) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                HairColorAdapter.ViewHolder holder = (HairColorAdapter.ViewHolder) viewHolder;
                if (holder != null && holder.itemView != null) {
                    // each item carries its color string as tag
                    int color = Color.parseColor((String) holder.itemView.getTag());
                    setHairColor(color);
                    colorAdapter.setSelectedPosition(position);
                    hideBrushSizePanel();
                }
            }
        };

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mHairColorsRv.addItemDecoration(new SpaceItemDecoration(DimensionUtils.dpToPx(mContext, 15.0f)));
        mHairColorsRv.setLayoutManager(layoutManager);

        colorAdapter = new HairColorAdapter(mContext);
        mHairColorsRv.setAdapter(colorAdapter);
        // Highlights the first swatch by default; onViewStateRestored, which runs after this
        // method, replaces it with the saved colorPosition.
        if (colorAdapter.getItemCount() > 0) {
            colorAdapter.setSelectedPosition(0);
        }

        // Undo and redo start enabled or greyed according to the HairItem's history, which may
        // already hold strokes after recreation.
        updateUndoRedo();

        // Shows the brush tip through applyFilterName only while the preference
        // "tips_key_hair_brush" is not true; the help button shows it again on demand.
        if (!AppPreferences.getPreferences(mContext).getBoolean("tips_key_hair_brush", false)) {
            applyFilterName("tips_key_hair_brush");
        }

        // Registered last, after every view onEvent uses is set; onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("mSelectId", selectedId);
            outState.putInt("mProgressBrush", brushProgress);
            outState.putInt("mProgressEraserSize", eraserSizeProgress);
            outState.putInt("mProgressEraserOpacity", eraserOpacityProgress);
            outState.putBoolean("isBtnResetShow", resetShown);

            // colorPosition is read back only in onViewStateRestored, not in onViewCreated.
            if (colorAdapter != null) {
                outState.putInt("colorPosition", colorAdapter.getSelectedPosition());
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Re-applies the eraser slider values after the framework restores view state, so the
        // saved progresses win. A missing colorPosition key selects swatch 0.
        if (savedInstanceState != null) {
            eraserSizeProgress = savedInstanceState.getInt("mProgressEraserSize", 50);
            eraserOpacityProgress = savedInstanceState.getInt("mProgressEraserOpacity", 0);
            mSeekBarEraserSize.setProgressValue(eraserSizeProgress);
            mSeekBarEraserOpacity.setProgressValue(eraserOpacityProgress);

            if (colorAdapter != null) {
                colorAdapter.setSelectedPosition(savedInstanceState.getInt("colorPosition"));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes onViewCreated's setup: stops event delivery, detaches the apply, cancel and
        // recover listeners, and hides the toolbar, undo, recover, compare and brush seek bar
        // views.
        EventBus.getDefault().unregister(this);
        UiUtils.setClickListener(applyButton, null);
        UiUtils.setClickListener(cancelButton, null);
        UiUtils.setVisible(toolBarLayout, false);
        UiUtils.setVisible(undoLayout, false);
        UiUtils.setVisible(recoverButton, false);
        UiUtils.setClickListener(recoverButton, null);
        UiUtils.setVisible(compareButton, false);
        UiUtils.setVisible(seekBarLayout, false);
    }

    @Override
    public final void onProgressChanged(double progressNum) {
        // maps progress 0..100 to a brush size of 15..60
        float brushSize = (float) (15.0 + progressNum / 100.0 * 45.0);
        // Ignored under the eraser tool, because this seek bar only drives the paint brush. The
        // int cast drops any fraction of the stored progress.
        if (selectedId == R.id.btn_color && eraserPreView != null) {
            brushProgress = (int) progressNum;
            hairSeekBar.setProgressText(String.valueOf(brushProgress));
            HairItem currentBrushItem = GraphicsManager.getHairColorItem();
            if (currentBrushItem != null) {
                currentBrushItem.setBrushSize(brushSize);
            }
            // Keeps the preview circle the same width as the new stroke.
            eraserPreView.setEraserWidth(brushSize);
        }
    }

    @Override
    public final void onSeekStart(StartPointSeekBar seekBar) {
        // Shows the size preview only for the paint brush, sized from the current progress before
        // any move.
        if (selectedId == R.id.btn_color && eraserPreView != null) {
            eraserPreView.setVisibility(View.VISIBLE);
            // Same 15..60 mapping as onProgressChanged.
            float brushSize = (float) (15.0 + seekBar.getProgress() / 100.0 * 45.0);
            eraserPreView.setEraserWidth(brushSize);
        }
    }

    @Override
    public final void mirrorImage() {
        // Hides the brush preview and does nothing else.
        UiUtils.setVisible(eraserPreView, false);
    }

    /**
     * Each of undo and redo becomes enabled and white when the current HairItem reports it can
     * undo or redo. Otherwise it is disabled and 0x48 grey, which includes the case where there is
     * no HairItem.
     */
    private void updateUndoRedo() {
        boolean canUndo = false;

        HairItem currentBrushItem = GraphicsManager.getHairColorItem();
        if (currentBrushItem != null) {
            canUndo = currentBrushItem.canUndo();
        }

        if (canUndo) {
            undoButton.setEnabled(true);
            undoButton.setColorFilter(Color.rgb(0xff, 0xff, 0xff));
        } else {
            undoButton.setEnabled(false);
            undoButton.setColorFilter(Color.rgb(0x48, 0x48, 0x48));
        }

        boolean canRedo = false;

        HairItem redoBrushItem = GraphicsManager.getHairColorItem();
        if (redoBrushItem != null) {
            canRedo = redoBrushItem.canRedo();
        }

        if (canRedo) {
            redoButton.setEnabled(true);
            redoButton.setColorFilter(Color.rgb(0xff, 0xff, 0xff));
        } else {
            redoButton.setEnabled(false);
            redoButton.setColorFilter(Color.rgb(0x48, 0x48, 0x48));
        }

        // Shows the undo bar once there is something to undo; this method never hides it.
        if (!UiUtils.isViewShown(undoLayout) && canUndo) {
            UiUtils.setVisible(undoLayout, true);
        }
    }

    public final void updateDisplaySize() {
        // Any display size change discards the current edit through the presenter's cancelEditing.
        mPresenter.cancelEditing();
    }

    @Override
    protected final String getFragmentName() {
        return "ImageHairColorFragment";
    }

    @OnClick({R.id.btn_color, R.id.btn_eraser, R.id.btn_brush_size, R.id.iv_show_guide})
    @Override
    public void onClick(View view) {
        // Drops the click when RequestThrottle refuses the shared "sclick:button-click" key. It
        // also ignores the click while a progress indicator is up or the fragment is detached.
        if (!RequestThrottle.tryAcquire("sclick:button-click")) {
            return;
        }

        if (isProgressShowing() || !isAdded()) {
            return;
        }

        // Butter Knife routes colour, eraser, brush size and guide clicks here; cancel, apply,
        // undo, redo, recover and compare come through UiUtils.setClickListener. The compare id
        // has no case.
        switch (view.getId()) {

            case R.id.btn_tattoo_cancel:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Cancel");
                mPresenter.cancelEditing();
                break;

            case R.id.btn_tattoo_apply:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Apply");
                mPresenter.applyAndSave();
                break;

            case R.id.doodle_undo:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Undo");
                // Undo calls isHairColorSet and redo calls isHairShapeSet on the presenter. Each
                // then refreshes the undo/redo buttons and closes the brush panel.
                mPresenter.isHairColorSet();
                updateUndoRedo();
                hideBrushSizePanel();
                break;

            case R.id.doodle_redo:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Redo");
                mPresenter.isHairShapeSet();
                updateUndoRedo();
                hideBrushSizePanel();
                break;

            case R.id.btn_brush_size:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "BtnSize");
                // Toggles the brush panel. The button's icon (child 0) and label (child 1) are
                // tinted with the highlight colour when open and white when closed, so the layout
                // must keep that child order.
                brushSizeVisible = !brushSizeVisible;
                UiUtils.setVisible(seekBarLayout, brushSizeVisible);
                ((ImageView) mBtnBrushSize.getChildAt(0)).setColorFilter(brushSizeVisible ?
                        Color.rgb(0x83, 0x65, 0xff) : Color.rgb(0xff, 0xff, 0xff));
                ((TextView) mBtnBrushSize.getChildAt(1)).setTextColor(mContext.getResources().getColor(
                        brushSizeVisible ? R.color.color_8365ff : R.color.white_color));
                break;

            case R.id.btn_color:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "BtnColor");
                selectTool(R.id.btn_color);
                break;

            case R.id.btn_eraser:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "BtnEraser");
                selectTool(R.id.btn_eraser);
                break;

            case R.id.btn_recover:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Reset");
                // After clearing, the recover button stays hidden until the next
                // DoodleChangedEvent shows it again.
                mPresenter.clearHairColor();
                UiUtils.setVisible(recoverButton, false);
                resetShown = false;
                updateUndoRedo();
                hideBrushSizePanel();
                break;

            case R.id.iv_show_guide:
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_HairColor", "Help");
                applyFilterName("tips_key_hair_brush");
                break;
        }
    }

    private void selectTool(int id) {
        // Highlights only the chosen button in toolButtons and shows the eraser sliders or the
        // colour list to match. The brush seek bar shows only when the colour tool is active and
        // the panel was left open.
        selectedId = id;
        for (LinearLayout layout : toolButtons) {
            ((ImageView) layout.getChildAt(0)).setColorFilter(
                    layout.getId() == id ? Color.rgb(0x83, 0x65, 0xff) : Color.rgb(0xff, 0xff, 0xff));
            ((TextView) layout.getChildAt(1)).setTextColor(mContext.getResources().getColor(
                    layout.getId() == id ? R.color.color_8365ff : R.color.white_color));
        }

        UiUtils.setVisible(mLayoutEraserAdjust, selectedId == R.id.btn_eraser);
        UiUtils.setVisible(mLayoutHairColorList, selectedId == R.id.btn_color);
        UiUtils.setVisible(seekBarLayout, selectedId == R.id.btn_color && brushSizeVisible);

        boolean isEraser = selectedId == R.id.btn_eraser;
        // Switches the current HairItem between painting and erasing; with no HairItem only the UI
        // changes.
        HairItem currentBrushItem = GraphicsManager.getHairColorItem();
        if (currentBrushItem != null) {
            currentBrushItem.setEraserEnabled(isEraser);
        }
    }

    public final void setHairColor(int color) {
        // Silently ignored when no presenter exists yet.
        if (mPresenter != null) {
            mPresenter.applyColor(color);
        }
    }

    @Override
    public final Rect onFinished() {
        // Returns maxDisplaySize as it stands.
        return maxDisplaySize;
    }

    @Override
    public final void refresh() {
        // Disables compare, recover, the brush seek bar and the tool buttons, while undo, redo,
        // apply and cancel keep their state. reset re-enables the same set.
        hairSeekBar.setEnabled(false);
        compareButton.setEnabled(false);
        recoverButton.setEnabled(false);
        for (View view : toolButtons) {
            if (view != null) {
                view.setEnabled(false);
            }
        }

        mBtnBrushSize.setEnabled(false);
    }

    @Override
    public final void reset() {
        hairSeekBar.setEnabled(true);
        compareButton.setEnabled(true);
        recoverButton.setEnabled(true);
        for (View view : toolButtons) {
            if (view != null) {
                view.setEnabled(true);
            }
        }

        mBtnBrushSize.setEnabled(true);
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof DoodleChangedEvent) {
            updateUndoRedo();
            // Each drawing change refreshes undo/redo, and the first one reveals the recover
            // button.
            if (!resetShown) {
                UiUtils.setVisible(recoverButton, true);
                resetShown = true;
            }
        } else if (event instanceof BrushPanelHideEvent) {
            hideBrushSizePanel();
        }
    }

    private void hideBrushSizePanel() {
        // Acts only under the colour tool and only if the panel is on screen. It clears
        // brushSizeVisible and returns the button to white, so the next toggle opens the panel
        // again.
        if (selectedId != R.id.btn_color) {
            return;
        }

        if (UiUtils.isViewShown(seekBarLayout)) {
            UiUtils.setVisible(seekBarLayout, false);
            brushSizeVisible = false;
            ((ImageView) mBtnBrushSize.getChildAt(0)).setColorFilter(Color.rgb(0xff, 0xff, 0xff));
            ((TextView) mBtnBrushSize.getChildAt(1)).setTextColor(mContext.getResources().getColor(R.color.white_color));
        }
    }

    @Override
    public final void onProgressChanged2(SeekBarWithTextView seekBar, int progress, boolean updated) {
        // Ignores the callback whenever updated is false.
        if (!updated) {
            return;
        }

        // Same 15..60 mapping as the brush; only the size slider uses this value.
        float brushSize = 15.0f + progress / 100.0f * 45.0f;

        if (seekBar.getId() == R.id.hair_seekbar_eraser_size) {
            // The eraser size progress is stored only when the preview view exists.
            if (eraserPreView != null) {
                eraserSizeProgress = progress;
                HairItem currentBrushItem = GraphicsManager.getHairColorItem();
                if (currentBrushItem != null) {
                    currentBrushItem.setEraserSize(brushSize);
                }
                eraserPreView.setEraserWidth(brushSize);
            }
        } else if (seekBar.getId() == R.id.hair_seekbar_eraser_opacity) {
            eraserOpacityProgress = progress;
            // Opacity scales 0..100 to 0..168 and truncates: progress 50 gives 84, and progress 33
            // gives 55.44, which becomes 55.
            int opacity = (int) (progress / 100.0f * 168.0f);
            HairItem currentBrushItem = GraphicsManager.getHairColorItem();
            if (currentBrushItem != null) {
                currentBrushItem.setEraserOpacity(opacity);
            }
        }
    }

    @Override
    public final void onStartTracking(SeekBarWithTextView seekBar) {
        // Only the size slider shows the preview, and getDisplayValue supplies its starting
        // progress.
        if (seekBar.getId() == R.id.hair_seekbar_eraser_size && eraserPreView != null) {
            eraserPreView.setVisibility(View.VISIBLE);
            float brushSize = 15.0f + seekBar.getDisplayValue() / 100.0f * 45.0f;
            eraserPreView.setEraserWidth(brushSize);
        }
    }

    @Override
    public final void onStopTracking() {
        // Hides the preview when either slider is released.
        UiUtils.setVisible(eraserPreView, false);
    }
}
