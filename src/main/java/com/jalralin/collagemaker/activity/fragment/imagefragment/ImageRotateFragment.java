/*
 * Lets the user rotate, zoom and nudge the selected grid image, sending each action to
 * ImageRotatePresenter. Dragging the scale bar passes its value to rotate, and the buttons route
 * through one click switch to reset, rotate by 90, zoom or move. onViewCreated puts the base
 * class's itemView into rotate mode with locked selection and a border, and onDestroyView releases
 * the presenter and clears those flags. updateRotation maps an item's rotation back onto the scale
 * bar. setSingleMode and setBottomLayoutBackground enable or grey out the zoom-in and zoom-out
 * buttons.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.RotateScaleBar;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.e.listener.ToolView;
import com.jalralin.collagemaker.presenter.ImageRotatePresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public class ImageRotateFragment
        extends BaseAttachFragment
    implements ToolView {

    @BindView(R.id.rotate_scalebar)
    RotateScaleBar mRotateScaleBar;
    @BindView(R.id.btn_zoomin)
    AppCompatImageView mBtnZoomIn;
    @BindView(R.id.btn_zoomout)
    AppCompatImageView mBtnZoomOut;
    @BindView(R.id.tv_rotate90)
    TextView mTvRotate90;

    /**
     * Nudge distance in pixels for the arrow buttons, 3dp converted in onViewCreated (9px at
     * density 3).
     */
    private int moveStep;
    /**
     * Becomes true on the first scale-bar change and is never set back to false in this class.
     */
    private boolean hasUserRotated;

    @Override
    protected BasePresenter createPresenter() {
        return new ImageRotatePresenter();
    }

    @Override
    protected Rect getContentRect(int w, int h) {
        int imageHeight = h - DimensionUtils.dpToPx(mContext, 180.0F);
        return new Rect(0, 0, w, imageHeight);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rotate_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != itemView) {
            itemView.setRotateMode(true);
            itemView.setLockSelection(true);
            itemView.setShowBorder(true);
        }
        UiUtils.setCapitalizedText(mTvRotate90, mContext);
        moveStep = DimensionUtils.dpToPx(mContext, 3.0F);
        // Posted so initPosition runs on a later pass of the main thread, after the bar has been
        // laid out.
        mRotateScaleBar.post(new Runnable() {
            @Override
            public void run() {
                mRotateScaleBar.initPosition();
            }
        });
        mRotateScaleBar.setOnScaleChangeListener(new RotateScaleBar.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(float scale, float diff) {
                // The bar's scale is passed straight to rotate; diff is not used.
                if (!hasUserRotated) {
                    hasUserRotated = true;
                }
                ((ImageRotatePresenter) mPresenter).rotate(scale);
            }
        });
    }

    @OnClick({R.id.btn_zoomin, R.id.btn_zoomout, R.id.btn_up, R.id.btn_down, R.id.btn_left, R.id.btn_right, R.id.btn_reset, R.id.btn_rotate90})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                LogUtils.log("ImageRotateFragment", "点击重置");
                ((ImageRotatePresenter) mPresenter).reset();
                // After reset, the bar is moved back to 0 so it matches the item.
                mRotateScaleBar.setProgress(0.0F);
                break;
            case R.id.btn_rotate90:
                LogUtils.log("ImageRotateFragment", "点击旋转90度");
                ((ImageRotatePresenter) mPresenter).rotate(90.0F);
                break;
            case R.id.btn_zoomin:
                LogUtils.log("ImageRotateFragment", "点击放大");
                ((ImageRotatePresenter) mPresenter).zoom(1.05f);
                break;
            case R.id.btn_zoomout:
                LogUtils.log("ImageRotateFragment", "点击缩小");
                ((ImageRotatePresenter) mPresenter).zoom(0.952381F);
                break;
            case R.id.btn_up:
                LogUtils.log("ImageRotateFragment", "点击上移");
                ((ImageRotatePresenter) mPresenter).move(0.0F, -moveStep);
                break;
            case R.id.btn_down:
                LogUtils.log("ImageRotateFragment", "点击下移");
                ((ImageRotatePresenter) mPresenter).move(0.0F, moveStep);
                break;
            case R.id.btn_left:
                LogUtils.log("ImageRotateFragment", "点击左移");
                ((ImageRotatePresenter) mPresenter).move((float) -moveStep, 0.0F);
                break;
            case R.id.btn_right:
                LogUtils.log("ImageRotateFragment", "点击右移");
                ((ImageRotatePresenter) mPresenter).move((float) moveStep, 0.0F);
                break;
            default:
                break;
        }
    }

    public void updateRotation(GridImageItem currentGraphicItem) {
        if (null != currentGraphicItem) {
            // The position matrix is refreshed first, and the rotation is read after it.
            currentGraphicItem.refreshPositionMatrix();
            float endRotation = currentGraphicItem.getRotation();
            float valueOfProgress;
            // Java's % keeps the sign of the dividend. For example, 130 gives 40 and stays 40,
            // while 80 gives 80 and becomes -10. A negative angle passes through unchanged, so -80
            // stays -80.
            valueOfProgress = endRotation % 90;
            if (valueOfProgress > 45) {
                valueOfProgress -= 90;
            }
            mRotateScaleBar.setProgress(valueOfProgress);
        }
    }

    @Override
    protected String getFragmentName() {
        return "ImageRotateFragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.log("ImageRotateFragment", "onDestroyView");
        ((ImageRotatePresenter) mPresenter).release();
        setItemViewEditable(false);
        if (null != itemView) {
            itemView.setRotateMode(false);
            // Swap mode is cleared along with the modes set in onViewCreated.
            itemView.setSwapMode(false);
            itemView.setLockSelection(false);
            itemView.setShowBorder(false);
        }
    }

    @OnClick(R.id.btn_apply)
    public void onClickBtnApply(View v) {
        // Apply only removes the fragment; there is no cancel path, so the edits stay on the item.
        FragmentFactory.removeFragment(mActivity, ImageRotateFragment.class);
        LogUtils.log("TesterLog-Filter", "点击旋转页Apply按钮");
    }

    @Override
    public void setSingleMode(boolean isSingle) {
        // Nothing happens when the view is gone or the button already has the wanted state.
        // Enabled is drawn dark grey (72) and disabled light grey (174).
        if (mBtnZoomIn == null || mBtnZoomIn.isEnabled() == isSingle) {
            return;
        }
        mBtnZoomIn.setEnabled(isSingle);
        mBtnZoomIn.setColorFilter(isSingle ? Color.rgb(72, 72, 72) : Color.rgb(174, 174, 174));

    }

    @Override
    public void setBottomLayoutBackground(boolean b) {
        // Same pattern as setSingleMode, but applied to the zoom-out button.
        if (mBtnZoomOut == null || mBtnZoomOut.isEnabled() == b) {
            return;
        }

        mBtnZoomOut.setEnabled(b);
        mBtnZoomOut.setColorFilter(b ? Color.rgb(72, 72, 72) : Color.rgb(174, 174, 174));
    }
}
