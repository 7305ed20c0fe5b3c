/*
 * A tip panel for first-time users. It inflates a tips layout into itself, swallows every touch
 * while shown, and fills in a fixed hair-brush tip when showTips is called. Pressing the close
 * button runs dismissTips, which hides the panel and stores true under the key given to showTips,
 * so callers can later skip the tip.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jyuj.sacdf.R;

public class RookieTipsView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView tipsView;
    private ImageView iconImage;
    private AppCompatImageView tipsImage;
    private AppCompatImageView closeButton;

    private String prefKey;

    /**
     * 1 while the tip is shown and 0 after it is dismissed.
     */
    private int tipsState;

    public RookieTipsView(Context context) {
        super(context);
        this.initViews();
    }

    public RookieTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    public RookieTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_rookie_tips_dialog, this,
                true);
        this.tipsImage = view.findViewById(R.id.iv_tips);
        this.closeButton = view.findViewById(R.id.btn_close);
        this.iconImage = view.findViewById(R.id.iv_icon);
        this.titleView = view.findViewById(R.id.tv_title);
        this.tipsView = view.findViewById(R.id.tv_tips);
        this.closeButton.setOnClickListener(this);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consuming every touch keeps taps from passing through to the views behind the panel.
        return true;
    }

    public final void showTips(String key) {
        this.prefKey = key;
        this.setVisibility(View.VISIBLE);
        this.tipsState = 1;
        // A large tip image can run out of memory; the error is logged and the rest of the tip
        // still shows.
        try {
            this.tipsImage.setImageResource(R.drawable.tips_hair_brush);
        }catch (OutOfMemoryError error) {
            error.printStackTrace();
            LogUtils.e("RookieTipsView", "show tips image, setImageResource OOM occurred");
        }

        this.titleView.setText(R.string.guide_title_hair);
        this.tipsView.setText(R.string.guide_tips_hair);
        this.iconImage.setImageResource(R.drawable.icon_tips_hair_brush);
    }

    public final void dismissTips() {
        this.setVisibility(View.GONE);
        this.tipsState = 0;
        // Uses the key from the most recent showTips call, so showTips must come first.
        AppPreferences.getPreferences(this.getContext()).edit().putBoolean(this.prefKey, true).apply();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                this.dismissTips();
                return;
            default:
        }
    }
}
