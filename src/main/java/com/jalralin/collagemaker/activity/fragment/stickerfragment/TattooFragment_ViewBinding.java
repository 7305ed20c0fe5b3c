/*
 * Binds TattooFragment's fields to views found by id in a source view, and sends clicks on the
 * four sub-type buttons to onSwitchStickerSubType. Each required lookup throws if its id is
 * missing or has the wrong type, so the layout must contain all eleven views. The raw button views
 * are kept so unbind can detach their listeners. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jyuj.sacdf.R;

public class TattooFragment_ViewBinding implements Unbinder {
  public TattooFragment_ViewBinding(final TattooFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", AppCompatImageButton.class);
    // One View variable is reused for each button. The raw view is stored to clear its listener
    // later, while the cast copy goes into the target's field.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_tattoo, "field 'mBtnTattoo' and method 'onSwitchStickerSubType'");
    target.mBtnTattoo = Utils.castView(view, R.id.btn_tattoo, "field 'mBtnTattoo'", LinearLayout.class);
    tattooButtonView = view;
    // Butter Knife's debouncing listener suppresses a burst of repeated clicks, so rapid taps lead
    // to a single onSwitchStickerSubType call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(
        View v) {
        target.onSwitchStickerSubType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_muscle, "field 'mBtnMuscle' and method 'onSwitchStickerSubType'");
    target.mBtnMuscle = Utils.castView(view, R.id.btn_muscle, "field 'mBtnMuscle'", LinearLayout.class);
    muscleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(
        View v) {
        target.onSwitchStickerSubType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_face, "field 'mBtnFace' and method 'onSwitchStickerSubType'");
    target.mBtnFace = Utils.castView(view, R.id.btn_face, "field 'mBtnFace'", LinearLayout.class);
    faceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(
        View v) {
        target.onSwitchStickerSubType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_accessories, "field 'mBtnAccessories' and method 'onSwitchStickerSubType'");
    target.mBtnAccessories = Utils.castView(view, R.id.btn_accessories, "field 'mBtnAccessories'", LinearLayout.class);
    accessoriesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(
        View v) {
        target.onSwitchStickerSubType(v);
      }
    });
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", HorizontalTabPageIndicator.class);
    target.mTvTattoo = Utils.findRequiredViewAsType(source, R.id.tv_tattoo, "field 'mTvTattoo'", TextView.class);
    target.mTvMuscle = Utils.findRequiredViewAsType(source, R.id.tv_muscle, "field 'mTvMuscle'", TextView.class);
    target.mTvFace = Utils.findRequiredViewAsType(source, R.id.tv_face, "field 'mTvFace'", TextView.class);
    target.mTvAccessories = Utils.findRequiredViewAsType(source, R.id.tv_accessories, "field 'mTvAccessories'", TextView.class);
  }

  /**
   * Clears target first, so a repeated call fails the null check. It then nulls every bound field
   * and removes the four click listeners, which hold references to the fragment.
   */
  @Override
  public final void unbind() {
    TattooFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBtnApply = null;
    target.mBtnTattoo = null;
    target.mBtnMuscle = null;
    target.mBtnFace = null;
    target.mBtnAccessories = null;
    target.mPageIndicator = null;
    target.mTvTattoo = null;
    target.mTvMuscle = null;
    target.mTvFace = null;
    target.mTvAccessories = null;

    tattooButtonView.setOnClickListener(null);
    tattooButtonView = null;
    muscleButtonView.setOnClickListener(null);
    muscleButtonView = null;
    faceButtonView.setOnClickListener(null);
    faceButtonView = null;
    accessoriesButtonView.setOnClickListener(null);
    accessoriesButtonView = null;
  }

  /**
   * Set to null by unbind; this marks the binding as already cleared.
   */
  private TattooFragment target;

  /**
   * Raw button views, kept only so unbind can remove their click listeners.
   */
  private View tattooButtonView;

  private View muscleButtonView;

  private View faceButtonView;

  private View accessoriesButtonView;
}
