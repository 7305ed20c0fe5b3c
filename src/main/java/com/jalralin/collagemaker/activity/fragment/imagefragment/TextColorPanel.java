/*
 * Edits the selected text item's color, opacity, shadow and outline. Color swatches sit in a
 * horizontal RecyclerView; a tap parses the swatch's color string, passes it to TextColorPresenter
 * and marks that position in the adapter. The slider and the two switches start from
 * GraphicsManager's selected item and pass changes to the presenter. Opacity is also saved to app
 * preferences under "TextOpacityProgress". updateFromItem syncs the controls again when another
 * item is shown.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.ColorSelectorAdapter;
import com.jalralin.collagemaker.activity.adapter.SpaceItemDecoration;
import com.jalralin.collagemaker.activity.fragment.base.BaseEditFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.AdjustView;
import com.jalralin.collagemaker.presenter.TextColorPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class TextColorPanel extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener, AdjustView {
    /**
     * Created in onViewCreated; updateColorSelection does nothing while it is still null.
     */
    private ColorSelectorAdapter colorAdapter;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.color_selector_recyclerview)
    RecyclerView mColorSelectorRv;
    @BindView(R.id.opacity_seekbar)
    SeekBar mOpacitySeekbar;
    @BindView(R.id.switch_outline)
    SwitchCompat mSwitchOutline;
    @BindView(R.id.switch_shadow)
    SwitchCompat mSwitchShadow;
    @BindView(R.id.text_opacity)
    TextView mTvOpacity;
    @BindView(R.id.text_outline)
    TextView mTvOutline;
    @BindView(R.id.text_shadow)
    TextView mTvShadow;
    @BindView(R.id.tv_text_color)
    TextView mTvTextColor;
    @BindView(R.id.tv_text_opacity)
    TextView mTvTextOpacity;

    @Override
    protected final BasePresenter createPresenter() {
        return new TextColorPresenter();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_color_layout;
    }

    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    protected final boolean shouldShowToolMenuOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowAdOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowBottomBarOnDestroy() {
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtils.setUpperCaseText(this.mTvTextOpacity, this.mContext);
        UiUtils.setUpperCaseText(this.mTvTextColor, this.mContext);
        UiUtils.setUpperCaseText(this.mTvShadow, this.mContext);
        UiUtils.setUpperCaseText(this.mTvOutline, this.mContext);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvTextOpacity);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvTextColor);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvShadow);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvOutline);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps the order not reversed.
        this.layoutManager = new LinearLayoutManager(this.mContext, 0, false);
        this.mColorSelectorRv.setLayoutManager(this.layoutManager);
        this.mColorSelectorRv.addItemDecoration(new SpaceItemDecoration(DimensionUtils.dpToPx(this.mContext, 15.0f), (byte) 0));
        this.colorAdapter = new ColorSelectorAdapter(this.mContext, false);
        // Runs after the adapter and layout manager exist, because updateColorSelection needs both
        // to mark and scroll to the item's current color.
        this.updateColorSelection();
        this.mColorSelectorRv.setAdapter(this.colorAdapter);
        new RecyclerItemClickListener(this.mColorSelectorRv) {
            @Override
            public final void onItemClick(final RecyclerView.ViewHolder viewHolder, final int selected) {
                final ColorSelectorAdapter.ColorViewHolder colorViewHolder = (ColorSelectorAdapter.ColorViewHolder) viewHolder;
                // The holder and color view are checked before use. Color.parseColor throws
                // IllegalArgumentException if the swatch's string is not a parsable color.
                if (colorViewHolder != null && colorViewHolder.getColorView() != null) {
                    ((TextColorPresenter) mPresenter).setTextColor(Color.parseColor(colorViewHolder.getColorView().getColor()));
                    // The adapter's mark follows the tapped position, so it changes only when the
                    // color was parsed and sent.
                    TextColorPanel.this.colorAdapter.setSelected(selected);
                }
            }
        };
        final TextItem currentTextItem = GraphicsManager.getSelectedTextItem();
        // All three listeners are attached only inside this branch, so with no selected item the
        // slider and switches do not forward changes.
        if (currentTextItem != null) {
            final int opacityProgress = currentTextItem.getOpacityProgress();
            // Progress is set before the listener is attached, so the starting value is not sent
            // back to the presenter or saved to preferences.
            this.mOpacitySeekbar.setProgress(opacityProgress);
            this.mOpacitySeekbar.setOnSeekBarChangeListener(this);
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - opacityProgress)));
            // The switch states are set before their listeners exist, so the starting values cause
            // no presenter calls.
            this.mSwitchShadow.setChecked(currentTextItem.isShadowEnabled());
            this.mSwitchOutline.setChecked(currentTextItem.isOutlineEnabled());
            this.mSwitchShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    LogUtils.log("TextColorPanel", "use Text Shadow : " + isChecked);
                    ((TextColorPresenter) TextColorPanel.this.mPresenter).setShadowEnabled(isChecked);
                }
            });
            this.mSwitchOutline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
                    LogUtils.log("TextColorPanel", "use Text Outline : " + isChecked);
                    ((TextColorPresenter) TextColorPanel.this.mPresenter).setOutlineEnabled(isChecked);
                }
            });
        }
    }

    /**
     * The switch listeners have no fromUser flag, so setChecked here calls the presenter whenever
     * the state actually changes. The color mark is taken from GraphicsManager's selected item,
     * not from the textItem passed in.
     */
    public final void updateFromItem(final TextItem textItem) {
        if (textItem != null) {
            this.updateColorSelection();
            final int opacityProgress = textItem.getOpacityProgress();
            this.mOpacitySeekbar.setProgress(opacityProgress);
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - opacityProgress)));
            this.mSwitchShadow.setChecked(textItem.isShadowEnabled());
            this.mSwitchOutline.setChecked(textItem.isOutlineEnabled());
        }
    }

    @Override
    protected final String getLogTag() {
        return "TextColorPanel";
    }

    /**
     * The item's color is turned into a hex string so it can be matched against the adapter's
     * swatches. The list is then scrolled so the matched swatch's start edge sits half a screen
     * width from the left.
     */
    private void updateColorSelection() {
        final TextItem currentTextItem = GraphicsManager.getSelectedTextItem();
        // Skips the step when there is no valid selected item or the adapter has not been created
        // yet.
        if (GraphicsManager.isValidItem(currentTextItem) && this.colorAdapter != null) {
            this.colorAdapter.selectColor(UiUtils.toHexColor(currentTextItem.getTextColor()));
            this.layoutManager.scrollToPositionWithOffset(this.colorAdapter.getSelected(), DimensionUtils.getScreenWidth(this.mContext) / 2);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // For example, progress 40 gives the label "60%".
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            // The value is saved on every drag step. apply() writes in the background, so the last
            // value wins.
            AppPreferences.getPreferences(this.mContext).edit().putInt("TextOpacityProgress", progress).apply();
            ((TextColorPresenter) this.mPresenter).setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Only the final value is logged; each step has already been sent and saved.
        LogUtils.log("TextColorPanel", " change text opacity end : " + seekBar.getProgress());
    }
}
