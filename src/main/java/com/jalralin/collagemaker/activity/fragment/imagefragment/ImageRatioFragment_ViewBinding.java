/*
 * Connects ImageRatioFragment's fields and click handlers to its inflated view. The recycler view
 * and title are looked up by id and assigned to the fragment, and the Apply and Cancel buttons get
 * listeners that call onClickBtnApply and onClickBtnCancel. Each lookup is required and fails if
 * the id is missing from source. unbind clears the fragment's fields and the listeners; a second
 * call throws IllegalStateException.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class ImageRatioFragment_ViewBinding implements Unbinder {
  private ImageRatioFragment target;

  private View viewApply;

  private View viewCancel;

  public ImageRatioFragment_ViewBinding(final ImageRatioFragment target, View source) {
    this.target = target;

    View view;
    target.mRatioRecyclerView = Utils.findRequiredViewAsType(source, R.id.ratio_recyclerView, "field 'mRatioRecyclerView'", RecyclerView.class);
    target.mRatioTitle = Utils.findRequiredViewAsType(source, R.id.ratio_title, "field 'mRatioTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
    viewApply = view;
    // ButterKnife's debouncing listener drops a click arriving before an earlier one has been
    // released on the main thread, which limits double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnApply(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickBtnCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBtnCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    ImageRatioFragment target = this.target;
    // target doubles as the bound flag, so a second unbind fails instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRatioRecyclerView = null;
    target.mRatioTitle = null;

    viewApply.setOnClickListener(null);
    viewApply = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
