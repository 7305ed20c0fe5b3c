/*
 * Binds the collage fragment's three tab buttons and four marker views, sending each tab click
 * through a debouncing listener to onClickView. A lookup throws when an id is missing or the view
 * has a different type. unbind nulls the fields, detaches the three listeners, and throws if it is
 * called a second time.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class ImageCollageFragment_ViewBinding implements Unbinder {
  private ImageCollageFragment target;

  /**
   * The tab views are kept here as well as in the fragment, so unbind can clear their listeners
   * after nulling the fragment's fields.
   */
  private View viewBtnLayout;

  private View viewBtnBorder;

  private View viewBtnBackground;

  public ImageCollageFragment_ViewBinding(final ImageCollageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.grid_layout, "field 'mBtnLayout' and method 'onClickView'");
    target.mBtnLayout = Utils.castView(view, R.id.grid_layout, "field 'mBtnLayout'", TextView.class);
    viewBtnLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_border, "field 'mBtnBorder' and method 'onClickView'");
    target.mBtnBorder = Utils.castView(view, R.id.grid_border, "field 'mBtnBorder'", TextView.class);
    viewBtnBorder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_background, "field 'mBtnBackground' and method 'onClickView'");
    target.mBtnBackground = Utils.castView(view, R.id.grid_background, "field 'mBtnBackground'", TextView.class);
    viewBtnBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The indicator and new-mark views have no listener, so this class keeps no reference of its
    // own to them.
    target.mSelectedLayout = Utils.findRequiredView(source, R.id.selected_layout, "field 'mSelectedLayout'");
    target.mSelectedBorder = Utils.findRequiredView(source, R.id.selected_border, "field 'mSelectedBorder'");
    target.mSelectedBackground = Utils.findRequiredView(source, R.id.selected_background, "field 'mSelectedBackground'");
    target.mNewMarkBackground = Utils.findRequiredView(source, R.id.new_mark_background_grid, "field 'mNewMarkBackground'");
  }

  @Override
  public final void unbind() {
    ImageCollageFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLayout = null;
    target.mBtnBorder = null;
    target.mBtnBackground = null;
    target.mSelectedLayout = null;
    target.mSelectedBorder = null;
    target.mSelectedBackground = null;
    target.mNewMarkBackground = null;

    // Each anonymous listener captures the fragment, so removing it stops the views from keeping
    // the fragment reachable.
    viewBtnLayout.setOnClickListener(null);
    viewBtnLayout = null;
    viewBtnBorder.setOnClickListener(null);
    viewBtnBorder = null;
    viewBtnBackground.setOnClickListener(null);
    viewBtnBackground = null;
  }
}
