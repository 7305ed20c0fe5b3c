/*
 * Fills the color panel's nine fields with the swatch list, opacity slider, two switches and their
 * labels from the inflated layout, and nulls them again in unbind. It attaches no listeners, since
 * TextColorPanel registers them in onViewCreated. Every lookup uses the view's id and expected
 * class and fails at bind time if either does not match the layout. A binding can be unbound only
 * once; a second call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class TextColorPanel_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind so that a repeated call can be detected.
   */
  private TextColorPanel target;

  public TextColorPanel_ViewBinding(TextColorPanel target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // the wrong type.
    target.mColorSelectorRv = Utils.findRequiredViewAsType(source, R.id.color_selector_recyclerview, "field 'mColorSelectorRv'", RecyclerView.class);
    target.mOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.opacity_seekbar, "field 'mOpacitySeekbar'", SeekBar.class);
    target.mTvOpacity = Utils.findRequiredViewAsType(source, R.id.text_opacity, "field 'mTvOpacity'", TextView.class);
    target.mTvTextOpacity = Utils.findRequiredViewAsType(source, R.id.tv_text_opacity, "field 'mTvTextOpacity'", TextView.class);
    target.mTvTextColor = Utils.findRequiredViewAsType(source, R.id.tv_text_color, "field 'mTvTextColor'", TextView.class);
    target.mTvShadow = Utils.findRequiredViewAsType(source, R.id.text_shadow, "field 'mTvShadow'", TextView.class);
    target.mTvOutline = Utils.findRequiredViewAsType(source, R.id.text_outline, "field 'mTvOutline'", TextView.class);
    target.mSwitchShadow = Utils.findRequiredViewAsType(source, R.id.switch_shadow, "field 'mSwitchShadow'", SwitchCompat.class);
    target.mSwitchOutline = Utils.findRequiredViewAsType(source, R.id.switch_outline, "field 'mSwitchOutline'", SwitchCompat.class);
  }

  @Override
  public final void unbind() {
    TextColorPanel target = this.target;
    // Throws on a second call instead of silently nulling the fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling these stops the fragment from holding views after its layout is destroyed.
    target.mColorSelectorRv = null;
    target.mOpacitySeekbar = null;
    target.mTvOpacity = null;
    target.mTvTextOpacity = null;
    target.mTvTextColor = null;
    target.mTvShadow = null;
    target.mTvOutline = null;
    target.mSwitchShadow = null;
    target.mSwitchOutline = null;

  }
}
