/*
 * Animates a graphics item from its current scale ratio to a target ratio over 200 ms. In
 * ViewAnimator's fields, startX and startY hold the start and target ratios, and endX and endY
 * hold the item's original bounds centre. Each run computes one frame and reposts itself until
 * progress reaches 1. With applyToAll, the item also slides toward the view centre, and every
 * tattoo item is moved and scaled by the same amounts.
 */
package com.jalralin.collagemaker.photoproc.layout;

import android.graphics.RectF;
import android.view.View;

import com.jalralin.collagemaker.photoproc.gestures.GestureUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

public final class ScaleItemAnimationRunnable extends ViewAnimator {

  public ScaleItemAnimationRunnable(View view, GraphicsItem imageItem, float ratio,
      boolean applyToAll) {
    super(view, imageItem.getScaleRatio(), ratio, imageItem.getBounds().centerX(),
        imageItem.getBounds().centerY());
    mItem = imageItem;
    mApplyToAll = applyToAll;
    // The view centre is found by integer division before widening, so a 1081-pixel width gives
    // 540.
    mCenterX = view != null ? view.getWidth() / 2 : 0.0F;
    mCenterY = view != null ? view.getHeight() / 2 : 0.0F;
  }

  @Override
  public final void run() {
    if (mItem != null && view != null) {
      float progress = getProgress();
      // This is the factor relative to the current ratio, so frames do not compound. For example,
      // start 1.0, target 2.0 and progress 0.5 give an absolute 1.5; with a current ratio of 1.2
      // the factor is 1.25.
      float scale = (startX + (startY - startX) * progress) / mItem.getScaleRatio();
      RectF bounds = mItem.getBounds();
      // This is the wanted displacement from the original centre minus what has already been
      // applied. For example, endX 100, mCenterX 500, progress 0.5 and a current centre of 150
      // give 200 − 50 = 150.
      float currentOffSetX = progress * (mCenterX - endX) - (bounds.centerX() - endX);
      float currentOffSetY = progress * (mCenterY - endY) - (bounds.centerY() - endY);
      if (mApplyToAll) {
        mItem.translate(currentOffSetX, currentOffSetY);

        for (GraphicsItem item : GraphicsManager.getItems()) {
          if (GraphicsManager.isTattooItem(item)) {
            EffectTextureItem textureItem = (EffectTextureItem) item;
            textureItem.translate(currentOffSetX, currentOffSetY);
            textureItem.scale(scale, endX, endY);
            textureItem.getAdjustMatrix().postTranslate(currentOffSetX, currentOffSetY);
            textureItem.getAdjustMatrix().postScale(scale, scale, endX, endY);
          }
        }
      }

      // The scale always pivots on the original centre.
      mItem.scale(scale, endX, endY);
      view.invalidate();
      if (progress < 1.0F) {
        GestureUtils.postAnimation(view, this);
      }
    }
  }

  private GraphicsItem mItem;
  private boolean mApplyToAll = false;
  private float mCenterX;
  private float mCenterY;

  @Override
  protected final int getDuration() {
    return 200;
  }
}
