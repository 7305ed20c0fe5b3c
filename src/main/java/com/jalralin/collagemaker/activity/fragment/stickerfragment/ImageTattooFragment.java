/*
 * Drives the tattoo sticker editing screen. It wires the four tool buttons (size, reshape,
 * opacity, eraser), the add button, the rotate bar, the shared seek bar and the activity's apply,
 * cancel, undo and redo buttons to a TattooPresenter, which performs the edits. selectTool is the
 * hub: it records the chosen tool, sends the erase, opacity and reshape modes to the presenter,
 * and loads the seek bar from the current item in GraphicsManager, or disables every tool when
 * there is no item. The seek bar callbacks map progress back to an alpha or a brush width with the
 * inverse formulas. onViewCreated registers with EventBus and wires the activity views before the
 * first selectTool; onDestroyView unregisters and detaches them.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.EraserPreView;
import com.jalralin.collagemaker.activity.widget.NewFeatureHintView;
import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.UnlockEvent;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.tattoo.TattooView;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TattooView so the presenter can call back. It implements OnSeekListener because one
 * seek bar serves both the opacity and the eraser width.
 */
public class ImageTattooFragment extends BaseAttachFragment
        implements View.OnClickListener, SeekBarWithTextView.OnSeekListener,
        TattooView {

    /**
     * These fields are filled by ImageTattooFragment_ViewBinding and set back to null by its
     * unbind, so they hold views only between those two calls.
     */
    @BindView(R.id.rotate_scalebar)
    RotateScaleBar mRotateScaleBar;
    @BindView(R.id.tv_rotate_degree)
    TextView mTvRotateDegree;

    @BindView(R.id.tattoo_opacity_seekbar)
    SeekBarWithTextView mSeekBar;

    @BindView(R.id.btn_tattoo_size)
    LinearLayout mBtnSize;
    @BindView(R.id.btn_tattoo_reshape)
    LinearLayout mBtnReshape;
    @BindView(R.id.btn_tattoo_opacity)
    LinearLayout mBtnOpacity;
    @BindView(R.id.btn_tattoo_eraser)
    LinearLayout mBtnEraser;
    @BindView(R.id.btn_add_tattoo)
    AppCompatImageView mBtnAdd;
    @BindView(R.id.layout_angle_adjust)
    FrameLayout mLayoutRotateBar;
    @BindView(R.id.layout_seek_bar)
    LinearLayout mLayoutSeekBar;
    @BindView(R.id.tv_seekbar_title)
    TextView mTvSeekBarTitle;

    /**
     * These views belong to the hosting activity, not this fragment's layout; onDestroyView
     * removes their listeners and hides them.
     */
    private View redoButton;
    private View undoButton;
    private View undoLayout;

    private TextView applyButton;
    private TextView cancelButton;
    private View toolBarLayout;

    /**
     * These hold the modes last sent to the presenter by selectTool; eraseMode also decides
     * whether seek bar progress means brush width or opacity.
     */
    private boolean eraseMode;
    private boolean reshapeMode;

    /**
     * The category passed to addTattoo; onViewCreated removes the fragment when it stays outside
     * 1..4.
     */
    private int stickerSubType;
    /**
     * The resource id of the chosen tool button, or -1 for none; it is saved and restored across
     * recreation.
     */
    private int selectedId = -1;
    /**
     * Filled in onViewCreated; updateToolColors expects each layout to hold an ImageView at child
     * 0 and a TextView at child 1.
     */
    private ArrayList<LinearLayout> toolLayouts = new ArrayList<>();
    /**
     * Set once the hint is attached, so that updateToolColors shows it again each time a tool is
     * selected.
     */
    private boolean showNewFeatureHint;
    private NewFeatureHintView hintView;

    /**
     * Time of the last back press that only showed the exit toast; 0 until the first press.
     */
    private long lastBackPressTime = 0;
    private EraserPreView eraserPreview;
    private String fromSource;

    @Override
    protected final String getFragmentName() {
        return "ImageTattooFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_tattoo_edit_layout;
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new TattooPresenter();
    }

    @Override
    protected final boolean shouldResetToolbar() {
        return false;
    }

    @Override
    protected final Rect getContentRect(int width, int height) {
        // Leaves 215 dp at the bottom for the tool panel; at a density of 3 that is 645 px, so a
        // height of 1920 gives a rect 1275 px high.
        return new Rect(0, 0, width,
                height - DimensionUtils.dpToPx(mContext, 215.0f));
    }

    @Override
    protected final float getScale() {
        return 1.0f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An existing tattoo item's index takes priority, so the category is kept when the editor
        // is reopened.
        if(GraphicsManager.getTattooItem() != null){
            stickerSubType = GraphicsManager.getTattooItem().getSelectedIndex();
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            fromSource = arguments.getString("TATTOO_FROM");
            // Index 0 or above 4 is invalid: fall back to the argument, and if that is also out of
            // range the fragment removes itself. This check only runs when arguments exist.
            if (stickerSubType == 0 || stickerSubType > 4) {
                stickerSubType = arguments.getInt("STICKER_SUB_TYPE", 0);
                if (stickerSubType == 0 || stickerSubType > 4) {
                    removeFragment(ImageTattooFragment.class);
                }
            }
        }

        // Saved state overrides both the tool and the category; a fresh start defaults to the size
        // tool.
        if(savedInstanceState != null) {
            selectedId = savedInstanceState.getInt("mSelectId", R.id.btn_tattoo_size);
            stickerSubType = savedInstanceState.getInt("mStickerSubType", 0);
        } else
            selectedId = R.id.btn_tattoo_size;
        // Needed for onEvent to receive unlock results; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);

        hintView = mActivity.findViewById(R.id.view_stub_reshape_hint);
        final SharedPreferences preferences = AppPreferences.getPreferences(mContext);
        // The hint is shown only while this preference is false or absent.
        boolean newFeature = preferences.getBoolean("New_Feature_1", false);
        if (!newFeature){
            showNewFeatureHint = true;
            hintView.attach("New_Feature_1");
            // Posted so that the button has been laid out before it is measured. The arrow offset
            // is the distance from the screen centre to the button centre: on a 1080 px screen, a
            // button at x=300 that is 200 wide gives 540 - 300 - 100 = 140.
            mBtnReshape.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    mBtnReshape.getLocationOnScreen(location);
                    int screenWidth = DimensionUtils.getScreenWidth(mContext);
                    hintView.setArrowOffset(screenWidth / 2 - location[0] - mBtnReshape.getWidth() / 2);
                }
            });
            hintView.show();
        }


        eraserPreview = mActivity.findViewById(R.id.tattoo_eraser_preview);

        undoLayout = mActivity.findViewById(R.id.doodle_undo_layout);
        undoButton = undoLayout.findViewById(R.id.doodle_undo);
        redoButton = undoLayout.findViewById(R.id.doodle_redo);
        UiUtils.setVisible(undoLayout, true);
        UiUtils.setClickListener(undoButton, this);
        UiUtils.setClickListener(redoButton, this);

        toolBarLayout = mActivity.findViewById(R.id.tattoo_tool_bar_layout);
        UiUtils.setVisible(toolBarLayout, true);

        cancelButton = mActivity.findViewById(R.id.btn_tattoo_cancel);
        applyButton = mActivity.findViewById(R.id.btn_tattoo_apply);
        UiUtils.setUpperCaseText(cancelButton, mContext);
        UiUtils.setUpperCaseText(applyButton, mContext);
        UiUtils.setClickListener(cancelButton, this);
        UiUtils.setClickListener(applyButton, this);

        mSeekBar.applyTattooThumb();
        mSeekBar.setProgressValue(0);
        mSeekBar.setListener(this);

        toolLayouts.addAll(Arrays.asList(mBtnSize, mBtnReshape, mBtnOpacity, mBtnEraser));
        UiUtils.setClickListener(mBtnSize, this);
        UiUtils.setClickListener(mBtnReshape, this);
        UiUtils.setClickListener(mBtnOpacity, this);
        UiUtils.setClickListener(mBtnEraser, this);
        UiUtils.setClickListener(mBtnAdd, this);
        mRotateScaleBar.setOnScaleChangeListener(new RotateScaleBar.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(float scaleFactor, float angleValue) {
                ((TattooPresenter) mPresenter).rotateTattoo(scaleFactor);
                // The angle is truncated to int and then shifted by 25, so an angle value of 25
                // shows 0 and 70 shows 45.
                mTvRotateDegree.setText(String.valueOf((int) angleValue - 25));
            }
        });
        // Posted so that the bar has its size before initPosition; the degree label starts at 0.
        mRotateScaleBar.post(new Runnable() {
            @Override
            public void run() {
                mTvRotateDegree.setText("0");
                mRotateScaleBar.initPosition();
            }
        });

        // Must come last, because selectTool uses toolLayouts, the seek bar and the activity views
        // set up above.
        selectTool(selectedId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("mSelectId", selectedId);
            outState.putInt("mStickerSubType", stickerSubType);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by the shared throttle key are dropped, as are clicks while progress is
        // showing or while the fragment is detached.
        if (RequestThrottle.tryAcquire("sclick:button-click")) {
            if (isProgressShowing() || !isAdded()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_tattoo_cancel:
                    LogUtils.log(getFragmentName(), "点击身体贴纸编辑页顶部按钮: Cancel");
                    ((TattooPresenter) mPresenter).onCancelClick();
                    break;
                case R.id.btn_tattoo_apply:
                    LogUtils.log(getFragmentName(), "点击身体贴纸编辑页顶部按钮: Apply");
                    // A locked tattoo opens the unlock screen instead of applying; the apply then
                    // happens in onEvent when an UnlockEvent of type 0 arrives.
                    if (GraphicsManager.isTattooLocked(mContext)) {
                        hintView.hide();
                        FragmentFactory.showUnlockStickerFragment(mActivity,0);
                    } else {
                        ((TattooPresenter) mPresenter).onDoneClick();
                    }
                    break;
                case R.id.btn_add_tattoo:
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Image_Tattoo", "Add");
                    ((TattooPresenter) mPresenter).addTattoo(stickerSubType);
                    hintView.hide();
                    break;
                case R.id.doodle_undo:
                    LogUtils.log(getFragmentName(), "点击身体贴纸编辑页: Undo");
                    ((TattooPresenter) mPresenter).undo();
                    break;
                case R.id.doodle_redo:
                    LogUtils.log(getFragmentName(), "点击身体贴纸编辑页: Redo");
                    ((TattooPresenter) mPresenter).redo();
                    break;
                case R.id.btn_tattoo_size:
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Image_Tattoo", "Size");
                    selectTool(v.getId());
                    break;
                case R.id.btn_tattoo_reshape:
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Image_Tattoo", "Reshape");
                    selectTool(v.getId());
                    hintView.dismiss();
                    break;
                case R.id.btn_tattoo_opacity:
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Image_Tattoo", "Opacity");
                    selectTool(v.getId());
                    break;
                case R.id.btn_tattoo_eraser:
                    FirebaseAnalyticsHelper.logSelectContent(getContext(), "Click_Image_Tattoo", "Eraser");
                    selectTool(v.getId());
                    break;
            }
        }
    }

    /**
     * Applies a tool id, or -1 for none. Button colours are set first, then the modes go to the
     * presenter, and the seek bar is loaded from the current item.
     */
    private void selectTool(final int id) {
        updateToolColors(id);
        selectedId = id;

        // The rotate bar belongs to the size tool only.
        mLayoutRotateBar.setVisibility(id == R.id.btn_tattoo_size ? View.VISIBLE : View.INVISIBLE);
        eraseMode = id == R.id.btn_tattoo_eraser;
        reshapeMode = id == R.id.btn_tattoo_reshape;
        boolean enableOpacity = id == R.id.btn_tattoo_opacity;

        ((TattooPresenter) mPresenter).setEraseMode(eraseMode);
        ((TattooPresenter) mPresenter).setOpacityMode(enableOpacity);
        ((TattooPresenter) mPresenter).setReshapeMode(reshapeMode);

        // Undo and redo appear only in erase mode.
        UiUtils.setVisible(undoLayout, eraseMode);
        EffectTextureItem stickerItem = GraphicsManager.getTattooItem();
        if (stickerItem != null) {
            mBtnSize.setEnabled(true);
            mBtnReshape.setEnabled(true);
            mBtnOpacity.setEnabled(true);
            mBtnEraser.setEnabled(true);
            mSeekBar.setEnabledState(true);
            switch (id) {
                case R.id.btn_tattoo_size:
                    mLayoutSeekBar.setVisibility(View.GONE);
                    break;
                case R.id.btn_tattoo_reshape:
                    mLayoutSeekBar.setVisibility(View.GONE);
                    break;
                case R.id.btn_tattoo_opacity:
                    mLayoutSeekBar.setVisibility(View.VISIBLE);
                    mTvSeekBarTitle.setText(mContext.getResources().getString(R.string.opacity));
                    // Opacity is shown reversed: progress = 100 - alpha*100, so an alpha of 0.75
                    // gives 25, and onProgressChanged2 maps 25 back to 0.75.
                    mSeekBar.setReversed(true);
                    int alphaProgress = 100 - (int)(stickerItem.getAlpha() * 100f);
                    mSeekBar.setProgressValue(alphaProgress);
                    break;
                case R.id.btn_tattoo_eraser:
                    mLayoutSeekBar.setVisibility(View.VISIBLE);
                    mTvSeekBarTitle.setText(mContext.getResources().getString(R.string.text_eraser));
                    mSeekBar.setReversed(false);
                    float brushWidth = stickerItem.getBrushWidth();
                    // brush width 15..60 maps to progress 0..100
                    int progress = (int) ((brushWidth - 15f) * 100f / 45f);
                    // A brush width of 30 gives (15 * 100 / 45) truncated = 33.
                    mSeekBar.setProgressValue(progress);
                    break;
            }
        } else {
            // With no item, every control is disabled and the panels are hidden. selectedId still
            // keeps the id passed in, so onFinished can restore that tool once an item exists.
            mBtnSize.setEnabled(false);
            mBtnReshape.setEnabled(false);
            mBtnOpacity.setEnabled(false);
            mBtnEraser.setEnabled(false);
            mSeekBar.setEnabledState(false);
            mSeekBar.setProgressValue(0);
            mLayoutRotateBar.setVisibility(View.INVISIBLE);
            mLayoutSeekBar.setVisibility(View.GONE);
            updateToolColors(-1);
        }
    }

    /**
     * The parameter shadows the field. The method does nothing once the fragment is detached,
     * because it reads resources through the context.
     */
    private void updateToolColors(int selectedId) {
        if(!isAdded()) {
            return;
        }
        // no tool selected
        if (selectedId == -1) {
            // With no selection the hint is hidden and every icon is dark grey with the default
            // text colour.
            hintView.hide();
            for (LinearLayout layout : toolLayouts) {
                ImageView imageView = (ImageView) layout.getChildAt(0);
                imageView.setColorFilter(Color.rgb(0x48, 0x48, 0x48));
                TextView textView = (TextView) layout.getChildAt(1);
                textView.setTextColor(mContext.getResources().getColor(R.color.text_font_color));
            }

        // only one selected
        } else {
            // The hint comes back whenever a tool is selected, as long as it was attached in
            // onViewCreated.
            if (showNewFeatureHint) {
                hintView.show();
            }
            for (LinearLayout layout : toolLayouts) {
                ImageView imageView = (ImageView) layout.getChildAt(0);
                // The selected tool is tinted purple and the others white; ids are matched through
                // each layout's own id.
                imageView.setColorFilter(layout.getId() == selectedId ? Color.rgb(0x83, 0x65, 0xFF) : Color.rgb(0xFF, 0xFF, 0xFF));
                TextView textView = (TextView) layout.getChildAt(1);
                textView.setTextColor(mContext.getResources().getColor(layout.getId() == selectedId ? R.color.color_8365ff : R.color.white_color));
            }
        }
    }

    @Override
    public final void updateDisplaySize() {
        // Clears the selection, which also sets selectedId to -1, and blocks adding a new tattoo.
        selectTool(-1);
        mBtnAdd.setEnabled(false);
    }

    @Override
    public final void setTouchLocked(boolean clickable) {
        if (toolBarLayout != null) {
            // The flag is passed straight through as the toolbar's clickable state.
            toolBarLayout.setClickable(clickable);
        }
    }

    @Override
    protected final boolean shouldShowAd() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the hint and stops event delivery before the activity views are detached and
        // hidden.
        hintView.hide();
        EventBus.getDefault().unregister(this);
        UiUtils.setClickListener(applyButton, (View.OnClickListener) null);
        UiUtils.setClickListener(cancelButton, (View.OnClickListener) null);
        UiUtils.setClickListener(undoButton, (View.OnClickListener) null);
        UiUtils.setClickListener(redoButton, (View.OnClickListener) null);
        UiUtils.setVisible(undoLayout, false);
        UiUtils.setVisible(toolBarLayout, false);
    }

    public final void onFinished() {
        // Re-runs the current tool so that the enabled state and seek value follow the item's
        // latest state, then puts the rotation back at 0.
        selectTool(selectedId);
        resetRotateBar();
    }

    public final void selectSizeTool() {
        selectTool(R.id.btn_tattoo_size);
    }

    public final void resetRotateBar() {
        // The check guards against being called after the binding has cleared the views.
        if (mRotateScaleBar != null) {
            mTvRotateDegree.setText("0");
            mRotateScaleBar.setProgress(0.0f);
        }
    }

    public final void showToolbar2() {
        // Hides the top toolbar and shows the activity's apply/cancel bar again, reattaching the
        // listeners that onDestroyView removed.
        setTopToolBarVisible(false);
        UiUtils.setVisible(toolBarLayout, true);
        UiUtils.setClickListener(cancelButton, this);
        UiUtils.setClickListener(applyButton, this);
    }

    @Override
    public final void onProgressChanged2(SeekBarWithTextView seekBarView, int progress, boolean fromUser) {
        // Only user drags count, so setProgressValue calls from selectTool never feed back into
        // the item.
        if (fromUser) {
            if (eraseMode) {
                if (eraserPreview != null) {
                    // Progress 0..100 maps linearly to brush width 15..60; progress 50 gives 37.5.
                    // This is the inverse of the mapping in selectTool.
                    final float alpha = 15f + (float) progress / 100 * 45f;
                    eraserPreview.setEraserWidth(alpha);

                    EffectTextureItem current = GraphicsManager.getTattooItem();
                    if (current != null) {
                        current.setBrushWidth(alpha);
                    }
                }
            } else {
                // Reversed like the display: progress 20 gives alpha 0.8.
                float alpha = (float) (100 - progress) / 100f;
                ((TattooPresenter) mPresenter).setTattooAlpha(alpha);
            }
        }
    }

    @Override
    public final void onStartTracking(SeekBarWithTextView seekBarView) {
        if (eraseMode && eraserPreview != null) {
            eraserPreview.setVisibility(View.VISIBLE);
            // Shows the preview at the width of the seek bar's current value, using the same
            // formula as onProgressChanged2.
            final float alpha = 15f + (float) seekBarView.getDisplayValue() / 100 * 45f;
            eraserPreview.setEraserWidth(alpha);
        }
    }

    @Override
    public final void onStopTracking() {
        // Runs after every drag in every mode, so the preview never stays on screen.
        UiUtils.setVisible(eraserPreview, false);
    }

    public final void handleBackPress() {
        // A second press within 3000 ms cancels the edit; otherwise the time is recorded and a
        // toast asks again. Presses at 10000 and 12000 cancel; presses at 10000 and 14000 show the
        // toast twice.
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            ((TattooPresenter) mPresenter).onCancelClick();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(mContext, R.string.exit_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread. Only UnlockEvent type 0 is handled, and only while TattooFragment
     * is not showing.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof UnlockEvent) {
            UnlockEvent updateEvent = (UnlockEvent) event;
            int updateType = updateEvent.type;
            // Type 0 matches the 0 passed to showUnlockStickerFragment when apply finds the tattoo
            // locked.
            if (updateType == 0) {
                if (!isFragmentVisible(TattooFragment.class)) {
                    ((TattooPresenter) mPresenter).onDoneClick();
                }
            }
        }
    }
}
