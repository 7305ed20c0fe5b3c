/*
 * Edits collage border rounding and spacing with two seek bars. Current values are read from
 * GraphicsManager, scaled into progress, and changes are sent to ImageBorderPresenter. The border
 * row is hidden when the saved position mode disables borders, and it is read again whenever the
 * fragment becomes visible. Initial progress is set before the listeners are attached.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.presenter.ImageBorderPresenter;
import com.jalralin.collagemaker.e.listener.GridView2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class BorderFragment
        extends BaseAttachFragment
        implements SeekBar.OnSeekBarChangeListener,
        GridView2 {
    @BindView(R.id.border_text_level)
    TextView mBorderLevel;
    @BindView(R.id.border_seekbar)
    SeekBar mBorderSeekbar;
    @BindView(R.id.space_text_level)
    TextView mSpaceLevel;
    @BindView(R.id.space_seekbar)
    SeekBar mSpaceSeekbar;
    @BindView(R.id.border_layout)
    LinearLayout mBorderLayout;
    /**
     * Space value that maps to progress 100; for example, a space of 2.5 gives progress 25.
     */
    protected float spaceMax = 10f;

    @Override
    protected final BasePresenter createPresenter() {
        return new ImageBorderPresenter();
    }

    @Override
    protected final Rect getContentRect(final int width, final int height) {
        return null;
    }

    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    protected final String getFragmentName() {
        return "BorderFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_border_layout;
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Context context = mContext;
        UiUtils.setAvenirHeavyTypeface(context, mBorderLevel);
        UiUtils.setAvenirHeavyTypeface(context, mSpaceLevel);

        // Space is scaled by 100/spaceMax and truncated, so 2.57 becomes 25.
        final int spaceLevel = (int) (GraphicsManager.getSpace(mContext) * 100f / spaceMax);
        mSpaceSeekbar.setProgress(spaceLevel);
        mSpaceLevel.setText(String.valueOf(spaceLevel));
        // Runs before the listeners are attached, so these setProgress calls do not reach the
        // presenter.
        updateDisplaySize();
        mBorderSeekbar.setOnSeekBarChangeListener(this);
        mSpaceSeekbar.setOnSeekBarChangeListener(this);
    }

    private void updateDisplaySize() {
        // Border controls are hidden when the saved image position mode disables borders; only
        // visible controls are refreshed.
        final boolean itemNotShown = ImageLayoutConfig.isBorderDisabled(
                AppPreferences.getImagePositionMode(mContext, GraphicsManager.isBackgroundMode()));
        UiUtils.setVisible(mBorderLayout, !itemNotShown);
        if (!itemNotShown) {
            // The border is stored as a fraction, so 0.35 shows as 35.
            final int borderLevel = (int) (GraphicsManager.getBorder(mContext) * 100f);
            mBorderSeekbar.setProgress(borderLevel);
            mBorderLevel.setText(String.valueOf(borderLevel));
        }
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reshowing reads the border state again, because it may change while the fragment is
        // hidden.
        if (!hidden) {
            updateDisplaySize();
        }
    }

    /**
     * Also fires for setProgress calls, so updateDisplaySize after reshowing sends the stored
     * border back to the presenter.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Border progress goes back as a fraction (35 becomes 0.35); space progress is sent with
        // spaceMax for the presenter to scale.
        if (seekBar == mBorderSeekbar) {
            mBorderLevel.setText(String.valueOf(progress));
            ((ImageBorderPresenter) mPresenter).setBorderRadius(progress / 100.0f);
        } else if (seekBar == mSpaceSeekbar) {
            mSpaceLevel.setText(String.valueOf(progress));
            ((ImageBorderPresenter) mPresenter).setBorderSize(progress, spaceMax);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
