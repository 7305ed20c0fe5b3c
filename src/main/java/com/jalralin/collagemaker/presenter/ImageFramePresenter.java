/*
 * Edits the collage container's frame shape, background and image position mode from the frame
 * screen, and keeps a snapshot so the edits can be undone. The constructor saves item state and
 * copies ratio, position mode, blur level, background mode and colour, frame shape, mask scale and
 * the saved background pair into fields. restoreFrameState writes that snapshot back, while
 * returnToFrameFragment keeps the edits by saving state again. applyFrame and changeFrameStatus
 * set the mask shape and scale, and zoomImage rescales the selected image. The ZoomCurve,
 * configured from the image's scales, turns zoom indexes into scales.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.Rect;
import android.os.Bundle;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFrameFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.ShapeView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.rotation.ZoomCurve;
import com.jalralin.collagemaker.util.UiUtils;

public final class ImageFramePresenter extends BasePresenter2<ShapeView>
{
  /**
   * Configured from max scale divided by current scale and the base scale; getRatioForIndex reads
   * it.
   */
  private ZoomCurve frameHelper;
  private int previousBackgroundMode;
  private int previousBlurLevel;
  private int previousFrameShape;
  private float previousMaskScale;
  /**
   * Holds the saved background mode from GraphicsManager, not an offset; restoreFrameState writes
   * it back through saveBackground.
   */
  private int previousOffsetX;
  /**
   * Holds the saved background colour, paired with previousOffsetX.
   */
  private int previousOffsetY;
  private int previousPositionMode;
  private float previousRatio;
  private int previousStyle;

  public ImageFramePresenter()
  {
    ZoomCurve localZoomCurve = new ZoomCurve();
    this.frameHelper = localZoomCurve;
    GridImageItem localGraphicItem;
    // When unavailable, every snapshot field keeps its default of zero and the curve stays
    // unconfigured.
    if (!isAvailable())
    {
      LogUtils.log("ImageFramePresenter", "get containerItem failed!");
      return;
    }
    this.item.saveState();
    this.previousPositionMode = GraphicsManager.getPositionMode();
    this.previousBlurLevel = GraphicsManager.getBlurBgStyle();
    this.previousBackgroundMode = GraphicsManager.getBackgroundMode();
    this.previousStyle = this.item.getBackgroundColor();
    this.previousFrameShape = GraphicsManager.getFrameShape();
    this.previousMaskScale = GraphicsManager.getMaskScale();
    this.previousRatio = GraphicsManager.getRatio(this.context, GraphicsManager.isBackgroundMode());
    this.previousOffsetX = GraphicsManager.getSavedBackgroundMode(this.context);
    this.previousOffsetY = GraphicsManager.getSavedBackgroundColor(this.context);
    localGraphicItem = GraphicsManager.getSelectedItem();
    if (GraphicsManager.isValidItem(localGraphicItem))
    {
      localZoomCurve= this.frameHelper;
      // For example, a max scale of 4 and a current scale of 2 give 2.
      double d1= localGraphicItem.getMaxScale() / localGraphicItem.getScale();
      float f1 = localGraphicItem.getBaseScale();
      localZoomCurve.configure((float)d1, f1);
      return;
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    // previousStyle and the saved background pair are not stored, so after a restore they keep
    // their constructor values.
    paramBundle.putFloat("mPreviousRatio", this.previousRatio);
    paramBundle.putInt("mPreviousBlurLevel", this.previousBlurLevel);
    paramBundle.putInt("mPreviousBackgroundMode", this.previousBackgroundMode);
    paramBundle.putInt("mPreviousPositionMode", this.previousPositionMode);
    paramBundle.putInt("mPreviousFrameShape", this.previousFrameShape);
    paramBundle.putFloat("mPreviousMaskScale", this.previousMaskScale);
  }

  @Override
  public final boolean onBackPressed()
  {
    return super.onBackPressed();
  }

  @Override
  public final void onRestoreInstanceState(Bundle paramBundle)
  {
    super.onRestoreInstanceState(paramBundle);
    // Defaults apply when a key is absent: ratio 1, blur 2, background mode 4, position mode 1,
    // shape -1 and mask scale 1.
    this.previousRatio = paramBundle.getFloat("mPreviousRatio", 1.0F);
    this.previousBlurLevel = paramBundle.getInt("mPreviousBlurLevel", 2);
    this.previousBackgroundMode = paramBundle.getInt("mPreviousBackgroundMode", 4);
    this.previousPositionMode = paramBundle.getInt("mPreviousPositionMode", 1);
    this.previousFrameShape = paramBundle.getInt("mPreviousFrameShape", -1);
    this.previousMaskScale = paramBundle.getFloat("mPreviousMaskScale", 1.0F);
  }

  public final void resetPositionMode(Rect paramRect)
  {
   
    // Starts at the previous ratio, which is kept for the rect in every mode except 7.
    float f1 = previousRatio;
    if(!isAvailable())
      return;
    // Any mode other than 7 becomes 1 and reapplies the saved background. A value of -1 means
    // nothing was saved, and the colour is applied only when a mode was saved.
    if(previousPositionMode != 7)
    {
      previousPositionMode = 1;
      int width = GraphicsManager.getSavedBackgroundMode(context);
      int height = GraphicsManager.getSavedBackgroundColor(context);
      if(width != -1)
      {
        item.setBackgroundMode(width);    
        if(height != -1)
        { 
          item.setBackgroundColor(height);
        }
      } 
    }
    // The mode is applied and also persisted to preferences.
    applyPositionMode(previousPositionMode);
    AppPreferences.setImagePositionMode(context, previousPositionMode);
    if(previousPositionMode == 7)
    {
      GridImageItem graphicItem = GraphicsManager.getSelectedItem();
      if(GraphicsManager.isValidItem(graphicItem))
      {
        // An image of 1200x800 gives 1.5; rotated by 90 degrees it gives about 0.667.
        f1 = (float)graphicItem.getImageWidth() / graphicItem.getImageHeight();
        // Swap the ratio when the image is rotated by 90 or 270 degrees
        if(graphicItem.getRotation() % 180.0F != 0.0F)
          f1 = 1.0F / f1;
      }
      else
      {
        f1 = 1.0F;
      }

    }
    else
    {
      float f2 = previousRatio;
      boolean mode = GraphicsManager.isBackgroundMode();
      // Outside mode 7, the previous ratio is written back to GraphicsManager.
      GraphicsManager.setRatio(context, f2, mode);
    }
    // The rect is shrunk to the ratio inside a 30 dp margin before the display is adjusted.
    paramRect = UiUtils.fitRectToRatioWithMargin(paramRect, f1, DimensionUtils.dpToPx(context, 30.0F));
    adjustDisplay(paramRect);
    view.requestRender();
    
  }

  public final void changeFrameStatus(int paramInt, float paramFloat)
  {
    if (!isAvailable())
    {
      LogUtils.log("ImageFramePresenter", "changeImageFrameStatus failed!");
      return;
    }
    // A positive shape forces mode 2 unless the item is already in mode 2 and its current scale
    // matches frameScale times baseScale within 1e-5. Shape 0 or below keeps the mode.
    if ((paramInt > 0) && ((this.item.getPositionMode() != 2) || (Math.abs(this.item.getMaskScale() * this.item.getSelectedItem().getBaseScale() - this.item.getSelectedItem().getScale() * this.item.getSelectedItem().getBaseScale()) > 1.0E-005D)))
      this.item.setPositionMode(2);
    // Shape and scale are set first, then the transform is reset, and only then is the item scaled
    // to the frame scale, so the new scale starts from an untransformed item.
    this.item.setMaskShape(paramInt);
    this.item.setMaskScale(paramFloat);
    this.item.setBackgroundColor(this.item.getBackgroundColor());
    this.item.getSelectedItem().resetTransform();
    GridContainerItem.setItemScale(this.item.getSelectedItem(), paramFloat);
    GraphicsManager.setEdited(true);
    // Every change disables the apply action and hides the frame options.
    this.view.setApplyEnabled(false);
    this.view.hideFrameOptions();
    this.view.requestRender();
  }

  public final float getRatioForIndex(int paramInt)
  {
    return this.frameHelper.computeScale(paramInt);
  }

  @Override
  public final String getPresenterName()
  {
    return "ImageFramePresenter";
  }

  public final void applyFrame(Rect paramRect, int paramInt, float paramFloat)
  {
    // This does nothing without a rect. Ratio is forced to 1, and mode 7 drops to
    // 1 with its transform reset.
    if (paramRect != null)
    {
      GraphicsManager.setRatio(this.context, 1.0F, GraphicsManager.isBackgroundMode());
      paramRect = UiUtils.fitRectToRatioWithMargin(paramRect, 1.0F, DimensionUtils.dpToPx(this.context, 30.0F));
      if (this.item.getPositionMode() == 7)
      {
        AppPreferences.setImagePositionMode(this.context, 1);
        this.item.setPositionMode(1);
        this.item.getSelectedItem().resetTransform();
      }
      // The background is saved only while none is stored, so the background from before the first
      // frame survives repeated frames.
      if (GraphicsManager.isBackgroundUnset())
        GraphicsManager.saveBackground(this.context, this.item.getBackgroundMode(), this.item.getBackgroundColor());

      GraphicsManager.setEdited(true);
      this.item.setBackgroundColor(-1);
      this.item.setBackgroundMode(4);
      
      // Display is adjusted to the square rect before the frame status is applied.
      adjustDisplay(paramRect);
      
      changeFrameStatus(paramInt, paramFloat);
      GridImageItem localGraphicItem = GraphicsManager.getSelectedItem();
      if (GraphicsManager.isValidItem(localGraphicItem))
      {
        // Curve is reconfigured because changeFrameStatus changed the image's scale.
        float f = (float)(localGraphicItem.getMaxScale() / localGraphicItem.getScale());
        frameHelper.configure(f, localGraphicItem.getBaseScale());
      }
      view.setSelectedTab(3);
      
      return;
    }
  }

  public final boolean restoreFrameState()
  {
    // Requires an available item and an attached view; otherwise nothing is restored and false is
    // returned.
    if ((isAvailable()) && (this.view != null))
    {
      GraphicsManager.setPositionMode(this.previousPositionMode);
      GraphicsManager.setRatio(this.context, this.previousRatio, GraphicsManager.isBackgroundMode());
      if (GraphicsManager.hasFrame())
        this.view.showFrameOptions();
      else
        this.view.hideFrameOptions();
      // If the background mode changed, mode and blur are restored. Only when the mode is
      // unchanged is the colour compared and restored.
      if (this.previousBackgroundMode != GraphicsManager.getBackgroundMode())
      {
        GraphicsManager.setBackgroundMode(this.previousBackgroundMode);
        GraphicsManager.setBlurLevel(this.previousBlurLevel);
        GraphicsManager.applyBackground();
      }
      else if (this.previousStyle != this.item.getBackgroundColor())
      {
        this.item.setBackgroundColor(this.previousStyle);
        GraphicsManager.applyBackground();
      }
      // Shape or mask scale differences go through changeFrameStatus, which also marks the collage
      // edited.
      if ((this.previousFrameShape != GraphicsManager.getFrameShape()) || (this.previousMaskScale != GraphicsManager.getMaskScale()))
        changeFrameStatus(this.previousFrameShape, this.previousMaskScale);
      // Without a frame the saved background is cleared to -1, -1; with one, the snapshot pair is
      // saved back.
      if (!GraphicsManager.hasFrame())
        GraphicsManager.saveBackground(this.context, -1, -1);
      else
        GraphicsManager.saveBackground(this.context, this.previousOffsetX, this.previousOffsetY);
      // Only mode 7 recomputes the display rect from the content rect and the image's aspect
      // ratio.
      if (this.previousPositionMode == 7)
      {
        Rect localRect = UiUtils.getContentRect(this.context);
        int i = this.previousPositionMode;
        applyPositionMode(i);
        if (i == 7)
        {
          GridImageItem localGraphicItem = GraphicsManager.getSelectedItem();
          if (GraphicsManager.isValidItem(localGraphicItem))
          {
            float ratio = (float)localGraphicItem.getImageWidth() / localGraphicItem.getImageHeight();
            // Swap the ratio when the image is rotated by 90 or 270 degrees
            if (localGraphicItem.getRotation() % 180.0F != 0.0F)
              ratio = 1.0F / ratio;
            Rect rect = UiUtils.fitRectToRatioWithMargin(localRect, ratio, DimensionUtils.dpToPx(this.context, 30.0F));
            adjustDisplay(rect);
          }
        }
      }
      view.removeFragment(ImageFrameFragment.class);
      view.requestRender();
      return true;
    }
    return false;
  }

  public final boolean returnToFrameFragment()
  {
    if ((isAvailable()) && (this.view != null))
    {
      // Saving state makes the current edits the new baseline instead of undoing them.
      this.item.saveState();
      this.view.removeFragment(ImageFrameFragment.class);
      return true;
    }
    return false;
  }

  public final void zoomImage(float paramFloat)
  {
    if (!isAvailable())
    {
      LogUtils.log("ImageFramePresenter", "changeImageZoomIn failed!");
      return;
    }
    GridImageItem localGraphicItem = this.item.getSelectedItem();
    if (localGraphicItem != null)
    {
      // Mode 7 is dropped to 1 before the transform is reset, so it then takes the direct-scale
      // branch.
      if (7 == localGraphicItem.getPositionMode())
        localGraphicItem.setPositionMode(1);
      localGraphicItem.resetTransform();
      
      // In mode 2 the requested zoom is divided by the base scale; for example 3 with base 1.5
      // gives 1.5. Other modes use the value directly.
      if (localGraphicItem.getPositionMode() == 2)
      {
        localGraphicItem.setScale(paramFloat / localGraphicItem.getBaseScale() / 1);
      }
      else{
        localGraphicItem.setScale(paramFloat / 1);
        
      }
      // Background item is rebuilt after the scale change, then a render is requested.
      item.initBackgroundItem();
      view.requestRender();
      
    }
  }
}
