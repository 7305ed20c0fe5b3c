package com.jalralin.collagemaker.mvp.presenter;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Toast;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.mvp.tattoo.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemOperator;
import com.jalralin.collagemaker.util.ImageUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class TattooPresenter extends BasePresenter2<TattooView>
    implements ItemOperator.ItemTouchListener, ItemOperator.ItemSelectListener {

  private boolean saved;

  /**
   * Enters tattoo editing. Returns false without changing state when ImageTattooFragment is
   * already visible or the image is invalid.
   */
  @Override
  public final boolean onCreate(Intent intent, Bundle savedInstanceState, Bundle bundle) {
    super.onCreate(intent, savedInstanceState, bundle);
    if (view.isActivityVisible(ImageTattooFragment.class)) {
      return false;
    }
    if (!isImageValid()) {
      return false;
    }

    GraphicsManager.setTattooMode(true);

    view.showToolbar();

    // Snapshot layout state so onResume and onFinishSavedPhotoGrid can restore it after tattoo
    // mode ends.
    AppPreferences.setPositionModeBeforeTattoo(context, GraphicsManager.getPositionMode());

    AppPreferences.setMaskShapeIndex(context, gridContainer.getMaskShapeIndex());

    AppPreferences.setImageBgBlurLevel(context, gridContainer.getBlurLevel());

    final GraphicItem gi = GraphicsManager.getBackgroundItem();

    // Straighten the background item: no rotation or flips, offset to cancel the content item's
    // vertical translation.
    if (gi != null) {
      gi.resetMatrix();
      gi.setRotation(0f);
      gi.setTranslateY(-gridContainer.getContentItem().getTranslateY());
      gi.setFlipHorizontal(false);
      gi.setFlipVertical(false);
      gi.updateMatrix();
    }
    updatePositionMode(UiUtils.getContentRect(context), 1, true);

    //show panel
    view.showPanel();

    view.setSaveEnabled(true);
    view.setSelectedTab(1);

    return true;
  }

  /**
   * Always returns false. With no tattoo items it just closes; otherwise unfinished tattoo items
   * are finalised and selection cleared before saving.
   */
  public final boolean onDoneClick() {
    if (!GraphicsManager.hasTattooItems()) {
      view.openActivity(null);
    } else {
      final List<GraphicsItem> its = GraphicsManager.getInstance().items;
      for (final GraphicsItem it : its) {
        if (GraphicsManager.isTattooItem(it)) {
          final EffectTextureItem itr = (EffectTextureItem) it;
          if (!itr.isFinished()) {
            it.finishEditing();
          }
        }
      }
      GraphicsManager.clearSelection();
      GraphicsManager.getGridItem().updateMatrix();

      view.setSelectedTab(1);

      final ItemOperator itemOperator = ItemOperator.getInstance(context);
      itemOperator.setSavePath(ImageUtils.getTattooTempPath(context));

      //save
      itemOperator.save(this, this);
    }
    return false;
  }

  /**
   * Discards every tattoo item and closes without saving.
   */
  public final boolean onCancelClick() {
    GraphicsManager.removeTattooItems();
    GraphicsManager.clearSelection();
    view.setSelectedTab(1);

    view.openActivity(null);
    return false;
  }

  @Override
  public final boolean onResume() {
    super.onResume();
    // Restore only when nothing was added and no save has started; saved is set only in
    // onSaveStart.
    if (!GraphicsManager.hasTattooItems()) {
      if (!saved) {
        GraphicsManager.setTattooMode(false);

        view.hideSaveDialog();

        final int positionModeTattoo =
            AppPreferences.getPositionModeBeforeTattoo(context);
        final Rect rect = UiUtils.getContentRect(context);
        final int index = AppPreferences.getMaskShapeIndex(context);
        final float scale = AppPreferences.getMaskShapeScale(context);
        // A nonzero mask shape index takes precedence over the stored position mode.
        if (index != 0) {
          updateMaskShape(rect, index, scale);
        } else {
          updatePositionMode(rect, positionModeTattoo, false);
        }

        GraphicsManager.restoreItems();
        //Bottom bar
        view.showBottomBar();
        view.setSelectedTab(1);
      }
    }
    return true;
  }

  @Override
  public final String getTag() {
    return "TattooPresenter";
  }

  @Override
  public final String getFilePrefix() {
    return "BodyEditor_";
  }

  @Override
  public final String getSaveFolder() {
    return AppPreferences.getSavePath(context);
  }

  /**
   * Ignored unless isSave; setting saved keeps onResume from restoring the layout mid-save.
   */
  @Override
  public final void onSaveStart(final boolean isSave) {
    if (isSave) {
      saved = true;
      view.hideTopBar();
      view.showSaveDialog();
      view.showToolbar();
      view.setTouchLocked(false);
      view.openActivity(null);
    }
  }

  /**
   * A result of 0 merges the tattoo items; any other value shows a failure toast. Both paths leave
   * tattoo mode and restore the layout.
   */
  @Override
  public final void onFinishSavedPhotoGrid(final int result) {
    LogUtils.info("TattooPresenter", "onFinishSavedPhotoGrid result = " + result);
    if (result == 0) {
      GraphicsManager.mergeTattooItems();
    } else {
      Toast.makeText(context, R.string.save_failed, Toast.LENGTH_LONG).show();
    }

    GraphicsManager.setTattooMode(false);

    view.hideSaveDialog();
    final int positionModeTattoo =
        AppPreferences.getPositionModeBeforeTattoo(context);
    final Rect rect = UiUtils.getContentRect(context);
    final int index = AppPreferences.getMaskShapeIndex(context);
    final float scale1 = AppPreferences.getMaskShapeScale(context);
    if (index != 0) {
      updateMaskShape(rect, index, scale1);
    } else {
      updatePositionMode(rect, positionModeTattoo, false);
    }

    view.setSelectedTab(1);
    view.openActivity(ImageTattooFragment.class);
    view.openActivity(TattooFragment.class);
    view.showTopBar();
    view.hideAd();
    view.hideSaveDialog();
    view.setTouchLocked(true);
  }
}
