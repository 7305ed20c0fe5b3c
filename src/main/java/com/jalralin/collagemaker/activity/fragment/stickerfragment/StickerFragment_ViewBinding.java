/*
 * Fills StickerFragment's view fields by id from the source view and connects the apply button to
 * onClickBtnApply through a debouncing click listener. Each lookup is required, so an id missing
 * from the layout raises an exception while binding. unbind clears those fields and the button's
 * listener, and a second unbind throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HistoryStickerView;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jyuj.sacdf.R;

public class StickerFragment_ViewBinding implements Unbinder {
  private StickerFragment target;

  /**
   * Keeps a reference to the apply button so unbind can remove its click listener.
   */
  private View applyButton;

  public StickerFragment_ViewBinding(final StickerFragment target, View source) {
    this.target = target;

    View view;
    target.mTopTabLayout = Utils.findRequiredViewAsType(source, R.id.top_tab_layout, "field 'mTopTabLayout'", ViewGroup.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'mBtnApply' and method 'onClickBtnApply'");
    target.mBtnApply = Utils.castView(view, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
    applyButton = view;
    // The debouncing listener ignores rapid repeat clicks, so onClickBtnApply does not run twice
    // for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnApply(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mHistoryStickerView = Utils.findRequiredViewAsType(source, R.id.history_sticker_view, "field 'mHistoryStickerView'", HistoryStickerView.class);
  }

  @Override
  public final void unbind() {
    StickerFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Target is cleared first, so a later unbind finds null and throws.
    this.target = null;

    target.mTopTabLayout = null;
    target.mPageIndicator = null;
    target.mBtnApply = null;
    target.mViewPager = null;
    target.mHistoryStickerView = null;

    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}
