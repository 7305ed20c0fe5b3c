/*
 * Connects the apply button in the fragment's view to onClickBtnApply through a debouncing click
 * listener, and drops that connection on unbind.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

public class ImageFilterFragment_ViewBinding implements Unbinder {
	private ImageFilterFragment target;
	private View btnApply;

	public ImageFilterFragment_ViewBinding(ImageFilterFragment target, View source) {
		this.target = target;
		View view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClickBtnApply'");
		this.btnApply = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View p0) {
				target.onClickBtnApply(p0);
			}
		});
	}

	/**
	 * Works once: a second call throws IllegalStateException because target is already null.
	 */
	@Override
	public final void unbind() {
		if (this.target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;
			this.btnApply.setOnClickListener(null);
			this.btnApply = null;
		}
	}
}
