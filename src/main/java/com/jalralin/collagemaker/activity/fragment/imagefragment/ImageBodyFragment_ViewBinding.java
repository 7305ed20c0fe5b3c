/*
 * Binds the body-editing fragment's layout views to the fragment's fields and sends clicks on its
 * seven option buttons to the fragment's onClick. The constructor looks up each view in the given
 * source view and fails at once if an id is absent or the view has another type. It also keeps its
 * own reference to each clickable view so that unbind can later detach the listeners. Calling
 * unbind clears the fragment's fields and those listeners, and it may run only once per binding.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalralin.collagemaker.activity.widget.StartPointSeekBar;
import com.jyuj.sacdf.R;

public class ImageBodyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ImageBodyFragment target;

  /**
   * Each viewBtn field holds the clickable view itself, separate from the fragment's field, so
   * unbind can still remove its listener after the fragment's fields have been nulled.
   */
  private View viewBtnHeight;

  private View viewBtnSlim;

  private View viewBtnBreast;

  private View viewBtnFace;

  private View viewBtnWaist;

  private View viewBtnHip;

  private View viewBtnManual;

  public ImageBodyFragment_ViewBinding(final ImageBodyFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing
    // from source. A layout change that drops one of these ids therefore fails here at bind time,
    // not with a null later. The quoted description is used only in that message.
    target.mLayoutBtnAdjust = Utils.findRequiredViewAsType(source, R.id.layout_btn_adjust, "field 'mLayoutBtnAdjust'", FrameLayout.class);
    target.mBodyUndoLayout = Utils.findRequiredView(source, R.id.body_undo_layout, "field 'mBodyUndoLayout'");
    target.mUndo = Utils.findRequiredView(source, R.id.doodle_undo, "field 'mUndo'");
    target.mRedo = Utils.findRequiredView(source, R.id.doodle_redo, "field 'mRedo'");
    target.mBtnAdjust = Utils.findRequiredViewAsType(source, R.id.btn_adjust, "field 'mBtnAdjust'", Button.class);
    target.mLayoutSeekBar = Utils.findRequiredViewAsType(source, R.id.layout_seek_bar, "field 'mLayoutSeekBar'", FrameLayout.class);
    target.mMenuLayout = Utils.findRequiredViewAsType(source, R.id.layout_btn, "field 'mMenuLayout'", FrameLayout.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.body_seekbar, "field 'mSeekBar'", StartPointSeekBar.class);
    // For clickable views the view is found once and then cast to the field's type. The
    // description names both the field and the method, so an error says which binding needed the
    // view.
    view = Utils.findRequiredView(source, R.id.btn_body_height, "field 'mBtnHeight' and method 'onClick'");
    target.mBtnHeight = Utils.castView(view, R.id.btn_body_height, "field 'mBtnHeight'", LinearLayout.class);
    viewBtnHeight = view;
    // DebouncingOnClickListener drops a further click that arrives before it re-enables clicks, so
    // a quick double tap does not run onClick twice. All seven buttons go to the same onClick,
    // which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_slim, "field 'mBtnSlim' and method 'onClick'");
    target.mBtnSlim = Utils.castView(view, R.id.btn_body_slim, "field 'mBtnSlim'", LinearLayout.class);
    viewBtnSlim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_breast, "field 'mBtnBreast' and method 'onClick'");
    target.mBtnBreast = Utils.castView(view, R.id.btn_body_breast, "field 'mBtnBreast'", LinearLayout.class);
    viewBtnBreast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_face, "field 'mBtnFace' and method 'onClick'");
    target.mBtnFace = Utils.castView(view, R.id.btn_body_face, "field 'mBtnFace'", LinearLayout.class);
    viewBtnFace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_waist, "field 'mBtnWaist' and method 'onClick'");
    target.mBtnWaist = Utils.castView(view, R.id.btn_body_waist, "field 'mBtnWaist'", LinearLayout.class);
    viewBtnWaist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_hip, "field 'mBtnHip' and method 'onClick'");
    target.mBtnHip = Utils.castView(view, R.id.btn_body_hip, "field 'mBtnHip'", LinearLayout.class);
    viewBtnHip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_body_manual, "field 'mBtnManual' and method 'onClick'");
    target.mBtnManual = Utils.castView(view, R.id.btn_body_manual, "field 'mBtnManual'", LinearLayout.class);
    viewBtnManual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onClick(v);
      }
    });
    // The label text views are bound after the buttons. Order does not matter here, since each
    // lookup searches source on its own.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.bottom_scrollview, "field 'mScrollView'", HorizontalScrollView.class);
    target.mTvBodyManual = Utils.findRequiredViewAsType(source, R.id.tv_body_manual, "field 'mTvBodyManual'", TextView.class);
    target.mTvBodyBreast = Utils.findRequiredViewAsType(source, R.id.tv_body_breast, "field 'mTvBodyBreast'", TextView.class);
    target.mTvBodyHip = Utils.findRequiredViewAsType(source, R.id.tv_body_hip, "field 'mTvBodyHip'", TextView.class);
    target.mTvBodyWaist = Utils.findRequiredViewAsType(source, R.id.tv_body_waist, "field 'mTvBodyWaist'", TextView.class);
    target.mTvBodyFace = Utils.findRequiredViewAsType(source, R.id.tv_body_face, "field 'mTvBodyFace'", TextView.class);
    target.mTvBodyHeight = Utils.findRequiredViewAsType(source, R.id.tv_body_height, "field 'mTvBodyHeight'", TextView.class);
    target.mTvBodySlim = Utils.findRequiredViewAsType(source, R.id.tv_body_slim, "field 'mTvBodySlim'", TextView.class);
  }

  @Override
  public final void unbind() {
    // Reads the target and then nulls it before anything else. A second call finds null and
    // throws, instead of failing later on the cleared views.
    ImageBodyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views it held. Fragment code that touches these
    // fields after unbind will see null.
    target.mLayoutBtnAdjust = null;
    target.mBodyUndoLayout = null;
    target.mUndo = null;
    target.mRedo = null;
    target.mBtnAdjust = null;
    target.mLayoutSeekBar = null;
    target.mMenuLayout = null;
    target.mSeekBar = null;
    target.mBtnHeight = null;
    target.mBtnSlim = null;
    target.mBtnBreast = null;
    target.mBtnFace = null;
    target.mBtnWaist = null;
    target.mBtnHip = null;
    target.mBtnManual = null;
    target.mScrollView = null;
    target.mTvBodyManual = null;
    target.mTvBodyBreast = null;
    target.mTvBodyHip = null;
    target.mTvBodyWaist = null;
    target.mTvBodyFace = null;
    target.mTvBodyHeight = null;
    target.mTvBodySlim = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which
    // captures the fragment. The local reference is dropped afterwards.
    viewBtnHeight.setOnClickListener(null);
    viewBtnHeight = null;
    viewBtnSlim.setOnClickListener(null);
    viewBtnSlim = null;
    viewBtnBreast.setOnClickListener(null);
    viewBtnBreast = null;
    viewBtnFace.setOnClickListener(null);
    viewBtnFace = null;
    viewBtnWaist.setOnClickListener(null);
    viewBtnWaist = null;
    viewBtnHip.setOnClickListener(null);
    viewBtnHip = null;
    viewBtnManual.setOnClickListener(null);
    viewBtnManual = null;
  }
}
