/*
 * Wires a fragment's layout views into the fragment's fields with ButterKnife and sends clicks
 * from five views to the fragment's one onClickView handler, each through a debounced listener.
 * The constructor looks up every view by id and fails if a view is missing or has the wrong type.
 * It keeps the clickable views in its own fields so that unbind can detach their listeners after
 * the fragment's fields are cleared. unbind may run only once per binding; a second call throws.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jyuj.sacdf.R;

public class RemoveWaterMarkFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to detect a repeated call.
   */
  private RemoveWaterMarkFragment target;

  /**
   * The clickable views are kept here, apart from the fragment's fields, because unbind nulls
   * those fields before it detaches listeners, and the space view has no fragment field at all.
   */
  private View btnDownView;

  private View btnRemovePermanentView;

  private View btnRemoveTemporaryView;

  private View retryView;

  private View spaceView;

  public RemoveWaterMarkFragment_ViewBinding(final RemoveWaterMarkFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the inflated layout, and the description
    // string is what the error names.
    view = Utils.findRequiredView(source, R.id.btn_down, "field 'mBtnDown' and method 'onClickView'");
    target.mBtnDown = Utils.castView(view, R.id.btn_down, "field 'mBtnDown'", AppCompatImageView.class);
    btnDownView = view;
    // ButterKnife's debouncing listener drops a click that comes in before the previous click has
    // been handled, so a double tap reaches onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_permanent, "field 'mBtnBuy' and method 'onClickView'");
    target.mBtnBuy = Utils.castView(view, R.id.btn_remove_permanent, "field 'mBtnBuy'", Button.class);
    btnRemovePermanentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove_temporary, "field 'mBtnWatch' and method 'onClickView'");
    target.mBtnWatch = Utils.castView(view, R.id.btn_remove_temporary, "field 'mBtnWatch'", Button.class);
    btnRemoveTemporaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.mIvLoading = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvLoading'", AppCompatImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mProgress'", CircularProgressView.class);
    target.mLayoutIcon = Utils.findRequiredViewAsType(source, R.id.layout_icon, "field 'mLayoutIcon'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mBtnRetry' and method 'onClickView'");
    target.mBtnRetry = Utils.castView(view, R.id.tv_retry, "field 'mBtnRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.mLayoutLoadingRetry = Utils.findRequiredViewAsType(source, R.id.layout_loading_retry, "field 'mLayoutLoadingRetry'", LinearLayout.class);
    // The space view only needs a click handler, so it is looked up without a cast or a field
    // assignment.
    view = Utils.findRequiredView(source, R.id.space, "method 'onClickView'");
    spaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
  }

  @Override
  public final void unbind() {
    // Taking a local copy and nulling the field first means any later or nested unbind call sees
    // null and throws instead of clearing twice.
    RemoveWaterMarkFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the fragment's references stops it from holding views from a destroyed layout.
    target.mBtnDown = null;
    target.mBtnBuy = null;
    target.mBtnWatch = null;
    target.mIvLoading = null;
    target.mProgress = null;
    target.mLayoutIcon = null;
    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mBtnRetry = null;
    target.mLayoutLoadingRetry = null;

    // Detaching the listeners matters because each anonymous listener holds the fragment; without
    // this the views would keep it reachable.
    btnDownView.setOnClickListener(null);
    btnDownView = null;
    btnRemovePermanentView.setOnClickListener(null);
    btnRemovePermanentView = null;
    btnRemoveTemporaryView.setOnClickListener(null);
    btnRemoveTemporaryView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    spaceView.setOnClickListener(null);
    spaceView = null;
  }
}
