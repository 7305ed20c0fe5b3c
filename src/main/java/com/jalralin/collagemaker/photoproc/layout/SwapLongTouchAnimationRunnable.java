/*
 * Animates the translucent copy of a grid image that is picked up by a long press. Over 400 ms it
 * grows from its scale ratio to 1.3 times that ratio, around the centre of its display rect. On
 * the first frame it is shifted by half the size difference between the drawing view and the
 * target view. Each frame scales the item, keeps mPreviousRect and the item's display rect in
 * step, and invalidates both views. It reposts itself until progress reaches 1.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.gestures.GestureUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public final class SwapLongTouchAnimationRunnable extends ViewAnimator {

  public SwapLongTouchAnimationRunnable(View poolView, View weightView,
      GridImageItem selectedItem, TranslucentImageItem swapItem) {
    // startX and startY carry the start and final scale ratios. endX and endY are the display-rect
    // centre, which run never reads.
    super(poolView, swapItem.getScaleRatio(), swapItem.getScaleRatio() * 1.3F,
        swapItem.getDisplayRect().centerX(), swapItem.getDisplayRect().centerY());
    mTempMatrix = new Matrix();
    mInitialized = false;
    mPreviousRect = new RectF();
    mTargetView = weightView;
    mSelectedItem = selectedItem;
    mSwapItem = swapItem;
    mPreviousRect.set(swapItem.getDisplayRect());
  }

  @Override
  public final void run() {
    String tag = "SwapLongTouchAnimationRunnable";
    if (GraphicsManager.isTranslucentImageItem(mSwapItem) && view != null && mTargetView != null
        && GraphicsManager.isGridImageItem(mSelectedItem)) {
      mTempMatrix.reset();
      float progress = getProgress();
      // This factor is relative to the current ratio. For example, 1.0 growing to 1.3 at progress
      // 0.5 gives 1.15; with a current ratio of 1.1 the factor is about 1.045.
      float scale = (startX + (startY - startX) * progress) / mSwapItem.getScaleRatio();
      if (!mInitialized) {
        // Align the item with the target view once, on the first frame
        mInitialized = true;
        // This centres the target view inside the drawing view. A width of 1080 against 1000 gives
        // an offsetX of 40.
        float offsetX = (view.getWidth() - mTargetView.getWidth()) / 2.0F;
        float offsetY = (view.getHeight() - mTargetView.getHeight()) / 2.0F;
        LogUtils.e(tag, "offsetX=" + offsetX + ", offsetY=" + offsetY);
        mPreviousRect.offset(offsetX, offsetY);
        mSwapItem.getTransformMatrix().postTranslate(offsetX, offsetY);
        LogUtils.e(tag,
            "mPreviousDisplayRectF=" + mPreviousRect + ", mSelectedRect=" + mSelectedItem
                .getDisplayRect());
      }

      // The pivot is the tracked rect's centre, so the item grows in place. The mapped rect is
      // written back so that the next frame's pivot and the item's display rect agree.
      float centerX = mPreviousRect.centerX();
      float centerY = mPreviousRect.centerY();
      mSwapItem.scale(scale, centerX, centerY);
      mTempMatrix.postScale(scale, scale, centerX, centerY);
      RectF rect = new RectF();
      mTempMatrix.mapRect(rect, mPreviousRect);
      mPreviousRect.set(rect);
      mSwapItem.getDisplayRect().set(rect);
      view.invalidate();
      mTargetView.invalidate();
      if (progress < 1.0F) {
        GestureUtils.postAnimation(view, this);
      }
    }
  }

  private Matrix mTempMatrix;
  private boolean mInitialized;
  private RectF mPreviousRect;
  private View mTargetView;
  private GridImageItem mSelectedItem;
  private TranslucentImageItem mSwapItem;

  @Override
  protected final int getDuration() {
    return 400;
  }
}
