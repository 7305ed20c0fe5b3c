/*
 * Edits the saturation, hue and brightness of the selected tattoo item with one seek bar shared by
 * three tab buttons. onViewCreated seeds the three values from the item's pivot fields, wires the
 * activity's recover and compare buttons, and selects the tab stored in mSelectId. Each user drag
 * converts the progress into the active value and sends all three values, plus a mode code, to
 * TattooColorPresenter.updateColor. Recover zeroes the values, holding compare shows the original,
 * and apply removes the fragment. onDestroyView turns color adjustment off and hides and detaches
 * the activity buttons.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.TattooColorPresenter;
import com.jalralin.collagemaker.e.listener.FilterView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ImageTattooColorFragment extends BaseAttachFragment
        implements View.OnClickListener, SeekBarWithTextView.OnSeekListener,
        FilterView {

    @BindView(R.id.tattoo_color_seekbar)
    SeekBarWithTextView mSeekBar;

    @BindView(R.id.btn_tattoo_saturation)
    LinearLayout mBtnSaturation;
    @BindView(R.id.btn_tattoo_hue)
    LinearLayout mBtnHue;
    @BindView(R.id.btn_tattoo_brightness)
    LinearLayout mBtnBrightness;

    /**
     * These values are sent together on every update: saturation and brightness are progress/50,
     * and hue is (progress-50)/50*53.
     */
    private float mBrightness;
    private float mSaturation;
    private float mHue;

    /**
     * Id of the active tab button; -1 until onViewCreated picks one, and kept across recreation
     * through onSaveInstanceState.
     */
    private int mSelectId = -1;

    /**
     * Recover and compare are looked up in the activity, not in this fragment's view, and are
     * hidden again in onDestroyView.
     */
    private View mBtnRecover;
    private View mBtnCompare;

    private ArrayList<LinearLayout> mBtnList = new ArrayList<>();

    @Override
    protected final BasePresenter createPresenter() {
        return new TattooColorPresenter();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_tattoo_color_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EffectTextureItem info = GraphicsManager.getSelectedTattooItem();
        // Without a grid container item or a selected tattoo there is nothing to edit, so the
        // fragment removes itself when an activity is present.
        if (hasGridContainerItem() && info != null) {
            showItemViewFlip();
            if (savedInstanceState != null) {
                mSelectId = savedInstanceState.getInt("mSelectId", R.id.btn_tattoo_saturation);
            } else {
                mSelectId = R.id.btn_tattoo_saturation;
            }
            mSeekBar.applyTattooThumb();
            mSeekBar.setListener(this);

            mBtnRecover = activity.findViewById(R.id.btn_recover);
            mBtnCompare = activity.findViewById(R.id.btn_compare);

            UiUtils.setClickListener(mBtnRecover, ImageTattooColorFragment.this);
            UiUtils.setVisible(mBtnRecover, true);
            UiUtils.setVisible(mBtnCompare, true);
            mBtnCompare.setEnabled(true);
            mBtnCompare.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // performClick is called for every event; only down, up and cancel are
                    // consumed, and other actions return false.
                    v.performClick();
                    switch (event.getAction()) {
                        // Holding the button shows the original; lifting the finger or a cancel
                        // switches back.
                        case MotionEvent.ACTION_DOWN:
                            ((TattooColorPresenter) mPresenter).setShowOriginal(true);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            ((TattooColorPresenter) mPresenter).setShowOriginal(false);
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
            });
            mBtnList.addAll(Arrays.asList(mBtnSaturation, mBtnHue, mBtnBrightness));

            // The item's pivot fields carry the color values: pivotX holds saturation, pivotY hue
            // and pivotAngle brightness.
            mSaturation = info.getPivotX();
            mHue = info.getPivotY();
            mBrightness = info.getPivotAngle();

            // This must follow filling mBtnList and the values, since selectButton recolors the
            // list and updateSeekBar reads the values.
            selectButton(mSelectId);
        } else if (activity != null) {
            FragmentFactory.removeFragment(activity, ImageTattooColorFragment.class);
        }
    }

    @Override
    protected final Rect getContentRect(int canvasWidth, int canvasHeight) {
        // Content spans the full canvas width and stops 148 dp above the bottom; if dpToPx gives
        // 444 on a 1920 px canvas, the bottom is 1476.
        return new Rect(0, 0, canvasWidth, canvasHeight - DimensionUtils.dpToPx(mContext, 148.0f));
    }

    @Override
    protected final float getScale() {
        return 1.0f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("mSelectId", mSelectId);
        }
    }

    private void selectButton(int id) {
        // Does nothing while the fragment is not added, leaving mSelectId unchanged.
        if (isAdded()) {
            mSelectId = id;
            // Each button's child 0 must be an ImageView and child 1 a TextView; the chosen button
            // is tinted rgb(131,101,255) with a color_8365ff label, and the rest turn white.
            for (LinearLayout linearLayout : mBtnList) {
                ((ImageView) linearLayout.getChildAt(0)).setColorFilter(linearLayout.getId() == id ? Color.rgb(131, 101, 255) : Color.rgb(255, 255, 255));
                ((TextView) linearLayout.getChildAt(1)).setTextColor(mContext.getResources().getColor(linearLayout.getId() == id ? R.color.color_8365ff : R.color.white_color));
            }
            updateSeekBar(id);
        }
    }

    // A stored value of 0 is shown as the middle of the seek bar
    private void updateSeekBar(int id) {
        SeekBarWithTextView seekBarWithTextView = mSeekBar;
        int progressValue = 0;
        switch (id) {
            case R.id.btn_tattoo_saturation:
                // This is the inverse of the drag formula: saturation 1.5 gives 75, and the int
                // cast truncates, so 0.51 gives 25.
                progressValue = (int) ((mSaturation != 0.0f) ? (mSaturation * 50.0f) : 50.0f);
                break;
            case R.id.btn_tattoo_hue:
                // Hue 53 gives 53*50/53+50 = 100; hue 0 gives 50. Rounded to the nearest step.
                progressValue = Math.round((mHue * 50.0f) / 53.0f + 50.0f);
                break;
            case R.id.btn_tattoo_brightness:
                progressValue = (int) ((mBrightness != 0.0f) ? (mBrightness * 50.0f) : 50.0f);
                break;
        }
        seekBarWithTextView.setProgressValue(progressValue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated set up outside this fragment: the flip view, the presenter's
        // color adjust mode and the activity's two buttons.
        hideItemViewFlip();
        ((TattooColorPresenter) mPresenter).setColorAdjustEnabled(false);
        UiUtils.setClickListener(mBtnRecover, null);
        UiUtils.setClickListener(mBtnCompare, null);
        UiUtils.setVisible(mBtnRecover, false);
        UiUtils.setVisible(mBtnCompare, false);
    }

    @Override
    public final void onStartTracking(SeekBarWithTextView seekBarWithTextView) {
    }

    @Override
    public final void onProgressChanged2(SeekBarWithTextView seekBarWithTextView, int value, boolean isUser) {
        // Ignores changes not made by the user, so only drags reach the presenter.
        if (isUser) {
            int mode = -1;
            // Mode tells the presenter which value changed: 1 for saturation, 2 for hue, 3 for
            // brightness, and -1 if no tab matches; all three values are sent every time.
            switch (mSelectId) {
                case R.id.btn_tattoo_saturation:
                    // Progress 75 gives saturation 1.5; progress 50 gives 1.0.
                    mSaturation = ((value * 1.0f) / 50.0f);
                    mode = 1;
                    break;
                case R.id.btn_tattoo_hue:
                    // Progress 25 gives (25-50)/50*53 = -26.5; progress 50 gives 0.
                    mHue = (((value - 50) * 1.0f) / 50.0f) * 53.0f;
                    mode = 2;
                    break;
                case R.id.btn_tattoo_brightness:
                    mBrightness = ((value * 1.0f) / 50.0f);
                    mode = 3;
                    break;
            }
            ((TattooColorPresenter) mPresenter).updateColor(mSaturation, mHue, mBrightness, mode);
        }
    }

    @Override
    public final void onStopTracking() {
    }

    @Override
    protected final String getLogTag() {
        return "ImageTattooColorFragment";
    }

    @Override
    @OnClick({R.id.btn_tattoo_saturation, R.id.btn_tattoo_hue, R.id.btn_tattoo_brightness, R.id.btn_tattoo_color_apply})
    public void onClick(View view) {
        // A click passes only when RequestThrottle grants the shared key, no progress is showing
        // and the fragment is attached.
        if (RequestThrottle.tryAcquire("sclick:button-click") && !isProgressShowing() && isAdded()) {
            switch (view.getId()) {
                // btn_recover reaches this method through UiUtils.setClickListener in
                // onViewCreated, not through @OnClick. The zeroed values put the seek bar at 50
                // for every tab.
                case R.id.btn_recover:
                    mSaturation = 0.0f;
                    mHue = 0.0f;
                    mBrightness = 0.0f;
                    updateSeekBar(mSelectId);
                    ((TattooColorPresenter) mPresenter).resetColor();
                    return;
                case R.id.btn_tattoo_brightness:
                    selectButton(R.id.btn_tattoo_brightness);
                    return;
                case R.id.btn_tattoo_color_apply:
                    // Apply only closes the fragment; the values already went to the presenter on
                    // each drag.
                    removeFragment(ImageTattooColorFragment.class);
                    return;
                case R.id.btn_tattoo_hue:
                    selectButton(R.id.btn_tattoo_hue);
                    return;
                case R.id.btn_tattoo_saturation:
                    selectButton(R.id.btn_tattoo_saturation);
                    return;
                default:
                    return;
            }
        }
    }
}
