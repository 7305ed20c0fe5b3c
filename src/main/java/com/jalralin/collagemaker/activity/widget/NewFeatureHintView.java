/*
 * Shows a one-time "new feature" hint beside some control. This placeholder view reads a layout
 * from its XML attributes, and attach inflates that layout into this view's own parent and keeps
 * it there, hidden. show reveals the hint and starts an up-and-down bob, and hide stops the bob
 * and hides it. dismiss, which also runs when the hint is tapped, hides it for good and records
 * the key in app preferences, so later attach calls with that key add nothing. attach must run
 * first, because the other methods do nothing until a hint has been inflated.
 */
package com.jalralin.collagemaker.activity.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.R;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.UiUtils;

public class NewFeatureHintView extends View {

    /**
     * Layout that attach inflates, read from the view's first styleable attribute; it is 0 when
     * the attribute is absent.
     */
    private int layoutResId;
    private View hintView;

    /**
     * True once the hint has been dismissed, now or in an earlier session; while it is true, show,
     * hide and dismiss do nothing.
     */
    private boolean dismissed;
    private ObjectAnimator animator;
    private String prefKey;

    public NewFeatureHintView(Context context) {
        this(context, null);
    }

    public NewFeatureHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewFeatureHintView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        TypedArray typedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.NewFeatureHintView);
        this.layoutResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
    }

    /**
     * Inflates the hint into the parent, unless it was already dismissed for the given key.
     */
    public final boolean attach(String key) {
        prefKey = key;
        // A null or empty key never counts as dismissed, so a hint without a key is attached every
        // time.
        dismissed = !TextUtils.isEmpty(prefKey)
                && AppPreferences.getPreferences(getContext()).getBoolean(prefKey, false);
        if (dismissed) {
            return false;
        }
        // The cast needs this view to sit inside a ViewGroup. The hint is inflated against that
        // parent for its layout params and then added to it separately below.
        ViewGroup parent = (ViewGroup) getParent();
        hintView = LayoutInflater.from(getContext()).inflate(
                layoutResId, parent, false);
        hintView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageView imageView = hintView.findViewById(com.jyuj.sacdf.R.id.hint_arrow_image);
        if (imageView != null) {
            UiUtils.setImageColorFilter(imageView, getContext().getResources().getColor(
                    com.jyuj.sacdf.R.color.bg_new_hint_color));
        }

        parent.addView(hintView);
        // Moves the hint down 5dp and back up over one second and repeats forever; it only starts
        // when show is called.
        animator = ObjectAnimator.ofFloat(hintView, "translationY",
                0, DimensionUtils.dpToPx(getContext(), 5.0F), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The hint is attached but hidden, so the caller decides when show makes it visible.
        hintView.setVisibility(View.GONE);
        return true;
    }

    public final void show() {
        if (dismissed) {
            return;
        }
        // Skipping a hint that is already visible keeps repeated show calls from restarting the
        // bob mid-cycle.
        if (hintView != null && hintView.getVisibility() != View.VISIBLE) {
            hintView.setVisibility(View.VISIBLE);
            if (animator != null) {
                animator.cancel();
                animator.start();
            }
        }
    }

    public final void hide() {
        if (dismissed) {
            return;
        }
        if (hintView != null) {
            if (animator != null) {
                animator.cancel();
            }
            hintView.setVisibility(View.GONE);
        }
    }

    public final void dismiss() {
        if (dismissed) {
            return;
        }
        if (hintView != null) {
            dismissed = true;
            // Persisted so that the next attach with the same key returns false without inflating
            // anything.
            AppPreferences.getPreferences(getContext()).edit().putBoolean(prefKey, dismissed).apply();
            if (animator != null) {
                animator.cancel();
            }
            hintView.setVisibility(View.GONE);
        }
    }

    public final void setArrowOffset(int xOffset) {
        if (hintView != null) {
            // Left-to-right example: an offset of -30 and a right margin of 10 give a new right
            // margin of 20. The cast needs the arrow's parent to be a LinearLayout.
            xOffset = Math.abs(xOffset);
            View arrowView = hintView.findViewById(com.jyuj.sacdf.R.id.hint_arrow_image);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            // Right-to-left layouts shift the arrow by its left margin instead of the right one
            if (DimensionUtils.isRtl(hintView.getContext())) {
                layoutParams.setMargins(xOffset - layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, xOffset - layoutParams.rightMargin, layoutParams.bottomMargin);
            }
            arrowView.setLayoutParams(layoutParams);
        }
    }

}
