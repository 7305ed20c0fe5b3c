/*
 * Runs the tattoo editing mode on top of the shared graphics items. Creating the presenter backs
 * up the items, and onCreate records the position mode and mask shape in AppPreferences and
 * straightens the background. The tool setters act on the current tattoo item and then re-render.
 * onDoneClick hands the items to ItemOperator to save, with this presenter passed as both
 * listeners, and the save callbacks onSaveStart and onFinishSavedPhotoGrid then close the mode.
 * onCancelClick and onBackPressed leave without saving. Both onBackPressed and
 * onFinishSavedPhotoGrid read the saved preferences back to restore the layout, and the saved flag
 * keeps onBackPressed from undoing the mode once a save has started.
 */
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
import com.jalralin.collagemaker.photoproc.graphicsitems.BackgroundItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemOperator;
import com.jalralin.collagemaker.util.ImageUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class TattooPresenter extends BasePresenter2<TattooView>
    implements ItemOperator.ItemTouchListener, ItemOperator.ItemSelectListener {

  /**
   * Set in onSaveStart when a real save begins; once true, onBackPressed skips turning tattoo mode
   * off and restoring the backed-up items. It is never reset for this presenter.
   */
  private boolean saved;

  /**
   * Backs up the items before tattoo mode changes them, so onBackPressed's restoreItems puts them
   * back; a presenter made while tattoos are being placed keeps the first backup.
   */
  public TattooPresenter() {
    if (isAvailable() && !GraphicsManager.isTattooActive()) {
      GraphicsManager.saveItems();
    }
  }

  @Override
  public final boolean onCreate(Intent intent, Bundle savedInstanceState, Bundle bundle) {
    super.onCreate(intent, savedInstanceState, bundle);
    // If the tattoo fragment is already showing, this returns before any mode or preference state
    // changes.
    if (view.isFragmentVisible(ImageTattooFragment.class)) {
      return false;
    }
    if (!isAvailable()) {
      return false;
    }

    GraphicsManager.setTattooMode(true);

    view.showToolbar();

    // These three preferences are what onBackPressed and onFinishSavedPhotoGrid read to put the
    // layout back; a mask index of 0 there means the position mode is restored instead of a mask
    // shape.
    AppPreferences.setPositionModeBeforeTattoo(context, GraphicsManager.getPositionMode());

    AppPreferences.setMaskShapeIndex(context, item.getMaskShapeIndex());

    AppPreferences.setMaskShapeScale(context, item.getMaskScale());

    // The background is cleared of rotation and flips and shifted by the negative of the selected
    // item's vertical offset, e.g. a selected item at translateY 40 puts the background at -40.
    // With no background item this step is skipped.
    final BackgroundItem gi = GraphicsManager.getBackgroundItem();

    if (gi != null) {
      gi.resetMatrix();
      gi.setRotation(0f);
      gi.setTranslateY(-item.getSelectedItem().getTranslateY());
      gi.setFlipHorizontal(false);
      gi.setFlipVertical(false);
      gi.updateMatrix();
    }
    // Lays the content out in position mode 1 for the session; the mode recorded above is the one
    // restored on exit.
    updatePositionMode(UiUtils.getContentRect(context), 1, true);

    //show panel
    view.showPanel();

    view.setSaveEnabled(true);
    view.setSelectedTab(1);

    return true;
  }

  /**
   * With no tattoo item, this only closes the fragment. Otherwise it saves the state of each
   * unfinished tattoo item, clears the selection and starts an ItemOperator save. It returns false
   * on both paths.
   */
  public final boolean onDoneClick() {
    if (!GraphicsManager.hasTattooItem()) {
      view.removeFragment(null);
    } else {
      final List<GraphicsItem> its = GraphicsItemManager.getInstance().items;
      for (final GraphicsItem it : its) {
        if (GraphicsManager.isTattooItem(it)) {
          final EffectTextureItem itr = (EffectTextureItem) it;
          // Only unfinished tattoo items get saveState; the cast relies on items accepted by
          // isTattooItem being EffectTextureItem instances.
          if (!itr.isFinished()) {
            it.saveState();
          }
        }
      }
      GraphicsManager.clearSelection();
      GraphicsManager.getSelectedItem().updateMatrix();

      view.setSelectedTab(1);

      final ItemOperator itemOperator = ItemOperator.getInstance(context);
      // ItemOperator.getInstance returns a shared operator, so its save path is set each time,
      // before save is called.
      itemOperator.setSavePath(ImageUtils.getTattooTempPath(context));

      //save
      itemOperator.save(this, this);
    }
    return false;
  }

  /**
   * Discards all tattoo items and the selection, then closes the fragment; this method itself
   * restores no layout and no backed-up items.
   */
  public final boolean onCancelClick() {
    GraphicsManager.removeTattooItems();
    GraphicsManager.clearSelection();
    view.setSelectedTab(1);

    view.removeFragment(null);
    return false;
  }

  /**
   * The size tool's rotate bar turns the tattoo about its centre.
   */
  public final void rotateTattoo(float degrees) {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    if (tattoo != null) {
      tattoo.rotate(degrees, tattoo.getCenterX(), tattoo.getCenterY());
      view.requestRender();
    }
  }

  /**
   * Opens the tattoo picker on the given sub type (1 tattoo, 2 muscle, 3 face, 4 accessories).
   */
  public final void addTattoo(int stickerSubType) {
    final Bundle args = new Bundle();
    args.putInt("STICKER_SUB_TYPE", stickerSubType);
    view.showFragment(TattooFragment.class, args, true, true);
  }

  /**
   * In erase mode touches on the tattoo draw eraser strokes instead of moving it.
   */
  public final void setEraseMode(boolean eraseMode) {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    if (tattoo != null) {
      tattoo.setEditable(eraseMode);
      if (eraseMode) {
        // Turning erase mode on starts a new path; turning it off leaves the existing paths in
        // place.
        tattoo.requestNewPath();
      }
      view.requestRender();
    }
  }

  /**
   * While the opacity bar is in use the handles are hidden.
   */
  public final void setOpacityMode(boolean opacityMode) {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    if (tattoo != null) {
      tattoo.setHandlesHidden(opacityMode);
      view.requestRender();
    }
  }

  /**
   * Reshaping drags the round edge handles.
   */
  public final void setReshapeMode(boolean reshapeMode) {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    if (tattoo != null) {
      tattoo.setCircleHandles(reshapeMode);
      view.requestRender();
    }
  }

  /**
   * Applies alpha to the current tattoo and re-renders; nothing happens when there is no tattoo.
   */
  public final void setTattooAlpha(float alpha) {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    if (tattoo != null) {
      tattoo.setAlpha(alpha);
      view.requestRender();
    }
  }

  /**
   * Removes the last eraser stroke; returns the strokes left, or -1 when there was none.
   */
  public final int undo() {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    final int result = tattoo != null ? tattoo.undo() : -1;
    // A render is requested even without a tattoo, when the result is -1.
    view.requestRender();
    return result;
  }

  /**
   * Puts the last undone stroke back; returns how many undone strokes remain.
   */
  public final int redo() {
    final EffectTextureItem tattoo = GraphicsManager.getTattooItem();
    // Without a tattoo this gives -1 and still requests a render.
    final int result = tattoo != null ? tattoo.redo() : -1;
    view.requestRender();
    return result;
  }

  /**
   * Acts only when no tattoo item is left and no save has started: it turns tattoo mode off,
   * restores the layout saved on entry, restores the backed-up items and shows the bottom bar. It
   * always returns true.
   */
  @Override
  public final boolean onBackPressed() {
    super.onBackPressed();
    if (!GraphicsManager.hasTattooItem()) {
      if (!saved) {
        GraphicsManager.setTattooMode(false);

        view.hideSaveDialog();

        final int positionModeTattoo =
            AppPreferences.getPositionModeBeforeTattoo(context);
        final Rect rect = UiUtils.getContentRect(context);
        final int index = AppPreferences.getMaskShapeIndex(context);
        final float scale = AppPreferences.getMaskShapeScale(context);
        // A saved mask index other than 0 brings back that shape at its saved scale; 0 falls back
        // to the saved position mode, e.g. index 0 with saved mode 3 restores mode 3.
        if (index != 0) {
          updateMaskShape(rect, index, scale);
        } else {
          updatePositionMode(rect, positionModeTattoo, false);
        }

        // Puts back the backup taken in the constructor, after the layout has been reset.
        GraphicsManager.restoreItems();
        //Bottom bar
        view.showBottomBar();
        view.setSelectedTab(1);
      }
    }
    return true;
  }

  @Override
  public final String getPresenterName() {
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
   * Only a true isSave marks the presenter saved and shows the save dialog with touch unlocked and
   * the fragment closed; a false isSave does nothing.
   */
  @Override
  public final void onSaveStart(final boolean isSave) {
    if (isSave) {
      saved = true;
      view.hideTopBar();
      view.showSaveDialog();
      view.showToolbar();
      view.setTouchLocked(false);
      view.removeFragment(null);
    }
  }

  /**
   * Result 0 removes the tattoo items; any other result shows the save-failed toast and leaves
   * them in place. In both cases tattoo mode is turned off, the saved layout is restored as in
   * onBackPressed, both tattoo fragments are removed and touch is locked; the backed-up items are
   * not restored here.
   */
  @Override
  public final void onFinishSavedPhotoGrid(final int result) {
    LogUtils.info("TattooPresenter", "onFinishSavedPhotoGrid result = " + result);
    if (result == 0) {
      GraphicsManager.removeTattooItems();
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
    view.removeFragment(ImageTattooFragment.class);
    view.removeFragment(TattooFragment.class);
    view.showTopBar();
    view.hideAd();
    view.hideSaveDialog();
    view.setTouchLocked(true);
  }
}
