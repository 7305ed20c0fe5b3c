/*
 * Edits the background of the currently selected text item with three controls: a row of preset
 * color circles, a row of gradient circles and an opacity slider. Taps and slider drags go to
 * TextBackgroundPresenter. The fields selectedColor, selectedGradient and selectedGradientIndex
 * then drive updateSelection, which marks the chosen circle and leaves the other row unmarked.
 * onViewCreated builds both rows and reads the starting state from GraphicsManager's selected text
 * item. updateFromItem and refreshList sync the panel again later. The slider's progress is the
 * inverse of the percentage shown, so a progress of 30 displays "70%".
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseEditFragment;
import com.jalralin.collagemaker.activity.widget.ColorCircleView;
import com.jalralin.collagemaker.model.background.BackgroundItem;
import com.jalralin.collagemaker.model.background.GradientBackground;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.BlendView;
import com.jalralin.collagemaker.presenter.TextBackgroundPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.layout.DrawableUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;
import com.obrobex.funnyad.effects.LayoutParamsUtils;

import java.util.List;

public class TextBackgroundPanel extends BaseEditFragment implements SeekBar.OnSeekBarChangeListener, BlendView {
    /**
     * Packed color ints, one circle per entry. The first entry is the same value the panel assigns
     * to selectedColor for full-screen items, so that circle shows as chosen for them.
     */
    private static final int[] presetColors;
    /**
     * Drawable tag of the gradient circle tapped last, compared by identity in updateSelection.
     */
    Drawable selectedGradient;
    @BindView(R.id.text_bg_color)
    LinearLayout mColorLayout;
    @BindView(R.id.text_bg_gradient)
    LinearLayout mGradientLayout;
    @BindView(R.id.opacity_seekbar)
    SeekBar mOpacitySeekbar;
    @BindView(R.id.text_opacity)
    TextView mTvOpacity;
    @BindView(R.id.tv_background)
    TextView mTvTextBg;
    @BindView(R.id.tv_opacity)
    TextView mTvTextOpacity;
    /**
     * Compared against each color circle's Integer tag to decide which one is marked.
     */
    int     selectedColor;
    /**
     * A value of -1 means no stored gradient. It is filled from the item's background res id,
     * compared with circle indices, and reset after every updateSelection pass.
     */
    private int selectedGradientIndex = -1;

    static {
        presetColors = new int[] { -20, -1, -16777216, -11645362, -4473925, -3465694, -42401, -47730, -169707, -20818, -17664, -6863, -3183, -10687283, -13119775, -13935696, -14526465, -7693057, -8181525, -1818113, -13618544, -7781889, -6148449, -9293282 };
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new TextBackgroundPresenter();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_bg_layout;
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
        UiUtils.setUpperCaseText(this.mTvTextBg, this.mContext);
        UiUtils.setUpperCaseText(this.mTvTextOpacity, this.mContext);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvTextBg);
        UiUtils.setRobotoMediumTypeface(this.mContext, this.mTvTextOpacity);
        this.mOpacitySeekbar.setOnSeekBarChangeListener(this);
        // Default label for when there is no selected item; the branch below overwrites it when
        // there is one.
        this.mTvOpacity.setText(String.format("%s%%", "100"));
        final int[] presetColors = TextBackgroundPanel.presetColors;
        for (int length = presetColors.length, i = 0; i < length; ++i) {
            final int color = presetColors[i];
            final ColorCircleView colorView = new ColorCircleView(this.getContext());
            // The tag holds the color as an Integer; both the click handler and updateSelection
            // read it back from there.
            colorView.setTag(color);
            colorView.setSize(DimensionUtils.dpToPx(this.mContext, 47.0f));
            this.mColorLayout.addView(colorView, LayoutParamsUtils.create(this.mContext, 58, 48));
            colorView.setOnClickListener(new View.OnClickListener(){
                @Override
                public final void onClick(final View view){
                    // The stored color is pushed to the presenter, and the rows are redrawn in
                    // color mode so that only the color row can show a mark.
                    selectedColor = (Integer) view.getTag();
                    ((TextBackgroundPresenter)mPresenter).setColor(selectedColor);
                    TextBackgroundPanel.this.updateSelection(false);
                }
            });
        }
        final List<BackgroundItem> gradients = PatternHandler.getGradients();
        for (int j = 0; j < gradients.size(); ++j) {
            // The cast assumes every entry from getGradients is a GradientBackground; any other
            // subtype would throw here.
            final GradientBackground gradient = (GradientBackground) gradients.get(j);
            if (gradient != null) {
                Drawable drawable;
                // This one pattern is always built left to right and ignores its stored
                // orientation.
                if (gradient.getResId() == R.drawable.pattern_gradient_14) {
                    drawable = DrawableUtils.createGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradient.getColors());
                }
                else {
                    drawable = DrawableUtils.createGradientDrawable(gradient.getOrientation(), gradient.getColors());
                }
                // A gradient whose drawable is null gets no circle, but j still advances, so
                // circle indices are positions in the gradients list rather than in the layout.
                if (drawable != null) {
                    final ColorCircleView gradientView = new ColorCircleView(this.getContext());
                    gradientView.setTag(drawable);
                    // The index is what goes to the presenter and what gets compared with
                    // selectedGradientIndex.
                    gradientView.setIndex(j);
                    gradientView.setSize(DimensionUtils.dpToPx(this.mContext, 47.0f));
                    this.mGradientLayout.addView(gradientView, LayoutParamsUtils.create(this.mContext, 58, 48));
                    gradientView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            // The same drawable instance set as the tag, which allows the identity
                            // comparison in updateSelection.
                            selectedGradient = (Drawable)view.getTag();
                            if (view instanceof ColorCircleView) {
                                ((TextBackgroundPresenter)mPresenter).setGradient(((ColorCircleView)view).getIndex());
                            }
                            TextBackgroundPanel.this.updateSelection(true);
                        }
                    });
                }
            }
        }
        final TextItem currentTextItem = GraphicsManager.getSelectedTextItem();
        if (currentTextItem != null) {
            this.selectedColor = currentTextItem.getBackgroundColor();
            // The item's background res id is stored as the gradient index; updateSelection
            // compares it with each circle's list index.
            this.selectedGradientIndex = currentTextItem.getBackgroundResId();
            int backgroundOpacityProgress = currentTextItem.getBackgroundOpacityProgress();
            // A full-screen item always starts with the preset color, no gradient and progress 0,
            // which displays as "100%".
            if (currentTextItem.isFullScreen()) {
                this.selectedColor = -20;
                this.selectedGradientIndex = -1;
                backgroundOpacityProgress = 0;
            }
            this.mOpacitySeekbar.setProgress(backgroundOpacityProgress);
            // For example, progress 25 gives the label "75%".
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - backgroundOpacityProgress)));
        }
        boolean selectGradientLayout = false;
        // The gradient row is marked only when the item has a stored gradient index of 0 or more;
        // otherwise the color row is marked.
        if (this.selectedGradientIndex >= 0) {
            selectGradientLayout = true;
        }
        this.updateSelection(selectGradientLayout);
    }

    /**
     * gradientSelected decides which row can hold a marked circle, and every circle in the other
     * row is unmarked. Each pass also reapplies the circle's color or drawable from its tag.
     */
    final void updateSelection(final boolean gradientSelected) {
        for (int i = 0; i < this.mColorLayout.getChildCount(); ++i) {
            final View child = this.mColorLayout.getChildAt(i);
            if (child != null) {
                if (!(child instanceof ColorCircleView)) {
                    continue;
                }
                final ColorCircleView circleView = (ColorCircleView)child;
                // Color mode plus a tag equal to selectedColor; in gradient mode every color
                // circle is unmarked.
                circleView.setChosen(!gradientSelected && ((Integer)circleView.getTag()).intValue() == this.selectedColor);
                circleView.setColor((Integer)circleView.getTag());
            }
        }
        for (int j = 0; j < this.mGradientLayout.getChildCount(); ++j) {
            final View child = this.mGradientLayout.getChildAt(j);
            if (child != null) {
                if (!(child instanceof ColorCircleView)) {
                    continue;
                }
                final ColorCircleView circleView = (ColorCircleView)child;
                // A circle matches either the drawable tapped last, by identity, or the index
                // stored from the item, which is reset once this pass ends.
                circleView.setChosen(gradientSelected && (circleView.getTag() == this.selectedGradient || circleView.getIndex() == this.selectedGradientIndex));
                circleView.setDrawable((Drawable)circleView.getTag());
            }
        }
        // the item's stored gradient index only applies to the first selection pass
        this.selectedGradientIndex = -1;
    }

    /**
     * Does the same sync as the end of onViewCreated, for an item given by the caller. With null,
     * the fields stay as they are, but the rows are still redrawn, and since the previous pass
     * reset the index to -1 the color row is marked.
     */
    public final void updateFromItem(final TextItem textItem) {
        if (textItem != null) {
            this.selectedColor = textItem.getBackgroundColor();
            this.selectedGradientIndex = textItem.getBackgroundResId();
            int backgroundOpacityProgress = textItem.getBackgroundOpacityProgress();
            if (textItem.isFullScreen()) {
                this.selectedColor = -20;
                this.selectedGradientIndex = -1;
                backgroundOpacityProgress = 0;
            }
            this.mOpacitySeekbar.setProgress(backgroundOpacityProgress);
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - backgroundOpacityProgress)));
        }
        boolean selectGradientLayout = false;
        if (this.selectedGradientIndex >= 0) {
            selectGradientLayout = true;
        }
        this.updateSelection(selectGradientLayout);
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Only drags by the user reach the presenter; the setProgress calls in updateFromItem and
        // refreshList update the slider without sending the value back.
        if (fromUser) {
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - progress)));
            ((TextBackgroundPresenter)this.mPresenter).setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Only the final value is logged; the presenter already received every step in
        // onProgressChanged.
        LogUtils.log("TextBackgroundPanel", "change bg opacity end : " + seekBar.getProgress());
    }

    @Override
    public final void refreshList() {
        // Only the slider and label are synced here, not the circles. The null check on the
        // seekbar skips work when the view is not bound.
        final TextItem currentTextItem = GraphicsManager.getSelectedTextItem();
        if (this.mOpacitySeekbar != null && currentTextItem != null) {
            int backgroundOpacityProgress;
            if (currentTextItem.isFullScreen()) {
                backgroundOpacityProgress = 0;
            }
            else {
                backgroundOpacityProgress = currentTextItem.getBackgroundOpacityProgress();
            }
            this.mOpacitySeekbar.setProgress(backgroundOpacityProgress);
            this.mTvOpacity.setText(String.format("%s%%", String.valueOf(100 - backgroundOpacityProgress)));
        }
    }
}
