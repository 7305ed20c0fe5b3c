/*
 * Shows a row of frame shapes for the grid image with a seek bar, and forwards choices to the
 * presenter. The row is built in code from two parallel resource arrays, one column per shape, and
 * itemLayouts keeps those columns in order so a clicked column's position becomes frameType. Type
 * 0 means no frame: the presenter resets position mode, and the seek bar, while visible, zooms the
 * image; other types apply that frame and the bar sets frameScale. The apply and cancel buttons
 * hand control back to the presenter.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jalralin.collagemaker.presenter.ImageFramePresenter;
import com.jalralin.collagemaker.e.listener.ShapeView;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

public class ImageFrameFragment extends BaseAttachFragment<ShapeView, ImageFramePresenter>
		implements View.OnClickListener, ShapeView {

	/**
	 * Both arrays hold 15 entries and are indexed together, so index i gives the icon and label of
	 * frame type i.
	 */
	private static final int[] FRAME_ICON_RES = new int[]{
			R.drawable.ic_icon_none,
			R.drawable.ic_layout_1_01, R.drawable.ic_layout_1_02,
			R.drawable.ic_layout_1_03, R.drawable.ic_layout_1_04,
			R.drawable.ic_layout_1_05, R.drawable.ic_layout_1_06,
			R.drawable.ic_layout_1_07, R.drawable.ic_layout_1_08,
			R.drawable.ic_layout_1_09, R.drawable.ic_layout_1_10,
			R.drawable.ic_layout_1_11, R.drawable.ic_layout_1_12,
			R.drawable.ic_layout_1_13, R.drawable.ic_layout_1_14};

	public static final int[] FRAME_NAME_RES = new int[]{ R.string.frame_none, R.string.frame_s1,
			R.string.frame_s2, R.string.frame_s3, R.string.frame_s4,
			R.string.frame_s5, R.string.frame_s6, R.string.frame_s7,
			R.string.frame_s8, R.string.frame_s9, R.string.frame_s10,
			R.string.frame_s11, R.string.frame_s12, R.string.frame_s13,
			R.string.frame_s14};
	/**
	 * The default 0.75 matches seek bar progress 10 under the mapping progress / 40 + 0.5.
	 */
	private float frameScale = 0.75f;
	private int frameType = 0;
	private SeekBar seekBar;
	/**
	 * One column per frame type in array order; cleared in onDestroyView so a recreated view does
	 * not append to stale entries.
	 */
	private List<LinearLayout> itemLayouts = new ArrayList<>();

	@Override
	protected ImageFramePresenter createPresenter() {
		return new ImageFramePresenter();
	}

	/**
	 * The preview area leaves out the bottom 124dp used by the frame panel.
	 */
	@Override
	protected Rect getContentRect(int width, int height) {
		int offset = DimensionUtils.dpToPx(mContext, 124);
		return new Rect(0, 0, width, height - offset);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_frame_layout;
	}

	@Override
	protected String getFragmentName() {
		return "ImageFrameFragment";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.frame_list_layout);
		List<View> itemViews = new ArrayList();
		int index = 0;
		int length = FRAME_ICON_RES.length;
		// Gap of 2.5dp between each icon and its label.
		int spacing = DimensionUtils.dpToPx(mContext, 2.5f);
		while (index < length) {
			RippleImageView imageView = new RippleImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
			imageView.setImageResource(FRAME_ICON_RES[index]);
			imageView.setColorFilter(Color.rgb(85, 85, 85));
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setText(FRAME_NAME_RES[index]);
			textView.setTextColor(Color.parseColor("#555555"));
			textView.setTextSize(10f);
			LinearLayout itemLayout = new LinearLayout(mContext);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setBackgroundResource(
					R.drawable.touch_overlay_rectangle_dark);
			itemLayout.setGravity(Gravity.CENTER);
			// The fragment handles every column's click; onClick finds the column by identity in
			// itemLayouts.
			itemLayout.setOnClickListener(this);
			itemLayout.addView(imageView);
			itemLayout.addView(textView);
			itemLayout.setLayoutParams(
					new LinearLayout.LayoutParams((int) this.activity
							.getResources()
							.getDimension(
									R.dimen.frame_shape_type_item_width),
							LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textLp.topMargin = spacing;
			textView.setLayoutParams(textLp);
			layout.addView(itemLayout);
			this.itemLayouts.add(itemLayout);
			itemViews.add(itemLayout);
			index++;
		}
		this.applyItemWidths(itemViews);
		this.seekBar = (SeekBar) view
				.findViewById(R.id.frame_seekbar);
		// Range 0..20, which onProgressChanged maps to a scale of 0.5..1.0.
		this.seekBar.setMax(20);
		if (this.gridContainerItem != null) {
			// The grid item's current frame type and scale replace the defaults.
			this.frameType = this.gridContainerItem.getMaskShapeIndex();
			this.frameScale = this.gridContainerItem.getMaskScale();
		}
		int progress = UiUtils.computeOffset(this.frameScale);
		this.seekBar.setProgress(progress);
		// A frameType outside the column list throws here; the exception is printed and no column
		// is highlighted.
		try {
			LinearLayout layout2 = (LinearLayout) this.itemLayouts
					.get(this.frameType);
			ImageView imageView = (ImageView) layout2.getChildAt(0);
			imageView.setColorFilter(Color.rgb(255, 255, 255));
			((TextView) layout2.getChildAt(1))
					.setTextColor(Color.parseColor("#FFFFFF"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.updateSeekBar(this.frameType);
		this.seekBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (frameType > 0) {
							LogUtils.info("TesterLog-Frame", "结束调整Frame大小");
						} else {
							LogUtils.info("TesterLog-Frame", "结束调整InstaSize");
						}
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
						if (frameType > 0) {
							LogUtils.info("TesterLog-Frame", "开始调整Frame大小");
						} else {
							LogUtils.info("TesterLog-Frame", "开始调整InstaSize");
						}
					}

					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						Log.e("Progress", "Progress:"+progress);
						// Progress set from code, as in updateSeekBar, is ignored here.
						if (fromUser) {
							if (frameType > 0) {
								LogUtils.info("TesterLog-Frame", "调整Frame大小：" + progress);
								// Maps 0..20 to 0.5..1.0; e.g. progress 8 gives 8 / 40 + 0.5 =
								// 0.7.
								frameScale = (((float) progress) * 1.0F / 40.0F) + 0.5F;
								mPresenter.changeFrameStatus(frameType,
										frameScale);
							} else {
								// With no frame the bar drives zoom instead, using the presenter's
								// ratio for the progress; the zoom is skipped while position mode
								// is 7.
								float scale = mPresenter.getRatioForIndex(progress);
								if (GraphicsManager.getPositionMode() != 7) {
									mPresenter.zoomImage(scale);
								}
								LogUtils.info("TesterLog-Fit", "调节Fit缩放拖动条：" + scale);
							}
						}
					}
				});
	}

	/**
	 * Apply returns through the presenter; cancel asks it to restore the frame state.
	 */
	@OnClick({R.id.btn_apply, R.id.btn_cancel})
	public void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.btn_apply:
				mPresenter.returnToFrameFragment();
				break;
			case R.id.btn_cancel:
				mPresenter.restoreFrameState();
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		this.itemLayouts.clear();
		super.onDestroyView();
	}

	/**
	 * Widths shrink only when the items do not fit. k is the whole number of default-width items
	 * per screen plus 0.5: for a 1080px screen and 200px items, 1080 / 200 = 5 by integer
	 * division, so k = 5.5; 15 items is not below 5.5, so each width becomes (int) (1080 / 5.5) =
	 * 196. With fewer items than k, the widths set in onViewCreated stay.
	 */
	private void applyItemWidths(List<View> itemViews) {
		int screenWidth = DimensionUtils.getScreenWidth(this.mContext);
		int itemCount = itemViews.size();
		// Whole items that fit the screen (integer division) plus half an item
		float k = screenWidth / this.getResources()
				.getDimensionPixelSize(R.dimen.frame_icon_item_layout_width)
				+ 0.5f;
		if (!(((float) itemCount) < k)) {
			int maxItemWidth = (int) (((float) screenWidth) / k);
			for (View itemView : itemViews) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView
						.getLayoutParams();
				params.width = maxItemWidth;
				itemView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Highlights the clicked column in white and greys the rest, taking its position as frameType;
	 * a view not found in itemLayouts leaves frameType unchanged, greys every column and re-sends
	 * the current type.
	 */
	public void onClick(View view) {
		int i = 0;
		for (LinearLayout layout : this.itemLayouts) {
			if (layout == view) {
				this.frameType = i;
				ImageView imageView = (ImageView) layout.getChildAt(0);
				imageView.setColorFilter(Color.rgb(255, 255, 255));
				((TextView) layout.getChildAt(1))
						.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				ImageView imageView = (ImageView) layout.getChildAt(0);
				imageView.setColorFilter(Color.rgb(85, 85, 85));
				((TextView) layout.getChildAt(1)).setTextColor(
						Color.parseColor("#555555"));
			}
			i++;
		}
		// Type 0 removes the frame by resetting position mode; any other type applies that frame
		// at the current frameScale.
		if (this.frameType == 0) {
			this.mPresenter.resetPositionMode(this.maxDisplaySize);
		} else {
			this.mPresenter.applyFrame(this.maxDisplaySize,
					this.frameType, this.frameScale);
		}
		updateSeekBar(frameType);
		LogUtils.info("TesterLog-Frame", frameType > 0 ? "选择Frame类型：" + frameType : "关闭Frame");
	}

	@Override
	public void setApplyEnabled(boolean enabled) {
		rootView.findViewById(R.id.btn_apply).setEnabled(enabled);
	}

	@Override
	public void showFrameOptions() {
		this.seekBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideFrameOptions() {
		this.seekBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hidden in background mode with a fixed ratio whatever the type; otherwise shown only for a
	 * real frame, with progress recomputed from frameScale.
	 */
	private void updateSeekBar(int frameType) {
		if (GraphicsManager.isBackgroundMode() && GraphicsManager.isFixedRatio()) {
			this.seekBar.setVisibility(View.INVISIBLE);
			return;
		}
		if (frameType > 0) {
			this.seekBar.setVisibility(View.VISIBLE);
			this.seekBar.setMax(20);
			int offset = UiUtils.computeOffset(this.frameScale);
			this.seekBar.setProgress(offset);
		} else {
			this.seekBar.setVisibility(View.INVISIBLE);
		}
	}
}
