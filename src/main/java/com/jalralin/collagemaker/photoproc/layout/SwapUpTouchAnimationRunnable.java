/*
 * Animates a dropped translucent swap item back onto the selected grid item. Over 300 ms its
 * centre moves from where it started to the selected item's centre, and its scale moves from its
 * own ratio to the selected item's ratio. The target rect is shifted once, on the first frame,
 * into the drawing view's coordinates. On the final frame the translucent item is removed from
 * GraphicsManager and the selection is cleared.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.gestures.GestureUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TranslucentImageItem;

public final class SwapUpTouchAnimationRunnable extends ViewAnimator {

  public SwapUpTouchAnimationRunnable(View poolView, View weightView,
      GridImageItem selectedItem, TranslucentImageItem swapItem) {
    // startX and startY are the swap and selected scale ratios, and endX and endY are the selected
    // item's centre.
    super(poolView, swapItem.getScaleRatio(), selectedItem.getScaleRatio(),
        selectedItem.getDisplayRect().centerX(), selectedItem.getDisplayRect().centerY());
    mTempMatrix = new Matrix();
    mInitialized = false;
    mCurrentRect = new RectF();
    mTargetRect = new RectF();
    // The fixed start centre; every frame's offset is measured from this point.
    mPivotX = swapItem.getDisplayRect().centerX();
    mPivotY = swapItem.getDisplayRect().centerY();
    mTargetView = weightView;
    mSelectedItem = selectedItem;
    mSwapItem = swapItem;
    mTargetRect.set(selectedItem.getDisplayRect());
    mCurrentRect.set(swapItem.getDisplayRect());
  }

  @Override
  public final void run() {
    if (GraphicsManager.isTranslucentImageItem(mSwapItem) && view != null && mTargetView != null
        && GraphicsManager.isGridImageItem(mSelectedItem)) {
      mTempMatrix.reset();
      float progress = getProgress();
      float scale = (startX + (startY - startX) * progress) / mSwapItem.getScaleRatio();
      if (!mInitialized) {
        // Align the target rect with the target view once, on the first frame
        mInitialized = true;
        // This uses the same centring offset as the long-press animation, but here it is applied
        // to the destination rect.
        float offsetX = (view.getWidth() - mTargetView.getWidth()) / 2.0F;
        float offsetY = (view.getHeight() - mTargetView.getHeight()) / 2.0F;
        mTargetRect.offset(offsetX, offsetY);
      }

      RectF currentRect = mSwapItem.getDisplayRect();
      // This is the wanted displacement minus the displacement already applied. For example, a
      // pivot of 200, a target of 400, progress 0.25 and a current centre of 230 give 50 − 30 =
      // 20, which moves the centre to 250.
      float currentOffSetX = progress * (mTargetRect.centerX() - mPivotX) - (currentRect
          .centerX() - mPivotX);
      float currentOffSetY = progress * (mTargetRect.centerY() - mPivotY) - (currentRect
          .centerY() - mPivotY);
      mSwapItem.translate(currentOffSetX, currentOffSetY);
      mSwapItem.scale(scale, currentRect.centerX(), currentRect.centerY());
      // mCurrentRect is moved and scaled separately, then copied into the item's display rect.
      mCurrentRect.offset(currentOffSetX, currentOffSetY);
      mTempMatrix.postScale(scale, scale, currentRect.centerX(), currentRect.centerY());
      RectF rect = new RectF();
      mTempMatrix.mapRect(rect, mCurrentRect);
      mCurrentRect.set(rect);
      mSwapItem.getDisplayRect().set(rect);
      if (progress < 1.0F) {
        GestureUtils.postAnimation(view, this);
      }

      // The last frame does not repost. It removes the drag copy and clears the selection so that
      // nothing stays highlighted.
      if (progress >= 1.0F) {
        GraphicsManager.removeTranslucentItem(mSwapItem);
        GraphicsManager.setSelectedItem((GraphicsItem) null);
        mTargetView.invalidate();
        LogUtils.e("SwapUpTouchAnimationRunnable",
            "Finished delete TranslucentImageItem-swap up touch animation");
      }
      view.invalidate();
    }
  }

  private Matrix mTempMatrix;
  private boolean mInitialized;
  private RectF mCurrentRect;
  private RectF mTargetRect;
  private float mPivotX;
  private float mPivotY;
  private View mTargetView;
  private GridImageItem mSelectedItem;
  private TranslucentImageItem mSwapItem;

  @Override
  protected final int getDuration() {
    return 300;
  }
}
