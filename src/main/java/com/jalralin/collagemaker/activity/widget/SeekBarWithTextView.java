/*
 * Combines a SeekBar with a value label and an optional title, inflating one of three layouts
 * chosen by XML flags. The raw progress runs from 0 to |offset| + range, and getDisplayValue
 * subtracts |offset| from it. The label shows the display value as is, as range minus it when
 * reversed, or shifted by half the range when centered, unless a TextProvider supplies the text.
 * With the indicator flag, the label fades in while dragging, follows the thumb, and is
 * repositioned on every global layout. OnSeekListener receives drag start, user-driven changes
 * with the display value, and drag stop.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.R;

public class SeekBarWithTextView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private SeekBar seekBar;
    private TextView indicatorText;
    private TextView titleText;
    /**
     * Span of display values; setRange adds |offset| to it to get the seek bar maximum.
     */
    private int range = 100;
    private boolean reversed;//反向累加。取整个进度条范围的值，然后每次都减掉当前进度显示
    private boolean centered;//中心化的累加。将进度的范围分成2倍，取中间的点到显示值的0点，两边递增。即整个进度条范围的中心值显示为0，进度越大，显示值越大，反之减小。
    private int offset;//有些值是由负走到正的整数，所以具有一个偏移量，这个值等于range.min
    private TextProvider textProvider;
    private boolean titleLeft;
    private String title;
    private float titleSize;
    private boolean showIndicator;
    private boolean titleLeftOverride;
    private SeekBarWithTextView.OnSeekListener listener;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SeekBarWithTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SeekBarWithTextView,
                i, 0);
        this.titleLeft = obtainStyledAttributes.getBoolean(2, false);
        this.titleLeftOverride = obtainStyledAttributes.getBoolean(0, false);
        this.showIndicator = obtainStyledAttributes.getBoolean(1, false);
        this.title = obtainStyledAttributes.getString(3);
        this.titleSize = obtainStyledAttributes.getDimension(4, 12.0f);
        obtainStyledAttributes.recycle();
        // Either title-left flag overrides the indicator layout. The title view is looked up only
        // when showIndicator or titleLeft is set, so titleText stays null with titleLeftOverride
        // alone, which is why setEnabledState checks it.
        int layoutId = this.showIndicator ? com.jyuj.sacdf.R.layout.seekbar_textview_indicator : com.jyuj.sacdf.R.layout.seekbar_textview;
        if (this.titleLeft) {
            layoutId = com.jyuj.sacdf.R.layout.seekbar_textview_titleleft;
        }

        if (this.titleLeftOverride) {
            layoutId = com.jyuj.sacdf.R.layout.seekbar_textview_titleleft;
        }

        LayoutInflater.from(context).inflate(layoutId, this, true);
        this.seekBar = this.findViewById(com.jyuj.sacdf.R.id.seekbar);
        this.indicatorText = this.findViewById(com.jyuj.sacdf.R.id.seekbar_textview);
        if (this.showIndicator || this.titleLeft) {
            this.titleText = this.findViewById(com.jyuj.sacdf.R.id.tv_seekbar_title);
            this.titleText.setText(this.title);
            this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.titleSize);
        }

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (SeekBarWithTextView.this.listener != null) {
                    SeekBarWithTextView.this.listener.onStopTracking();
                }

                SeekBarWithTextView.this.updateIndicatorText();
                if (SeekBarWithTextView.this.showIndicator) {
                    // Fades the label out over 100 ms and keeps it faded after the drag ends; the
                    // start handler resets alpha before fading it back in.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
                    alphaAnimation.setDuration(100L);
                    alphaAnimation.setFillAfter(true);
                    SeekBarWithTextView.this.indicatorText.startAnimation(alphaAnimation);
                    SeekBarWithTextView.this.indicatorText.setVisibility(View.INVISIBLE);
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (SeekBarWithTextView.this.listener != null) {
                    SeekBarWithTextView.this.listener.onStartTracking(SeekBarWithTextView.this);
                }

                if (SeekBarWithTextView.this.showIndicator) {
                    SeekBarWithTextView.this.indicatorText.setAlpha(1.0F);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    alphaAnimation.setDuration(100L);
                    alphaAnimation.setFillBefore(true);
                    alphaAnimation.setFillAfter(true);
                    SeekBarWithTextView.this.indicatorText.startAnimation(alphaAnimation);
                    SeekBarWithTextView.this.indicatorText.setVisibility(View.VISIBLE);
                }

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled here. setProgressValue refreshes the label itself,
                // and programmatic changes never reach the listener.
                if (fromUser) {
                    SeekBarWithTextView.this.updateIndicatorText();
                    if (SeekBarWithTextView.this.listener != null) {
                        SeekBarWithTextView.this.listener.onProgressChanged2(SeekBarWithTextView.this,
                                SeekBarWithTextView.this.getDisplayValue(), fromUser);
                    }

                    if (SeekBarWithTextView.this.showIndicator) {
                        SeekBarWithTextView.this.updateIndicatorPosition();
                    }
                }

            }
        });
    }

    public final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public final void applyTattooThumb() {
        this.seekBar.setThumb(this.getResources().getDrawable(com.jyuj.sacdf.R.drawable.bg_progressbar_tattoo));
    }

    private void updateIndicatorPosition() {
        // A maximum of 0 would divide by zero, so in that case the label keeps its position.
        if (this.seekBar.getMax() != 0) {
            int left = this.seekBar.getLeft() + this.seekBar.getPaddingLeft();
            int right = this.seekBar.getRight() - this.seekBar.getPaddingRight();
            int x;
            if (DimensionUtils.isRtl(this.getContext())) {
                // In right-to-left layouts the thumb moves from the right end, so the fraction
                // uses max minus progress.
                x = left + (right - left) * (this.seekBar.getMax() - this.seekBar.getProgress()) / this.seekBar.getMax() - this
                        .indicatorText.getWidth() / 2;
            } else {
                // Centers the label over the thumb along the padded track. For example, a track
                // from 20 to 220, progress 50 of 100 and a 40px label give x = 20 + 100 - 20 =
                // 100. Multiplying before dividing keeps integer precision.
                x = left + (right - left) * this.seekBar.getProgress() / this.seekBar.getMax() - this.indicatorText.getWidth
                        () / 2;
            }

            this.indicatorText.setX((float) x);
        }

    }

    private void updateIndicatorText() {
        if (this.textProvider == null) {
            if (this.reversed) {
                // Example with setRange(-50, 100): the max is 150, and progress 70 gives a display
                // value of 20, shown as 80 when reversed.
                this.indicatorText.setText(String.valueOf(this.range - this.getDisplayValue()));
            } else if (this.centered) {
                // With the same values, centered shows 20 - 50 = -30, and a display value of half
                // the range reads 0.
                this.indicatorText.setText(String.valueOf(this.getDisplayValue() - this.range / 2));
            } else {
                this.indicatorText.setText(String.valueOf(this.getDisplayValue()));
            }
        } else {
            TextView indicatorText = this.indicatorText;
            TextProvider textProvider = this.textProvider;
            this.getDisplayValue();
            indicatorText.setText(textProvider.getText());
        }

    }

    public final int getDisplayValue() {
        // Only the size of offset matters, so setRange(-50, ...) and setRange(50, ...) behave the
        // same.
        return this.seekBar.getProgress() - Math.abs(this.offset);
    }

    public final void setProgressValue(int value) {
        // Takes a display value and is the inverse of getDisplayValue; setProgress clamps the
        // result to 0..max.
        this.seekBar.setProgress(value + Math.abs(this.offset));
        this.updateIndicatorText();
        if (this.showIndicator) {
            this.updateIndicatorPosition();
        }

    }

    public final void setRange(int offset, int range) {
        this.offset = offset;
        this.range = range;
        this.seekBar.setMax(Math.abs(offset) + range);
        this.updateIndicatorText();
    }

    public final void setEnabledState(boolean enabled) {
        this.seekBar.setEnabled(enabled);
        int colorRes;
        if (enabled) {
            colorRes = com.jyuj.sacdf.R.color.white_color;
        } else {
            colorRes = com.jyuj.sacdf.R.color.color_515254;
        }

        // Disabled state greys out both the label and the title.
        this.indicatorText.setTextColor(this.getResources().getColor(colorRes));
        if (this.titleText != null) {
            int titleColorRes;
            if (enabled) {
                titleColorRes = com.jyuj.sacdf.R.color.white_color;
            } else {
                titleColorRes = com.jyuj.sacdf.R.color.color_515254;
            }

            this.titleText.setTextColor(this.getResources().getColor(titleColorRes));
        }

    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.showIndicator) {
            // Before API 16 the removal method has its older name.
            if (Build.VERSION.SDK_INT < 16) {
                this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.showIndicator) {
            // Layout changes move the seek bar, so the label is repositioned after every layout
            // while the view is attached.
            this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

    }

    public void onGlobalLayout() {
        this.updateIndicatorPosition();
    }

    public final void setListener(SeekBarWithTextView.OnSeekListener onSeekListener) {
        this.listener = onSeekListener;
    }

    /**
     * 显示的值取决于TextProvider，而非TextView
     */
    public interface TextProvider {

        /**
         * Takes no arguments, so the provider must read whatever state it needs by itself; the
         * display value is not passed in.
         */
        String getText();
    }

    public interface OnSeekListener {
        void onStartTracking(SeekBarWithTextView seekBarWithTextView);

        void onProgressChanged2(SeekBarWithTextView seekBarWithTextView, int value, boolean fromUser);

        void onStopTracking();
    }
}
