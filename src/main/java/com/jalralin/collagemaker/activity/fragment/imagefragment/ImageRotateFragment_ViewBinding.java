/*
 * Connects ImageRotateFragment's fields and click handlers to its inflated view. The scale bar,
 * both zoom buttons and the rotate-90 label are assigned to the fragment's fields. The zoom,
 * rotate-90, arrow and reset buttons each get a debouncing listener that calls onBtnClick, which
 * tells them apart by view id, and Apply calls onClickBtnApply. Every lookup is required, so a
 * missing id fails at bind time. The nine clickable views are kept in fields so unbind can detach
 * their listeners.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jyuj.sacdf.R;

/**
 * target is non-null from construction until unbind, which uses it to detect a second call.
 */
public class ImageRotateFragment_ViewBinding implements Unbinder {
  private ImageRotateFragment target;

  private View viewZoomIn;

  private View viewZoomOut;

  private View viewRotate90;

  private View viewUp;

  private View viewDown;

  private View viewLeft;

  private View viewRight;

  private View viewReset;

  private View viewApply;

  public ImageRotateFragment_ViewBinding(final ImageRotateFragment target, View source) {
    this.target = target;

    View view;
    target.mRotateScaleBar = Utils.findRequiredViewAsType(source, R.id.rotate_scalebar, "field 'mRotateScaleBar'", RotateScaleBar.class);
    // The zoom-in view is both a field and a click source, so one lookup serves both: it is cast
    // to AppCompatImageView for the field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_zoomin, "field 'mBtnZoomIn' and method 'onBtnClick'");
    target.mBtnZoomIn = Utils.castView(view, R.id.btn_zoomin, "field 'mBtnZoomIn'", AppCompatImageView.class);
    viewZoomIn = view;
    // The listener passes the clicked view itself, whose id decides the case in onBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zoomout, "field 'mBtnZoomOut' and method 'onBtnClick'");
    target.mBtnZoomOut = Utils.castView(view, R.id.btn_zoomout, "field 'mBtnZoomOut'", AppCompatImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // tv_rotate90 is only a label field; the clickable control is btn_rotate90, a separate view
    // bound next.
    target.mTvRotate90 = Utils.findRequiredViewAsType(source, R.id.tv_rotate90, "field 'mTvRotate90'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_rotate90, "method 'onBtnClick'");
    viewRotate90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // The arrow and reset buttons have no fields on the fragment; only their listeners are kept,
    // in local fields, for unbind.
    view = Utils.findRequiredView(source, R.id.btn_up, "method 'onBtnClick'");
    viewUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_down, "method 'onBtnClick'");
    viewDown = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_left, "method 'onBtnClick'");
    viewLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right, "method 'onBtnClick'");
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onBtnClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClick(v);
      }
    });
    // Apply goes to its own handler rather than the shared switch.
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnApply(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageRotateFragment target = this.target;
    // A second unbind throws instead of calling setOnClickListener on views already cleared to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared first, then each kept view loses its listener so it
    // no longer refers to the fragment.
    target.mRotateScaleBar = null;
    target.mBtnZoomIn = null;
    target.mBtnZoomOut = null;
    target.mTvRotate90 = null;

    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewRotate90.setOnClickListener(null);
    viewRotate90 = null;
    viewUp.setOnClickListener(null);
    viewUp = null;
    viewDown.setOnClickListener(null);
    viewDown = null;
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
