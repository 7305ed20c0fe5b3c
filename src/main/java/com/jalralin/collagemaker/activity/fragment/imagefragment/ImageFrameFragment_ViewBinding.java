/*
 * Binds the apply and cancel buttons in the fragment's view to the single onBtnClick handler, each
 * through its own debouncing listener, and onBtnClick tells them apart by view id. unbind detaches
 * both listeners and may be called only once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class ImageFrameFragment_ViewBinding implements Unbinder {
	private ImageFrameFragment target;
	private View btnApply;
	private View btnCancel;

	public ImageFrameFragment_ViewBinding(ImageFrameFragment target,
			View source) {
		this.target = target;
		View view = Utils.findRequiredView(source, R.id.btn_apply,
				"method 'onBtnClick'");
		this.btnApply = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View p0) {
				target.onBtnClick(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_cancel,
				"method 'onBtnClick'");
		this.btnCancel = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View p0) {
				target.onBtnClick(p0);
			}
		});
	}

	/**
	 * A second call throws IllegalStateException since target is already null.
	 */
	@Override
	public final void unbind() {
		if (this.target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			this.btnApply.setOnClickListener(null);
			this.btnApply = null;
			this.btnCancel.setOnClickListener(null);
			this.btnCancel = null;
		}
	}
}
