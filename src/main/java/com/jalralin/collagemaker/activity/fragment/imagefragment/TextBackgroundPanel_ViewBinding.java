/*
 * Fills the panel's six fields with the color row, gradient row, opacity slider and three labels
 * from the inflated layout, and clears them again in unbind. Nothing here attaches listeners,
 * since the panel registers its own in onViewCreated.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class TextBackgroundPanel_ViewBinding implements Unbinder {
  private TextBackgroundPanel target;

  public TextBackgroundPanel_ViewBinding(TextBackgroundPanel target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given
    // class.
    target.mColorLayout = Utils.findRequiredViewAsType(source, R.id.text_bg_color, "field 'mColorLayout'", LinearLayout.class);
    target.mGradientLayout = Utils.findRequiredViewAsType(source, R.id.text_bg_gradient, "field 'mGradientLayout'", LinearLayout.class);
    target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.opacity_seekbar, "field 'mOpacitySeekbar'", SeekBar.class);
    target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.text_opacity, "field 'mTvOpacity'", TextView.class);
    target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.tv_opacity, "field 'mTvTextOpacity'", TextView.class);
    target.mTvTextBg = Utils.findRequiredViewAsType(source, R.id.tv_background, "field 'mTvTextBg'", TextView.class);
  }

  @Override
  public final void unbind() {
    TextBackgroundPanel target = this.target;
    // A second unbind throws, because the first call nulled target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling these stops the fragment from holding views after its layout is destroyed.
    target.mColorLayout = null;
    target.mGradientLayout = null;
    target.mOpacitySeekbar = null;
    target.mTvOpacity = null;
    target.mTvTextOpacity = null;
    target.mTvTextBg = null;

  }
}
