/*
 * Presenter base for editing screens whose view is an ImageEditView: it keeps the
 * GridContainerItem from GraphicsItemManager and turns ratios and position modes into a display
 * rectangle. Most changes take one path: alter the container or selected image, compute a rect
 * with fitRect inside a content area, pass it to DisplayAdjustHelper through adjustDisplay with
 * this presenter as its SizeChangeListener, then ask the view to render. isAvailable is the guard
 * everywhere; it fetches the container again while missing, and loadImages clears it so the newly
 * loaded one is picked up.
 */
package com.jalralin.collagemaker.mvp.base;

import android.graphics.PointF;
import android.graphics.Rect;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridContainerItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.photoproc.layout.DisplayAdjustHelper;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.view.base.ImageEditView;

import java.util.ArrayList;

/**
 * Base of the editor presenters: holds the collage container and fits the picture into the area
 * the screen leaves for it.
 */
public abstract class BasePresenter2<V extends ImageEditView> extends BasePresenter<V>
        implements DisplayAdjustHelper.SizeChangeListener {

    /**
     * Null before a collage is loaded and from the start of loadImages; reach it through
     * isAvailable or getSelectedImage.
     */
    protected GridContainerItem item;

    public BasePresenter2() {
        item = GraphicsItemManager.getInstance().getGridContainer();
    }

    /**
     * True when the collage container exists; it is looked up again while still missing, because
     * a presenter may be created before the images are loaded.
     */
    public boolean isAvailable() {
        if (item == null) {
            item = GraphicsItemManager.getInstance().getGridContainer();
        }
        return item != null;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Runs as the size listener handed to DisplayAdjustHelper in adjustDisplay and passes the
        // size on to the view.
        view.setPreviewSize(width, height);
    }

    public void adjustDisplay(Rect displayRect) {
        // A new helper on every call, with this presenter as its size listener.
        DisplayAdjustHelper.create(context, this).adjustToDisplay(displayRect);
    }

    public void updateDisplay(Rect displayRect, float scale) {
        LogUtils.log(getPresenterName(), "updateDisplay: rect=" + displayRect + ", scale=" + scale);
        adjustDisplay(displayRect);
        view.requestRender();
    }

    /**
     * Fits the whole content area to the given ratio again, as when a panel that took part of the
     * screen closes.
     */
    public void updateScale(float scale) {
        updateDisplay(fitRect(UiUtils.getContentRect(context), scale), scale);
    }

    /**
     * Puts the image into a position mode (1 fit, 2 fill, 7 original ratio) and fits the preview
     * to it. A temporary change is not written to the preferences.
     */
    public void updatePositionMode(Rect contentRect, int positionMode, boolean temporary) {
        // Calls getCropRect with apply set and drops the rect; with no container or a null
        // contentRect only the render request happens.
        getCropRect(contentRect, positionMode, temporary, true);
        view.requestRender();
    }

    /**
     * Same as updatePositionMode, returning the fitted rect (null without a container); the
     * display is adjusted to it only when apply is set.
     */
    public Rect getCropRect(Rect contentRect, int positionMode, boolean temporary, boolean apply) {
        if (!isAvailable() || contentRect == null) {
            return null;
        }
        // The mode is applied before the ratio is read, because getPositionRatio looks at the
        // selected image for mode 7.
        applyPositionMode(positionMode);
        if (!temporary) {
            AppPreferences.setImagePositionMode(context, positionMode);
        }
        Rect rect = fitRect(contentRect, getPositionRatio(positionMode));
        if (apply) {
            adjustDisplay(rect);
        }
        return rect;
    }

    /**
     * Only a single picture has a position mode; a collage keeps its cells as they are.
     */
    public void applyPositionMode(int positionMode) {
        if (isAvailable() && item.isSingleGrid()) {
            item.setPositionMode(positionMode);
            item.refreshPositionMatrix();
        }
    }

    public void updateMaskShape(Rect contentRect, int maskShapeIndex, float maskScale) {
        if (!isAvailable()) {
            return;
        }
        item.setMaskShape(maskShapeIndex);
        item.setMaskScale(maskScale);
        // Keeps the ratio of the current position mode, so only the mask changes.
        adjustDisplay(fitRect(contentRect, getPositionRatio(item.getPositionMode())));
        view.requestRender();
    }

    public boolean apply() {
        return true;
    }

    /**
     * Loads the pictures into the collage sized to rect. A view that listens to the loading itself
     * gets the callbacks; any other view is told through the edit-view contract.
     */
    public void loadImages(ArrayList<String> paths, Rect rect, PointF[][] cells, ISCropFilter cropFilter,
                           boolean keepLayout) {
        PhotoGridManager manager = PhotoGridManager.getInstance(context);
        manager.setCropFilter(cropFilter);
        manager.updateSize(rect.width(), rect.height());
        // Cleared so isAvailable fetches the new container once loading finishes.
        item = null;
        // A view that implements GridLoadListener gets the loader's callbacks itself, and all the
        // work of the anonymous listener below is then skipped.
        PhotoGridManager.GridLoadListener listener = view instanceof PhotoGridManager.GridLoadListener
                ? (PhotoGridManager.GridLoadListener) view : new PhotoGridManager.GridLoadListener() {
            @Override
            public void onStart(int totalTask) {
                view.showLoading();
            }

            @Override
            public void onProgress(int progress) {
                view.setPageIndex(progress);
            }

            @Override
            public void onFinished() {
                // Called for its side effect: it picks up the freshly loaded container before
                // updatePositionMode needs it.
                isAvailable();
                if (!keepLayout) {
                    // The preview takes the picture's ratio inside the area it was loaded into; a
                    // single picture takes the position mode the editor stored (7 on a fresh start)
                    updatePositionMode(rect, GraphicsManager.isBackgroundMode()
                            ? GraphicsManager.getPositionModeValue() : GraphicsManager.getPositionMode(), true);
                    // The load's own layout is no change to the picture
                    GraphicsManager.setDoodleChanged(false);
                }
                view.hideLoading();
                view.requestRender();
                view.showToolbar();
            }

            @Override
            public void setSingleMode(boolean singleMode) {
                view.setToolsSingleMode(singleMode);
            }
        };
        manager.loadPhotoGrid(paths, cells, false, keepLayout, listener);
    }

    public void applyRatio(float ratio) {
        // Stores the ratio with the current position mode, then fits the whole content area to it.
        GraphicsManager.setRatio(context, ratio, GraphicsManager.getPositionMode());
        updateDisplay(fitRect(UiUtils.getContentRect(context), ratio), ratio);
    }

    public void rotate(float degrees) {
        GridImageItem image = getSelectedImage();
        if (image != null) {
            // Turns about the image's own centre.
            image.rotate(degrees, image.getCenterX(), image.getCenterY());
            view.requestRender();
        }
    }

    public void flipHorizontal() {
        GridImageItem image = getSelectedImage();
        if (image != null) {
            image.setFlipHorizontal(!image.isFlippedHorizontally());
            // The flip flag shows only after the position matrix is rebuilt.
            image.refreshPositionMatrix();
            view.requestRender();
        }
    }

    public void flipVertical() {
        GridImageItem image = getSelectedImage();
        if (image != null) {
            image.setFlipVertical(!image.isFlippedVertically());
            image.refreshPositionMatrix();
            view.requestRender();
        }
    }

    /**
     * Removes the selected picture from the collage and lays the remaining ones out again.
     */
    public void deleteSelectedImage() {
        GridImageItem image = getSelectedImage();
        // removeItem runs only with a selected image, and the list refresh only if something was
        // removed and pictures remain; deleting the last picture leaves the view as it was.
        if (image != null && item.removeItem(image) && item.getItemCount() > 0) {
            view.showImageList(new ArrayList<>(item.getFilePaths()));
            GraphicsManager.setChanged(true);
        }
    }

    protected final GridImageItem getSelectedImage() {
        return isAvailable() ? item.getSelectedItem() : null;
    }

    /**
     * Mode 7 keeps the picture's own ratio; the other modes use the collage ratio.
     */
    protected final float getPositionRatio(int positionMode) {
        GridImageItem image = getSelectedImage();
        if (positionMode == 7 && image != null) {
            return GraphicsManager.getImageRatio(image);
        }
        // Mode 7 with no selected image also lands here, using the collage ratio of the stored
        // position mode.
        return GraphicsManager.getRatio(context, GraphicsManager.getPositionMode());
    }

    /**
     * The rect of the given ratio inside area, 30 dp from its edges.
     */
    protected final Rect fitRect(Rect area, float ratio) {
        // The margin is converted to pixels on each call, so it scales with screen density.
        return UiUtils.fitRectToRatioWithMargin(area, ratio, DimensionUtils.dpToPx(context, 30));
    }
}
