/*
 * Loads the photos of a collage grid in the background and saves the composed result as one image
 * file, and it logs analytics about each save. loadPhotoGrid cancels any load still running, marks
 * the manager as loading and starts a LoadGridImageTask. That task prepares the grid container in
 * onPreExecute, loads bitmaps in doInBackground and reports completion through the
 * GridLoadListener. savePhotoGrid logs the features in use, then queues a SaveImageTask on the
 * same executor. That task tries preset sizes in turn, renders every graphics item into a bitmap
 * and reports an error code to the SaveListener. The static bounds rect, the grid container held
 * by GraphicsItemManager and the class-level lock are shared by the loading, rendering and cancel
 * paths.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.StorageUtils;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppEvents;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.util.AnalyticsTracker;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.collagemaker.util.CrashFilter;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jalralin.collagemaker.util.ImageUtils;
import com.jalralin.collagemaker.util.ShareUtils;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class PhotoGridManager {
    private static final String TAG = "PhotoGridManager";
    /**
     * Created on the first getInstance call; only that call's context is used, and the contexts
     * passed to later calls are ignored.
     */
    private static PhotoGridManager instance;

    /**
     * Holding the application context rather than the caller's context keeps this long-lived
     * singleton from retaining an activity.
     */
    private Context appContext;
    /**
     * Output file for the next save. When it is empty at save time, it is built from the
     * SaveRequest's folder name and file name prefix. It is not reset after a save.
     */
    private String savePath;

    /**
     * Bound to the main looper so the cancelled-load completion callbacks are posted back to the
     * main thread.
     */
    private Handler mainHandler;
    /**
     * Set true when a load starts. It is cleared by the load task's onPostExecute and by
     * cancelTasks.
     */
    private boolean isLoading;
    private LoadGridImageTask loadTask;
    private ExecutorService executor;
    private SaveImageTask saveTask;
    private SaveListener saveListener;
    /**
     * Pending crop filter. The next load of a single-image grid consumes it and then sets this
     * field to null. While it is set in collage mode, updateSize also re-lays out the selected
     * item.
     */
    private ISCropFilter cropFilter;

    /**
     * Shared, mutable rectangle always anchored at the origin. getBounds hands out this same
     * instance, so callers see later setBounds changes. A collage-mode load passes it to
     * GraphicsManager.applyBounds unless keepLayout is set.
     */
    private final static Rect bounds = new Rect();

    /**
     * Lazily creates the singleton on first use and returns the same instance afterwards.
     */
    @SuppressWarnings("WeakerAccess")
    public static PhotoGridManager getInstance(Context context) {
        if (PhotoGridManager.instance == null) {
            PhotoGridManager.instance = new PhotoGridManager(context);
        }
        return PhotoGridManager.instance;
    }

    /**
     * 构造函数
     */
    private PhotoGridManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Both the load and the save tasks are queued on this one executor, which is created with
        // an argument of 1.
        this.executor = BaseAsyncTask.createExecutor(1);
    }

    /**
     * 设置保存路径
     */
    @SuppressWarnings("WeakerAccess")
    public final void setSavePath(String path) {
        // A later savePhotoGrid call builds a path only when this value is empty, so a path set
        // here wins over the SaveRequest's folder and prefix.
        this.savePath = path;
    }

    /**
     * 更新大小
     */
    @SuppressWarnings("UnusedReturnValue")
	public final boolean updateSize(int width, int height) {
        // The result is true only when a grid container already existed. It stays false when one
        // has to be created and registered here.
        boolean result = false;
        GraphicsItemManager gim = GraphicsItemManager.getInstance();
        GridContainerItem grid = gim.getGridContainer();
        if (grid == null) {
            // A missing container is created, initialised with the application context and
            // registered before its layout size is set.
            grid = new GridContainerItem();
            grid.init(this.appContext);
            gim.setGridContainer(grid);
        } else {
            result = true;
        }
        if (grid != null) {
            grid.setLayoutWidth(width);
            grid.setLayoutHeight(height);
        }

        // With a crop filter pending in collage mode, the selected image item takes the new
        // document size and is re-laid out inside (0, 0, width, height), with the last argument
        // passed as true.
        if (GraphicsManager.isCollageMode() && this.cropFilter != null) {
            GridImageItem item = GraphicsManager.getSelectedItem();
            if (GraphicsManager.isGridImageValid(item)) {
                item.setDocWidth(width);
                item.setDocHeight(height);
                item.setDocWidth(width);
                item.setDocHeight(height);
                item.layoutInBounds(item.getMatrix(), 0, 0, width, height, true);
            }
        }

        // The static bounds are updated last. For example, updateSize(1080, 1440) leaves bounds at
        // (0, 0, 1080, 1440).
        setBounds(width, height);
        return result;
    }

    /**
     * The display rect of the picture changed (null leaves everything as it is).
     */
    public final void updateBounds(Rect rect) {
        // Only the size of the rect is used and its offset is dropped. Rect(100, 200, 500, 800)
        // becomes updateSize(400, 600), and the bounds become (0, 0, 400, 600).
        if (rect != null) {
            updateSize(rect.width(), rect.height());
        }
    }

    /**
     * Always anchors the rect at (0, 0). Changing it affects every holder of the instance returned
     * by getBounds.
     */
    public static void setBounds(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    public static Rect getBounds() {
        return bounds;
    }
    /**
     * 查询是否读取状态
     */
    @SuppressWarnings("WeakerAccess")
    public final boolean isLoading() {
        // True from the start of loadPhotoGrid until the load's onPostExecute runs or cancelTasks
        // is called.
        return this.isLoading;
    }

    /**
     * 裁剪 FILTER
     */
    public final void setCropFilter(ISCropFilter filter) {
        // The filter is held until a single-grid load consumes it and clears it. Setting it again
        // before that load replaces the earlier filter.
        this.cropFilter = filter;
    }

    /**
     * photo grid加载
     */
    public final void loadPhotoGrid(List<String> paths, PointF[][] pfs, boolean reloadImage, boolean keepLayout, GridLoadListener listener) {
        // Starts a new grid load and replaces any running one. paths may be null, in which case
        // onStart receives -1. A null pfs makes the task use the default layout for the number of
        // paths.
        LogUtils.log(TAG, "loadPhotoGridTask");
        // Only one load task is kept. The replaced task is cancelled, but its listener is not
        // cleared here, so its posted completion callbacks can still reach that listener.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            LogUtils.log(TAG, "------------ Cancel thread, thread status:" + this.loadTask.getStatus()
                    + "---------------");
            this.loadTask.cancel();
            this.loadTask = null;
        }

        // Set before the task starts, so isLoading already reports true when the listener's
        // onStart runs.
        this.isLoading = true;
        if (listener != null) {
            listener.onStart(paths != null ? paths.size() : -1);
        }

        this.loadTask = new LoadGridImageTask(paths, pfs, reloadImage, keepLayout, listener);
        this.loadTask.executeOnExecutor(this.executor, new Void[0]);
    }

    /**
     * 取消 Tasks
     */
    public final void cancelTasks() {
    	// Clears the loading flag first, even if no task is running.
    	this.isLoading = false;

        if (this.loadTask != null) {
            this.loadTask.cancel();
            // Clearing the listener stops a cancelled load from reporting progress or completion,
            // including through the runnable it may already have posted.
            this.loadTask.clearListener();
            this.loadTask = null;
            LogUtils.log(TAG, "cancel PhotoGridLoadTask");
        }

        if (this.saveTask != null) {
            this.saveTask.cancel();
            this.saveTask = null;
            LogUtils.log(TAG, "cancel SaveImageTask");
            // This is the same lock drawItemsToBitmap holds while rendering each item, so
            // releasing the bitmaps waits for the item currently being drawn.
            synchronized(PhotoGridManager.class) {
                releaseResources();
            }
        }
    }

    /**
     * 取消
     */
    @SuppressWarnings("WeakerAccess")
    public final void cancel() {
        // Same as cancelTasks: stops both tasks and releases the save resources if a save was
        // running.
        cancelTasks();
    }

    /**
     * 释放资源
     */
    public static void releaseResources() {
        // Frees the grid bitmaps, locks every text item, makes every emoji item non-editable, and
        // then releases and clears all graphics items. It is called after a successful,
        // uncancelled save and when a running save is cancelled.
        GraphicsItemManager gim = GraphicsItemManager.getInstance();
        GridContainerItem grid = gim.getGridContainer();
        if (grid != null) {
            grid.releaseBitmaps();
        }
        for (GraphicsItem item : gim.textItems) {
            if (item instanceof TextItem) {
                ((TextItem)item).setUnlocked(false);
            }
        }
        for (GraphicsItem item : gim.emojiItems) {
            if (item instanceof EmojiItem) {
                ((EmojiItem)item).setEditable(false);
            }
        }
        GraphicsItemManager.releaseAll();
        gim.clearItems();
    }

    /**
     * 保存 photo grid
     */
    public final void savePhotoGrid(SaveRequest callback, SaveListener listener) {
        // The listener is stored before the null-callback check. With a null callback, nothing is
        // saved and no onResult is ever delivered.
        this.saveListener = listener;

        boolean saveLimited = GraphicsManager.isSaveLimited();
        // Used as a flag: 1 means render and write the image, 0 means report the file already at
        // savePath.
        int needSave = 1;

        // An existing file at savePath is reused as the result unless GraphicsManager.isSaveLimited() is
        // set. In that case nothing is drawn and no analytics are logged.
        if ((FileUtils.fileExists(this.savePath)) && !saveLimited) {
            needSave = 0;
        }

        if (callback == null) {
            LogUtils.log(TAG, "savePhotoGridTask failed: callback == null");
        } else {
            // Only an empty path is replaced, so an explicit path set through setSavePath is kept.
            if (TextUtils.isEmpty(this.savePath)) {
                this.savePath = ImageUtils.buildImagePath(callback.getFolderName(), callback.getFileNamePrefix());
            }
            AnalyticsTracker.trackScreenDefault(this.appContext, "SaveImage");
            LogUtils.log(TAG, "mSavedImagePath:" + this.savePath);

            if (this.saveListener != null) {
                // Progress 0 is reported on both the render path and the reuse path.
                this.saveListener.onProgress(0);
            }
            if (needSave != 0) {
                String editMode = "";
                // Items are refreshed before the analytics reads their state and before the save
                // task renders them.
                GraphicsManager.refreshAll();
                if (AppConfig.isCloudMaterial) {
                    FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.cloud_material_save);
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Mode", "CloudMaterial");
                } else {
                    // Each edit-mode value is mapped to the label that is logged as Save_Mode. For
                    // example, 16 gives "Slim" and also logs slim_save. The values 512, 256, 128
                    // and 64 get a label but no dedicated event. Any value that is not listed
                    // leaves the label empty, so no Save_Mode is logged.
                    switch(AppConfig.getEditMode()) {
                        case 16:
                            editMode = "Slim";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.slim_save);
                            break;
                        case 8:
                            editMode = "Height";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.height_save);
                            break;
                        case 4:
                            editMode = "DressUp";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.dress_up_save);
                            break;
                        case 2:
                            editMode = "GridMode";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.grid_save);
                            break;
                        case 1:
                            editMode = "BodyShape";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.body_shape_save);
                            break;
                        case 512:
                            editMode = "HairMode";
                            break;
                        case 256:
                            editMode = "ManualMode";
                            break;
                        case 128:
                            editMode = "WaistMode";
                            break;
                        case 64:
                            editMode = "BreastMode";
                            break;
                        case 32:
                            editMode = "EditMode";
                            FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.edit_save);
                            break;
                    }
                    if (!TextUtils.isEmpty(editMode)) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Mode", editMode);
                    }
                }
                // Logged on every rendered save, whether or not the cloud-material branch was
                // taken.
                FirebaseAnalyticsHelper.logEvent(this.appContext, AppEvents.AppEvent.total_save);

                if (AppConfig.isSaveFromShare) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_From_Share", callback.isCollageMode() ? "CollageMode" : "EditMode");
                }

                if (GraphicsManager.hasBodyEditor()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BodyEditor");
                }
                if (GraphicsManager.hasTattooItem()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BodySticker");
                }

                // The per-feature flags are read only from the selected grid image item. With no
                // selection, none of them are logged.
                GridImageItem gridImageItem = GraphicsManager.getSelectedItem();
                if(gridImageItem != null) {
                    if(gridImageItem.isManualEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Manual");
                    }
                    if(gridImageItem.isBreastEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Breast");
                    }
                    if(gridImageItem.isHipEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Hip");
                    }
                    if(gridImageItem.isWaistEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Waist");
                    }
                    if(gridImageItem.isFaceEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Face");
                    }
                    if(gridImageItem.isHeightEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Height");
                    }
                    if(gridImageItem.isSlimEnabled()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Slim");
                    }
                }

                // Each effect texture logs two events: its file name, and whether it has erase
                // paths.
                for (GraphicsItem item : GraphicsManager.getItems()) {
                    if (item instanceof EffectTextureItem) {
                        String name = PathUtils.getFileName(((EffectTextureItem) item).getPath());
                        boolean addErase = ((EffectTextureItem) item).hasPaths();
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Body/" + name);
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Body/hasEraser-" + addErase);
                    }
                }
                if (GraphicsManager.isFlipped()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Flip");
                }
                if (GraphicsManager.isRotated90()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Rotate90");
                }
                if (GraphicsManager.hasRotateAngles()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "RotateAngles");
                }
                // The background features are logged only outside free mode. Each blur background
                // also logs its style, and logs it a second time under "BlurBgCustom" when a
                // background image is set.
                if (!GraphicsManager.isFreeMode()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Background");
                    if (GraphicsManager.hasBgColor()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BGColor");
                    }
                    if (GraphicsManager.hasBgPattern()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BGPattern");
                    }
                    if (GraphicsManager.hasBlurBg()) {
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BlurBg");
                        FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BlurBg/" + GraphicsManager.getBlurBgStyle());
                        if (GraphicsManager.isBackgroundImageSet()) {
                            FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "BlurBgCustom/" + GraphicsManager.getBlurBgStyle());
                        }
                    }
                }
                // The position mode is logged on every rendered save, whatever its value.
                FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Position/" + GraphicsManager.getPositionMode());
                if (GraphicsManager.hasZoomIn()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "ZoomIn");
                }
                if (GraphicsManager.hasPosition()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Position");
                }

                if (GraphicsManager.hasFilter()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Filter");
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Filter/type-" + GraphicsManager.getFilterType());
                }

                if (GraphicsItemManager.getInstance().textItems.size() != 0) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Text");
                }

                if (GraphicsItemManager.getInstance().emojiItems.size() != 0) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Emoji");
                }

                if (GraphicsManager.hasCrop()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Crop");
                }

                // The frame's resource id is turned into a resource name by ShareUtils so the
                // event carries a readable label.
                if (GraphicsManager.hasFrame()) {
                    int frameId = GraphicsManager.getFrameShape();
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Frame");
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Frame:" + ShareUtils.getResourceName(this.appContext, frameId));
                }

                if (GraphicsManager.hasDoodle()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Doodle");
                }

                if (GraphicsManager.hasHairColor()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "HairColor");
                }

                if (GraphicsManager.hasAdjustDragGrid()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "AdjustDragGrid");
                }

                if (!GraphicsManager.isCollageMode()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Collage");
                }

                if (GraphicsManager.hasRound()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Round");
                }

                if(GraphicsManager.isFreeMode()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Original");
                }

                if (GraphicsManager.hasFit()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Fit");
                }

                if (GraphicsManager.hasSnap()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Snap");
                }

                if(GraphicsManager.hasTextAlpha()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Text/Alpha");
                }

                if(GraphicsManager.hasTextBackground()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Text/Background");
                }

                if(GraphicsManager.hasTextOutline()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Text/Outline");
                }

                if(GraphicsManager.hasTextShadow()) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Text/Shadow");
                }

                // Each filter property is logged as its own event, with its value in the label,
                // for example "FilterProperty/Hue-" followed by the hue.
                FilterProperty property = GraphicsManager.getFilterProperty();
                if(property != null) {
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Alpha-" + property.getAlpha());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Brightness-" + property.getBrightness());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Contrast-" + property.getContrast());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Fade-" + property.getFade());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Grain-" + property.getGrain());

                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Highlights-" + property.getHighlights());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/HighlightsTint-" + property.getHighlightTint());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/HighlightsTintColor-" + property.getHighlightsTintColor());

                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Hue-" + property.getHue());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/LightAlpha-" + property.getLightAlpha());

                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Shadows-" + property.getShadows());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/ShadowsTint-" + property.getShadowsTint());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/ShadowsTintColor-" + property.getShadowsTintColor());

                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Sharpen-" + property.getSharpen());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Vignette-" + property.getVignette());
                    FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "FilterProperty/Warmth-" + property.getWarmth());
                }
                // The grid image count is used for both the collage label and the template name
                // lookup.
                FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Collage:" + GraphicsManager.getGridImageItemSize());
                FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "Template:" + GraphicsManager.getTemplateName(this.appContext, GraphicsManager.getGridImageItemSize()) + ":" + GraphicsManager.getTemplateVersion(this.appContext));
                FirebaseAnalyticsHelper.logSelectContent(this.appContext, "Save_Feature", "TemplateRatioXY:" + GraphicsManager.getRatioName(this.appContext, GraphicsManager.isCollageMode()));
                // A new task replaces the field. isSaveCancelled and cancelTasks act only on the
                // task held here.
                this.saveTask = new SaveImageTask();
                this.saveTask.executeOnExecutor(this.executor, new Void[0]);
            } else if (this.saveListener != null) {
                if(FileUtils.fileExists(this.savePath)) {
                    this.saveListener.onResult(0, this.savePath);
                } else {
                    this.saveListener.onResult(263, this.savePath);
                }
                // Dropping the listener means each save delivers at most one result, and a later
                // save must supply a new listener.
                this.saveListener = null;
            }
        }
    }

    /**
     * 保存图片，逐级降低尺寸重试
     * @return errorCode
     */
    private int saveImage(String imagePath) {
        // Returns 256 when external storage is not mounted and 257 when the save location lacks
        // space. Each preset size is then tried in array order until one renders and writes
        // successfully, which returns 0.
        try {
            if (!StorageUtils.isExternalStorageMounted()) {
                LogUtils.log(TAG, "保存图片时发现SD卡未挂载");
                return 256;
            }
            if (!StorageUtils.hasEnoughSpace(AppPreferences.getSavePath(this.appContext))) {
                LogUtils.log(TAG, "保存图片时发现没有充分的磁盘空间");
                return 257;
            }
            // Temporary state is cleared once before the size attempts, not between them.
            GraphicsManager.setTempDir(GraphicsManager.getTempDir());
            int i = 0;
            GraphicsManager.clearTempState();
            for (; i < ImageUtils.presetSizes.length; i++) {
                int result;
                try {
                    // OutOfMemoryError, other Exceptions and Throwables move on to the next preset
                    // size. FileNotFoundException returns 258 and any other IOException returns
                    // 259. The FileNotFoundException catch must come before the IOException catch
                    // because it is a subclass.
                    result = saveImageWithSize(ImageUtils.presetSizes[i], imagePath);
                } catch (OutOfMemoryError oome) {
                    continue;
                } catch (FileNotFoundException ffe) {
                    return 258;
                } catch (IOException ioe) {
                    return 259;
                } catch (Exception e) {
                    continue;
                } catch (Throwable throwable) {
                    continue;
                }
                // A non-zero result, such as 260 from a failed write, is not returned; it falls
                // through to the next size. For example, with three sizes where the first two
                // throw OOM and the third returns 0, the result is 0.
                if (result == 0) {
                    LogUtils.log(TAG, "成功：保存图片");
                    return 0;
                }
            }
            // The loop exits without returning only after every size has been tried, so this
            // returns 261. 260 is reached only through the outer catch.
            if (i == ImageUtils.presetSizes.length) {
                LogUtils.log(TAG, "失败：保存图片时降级到最小也发生OOM");
                return 261;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ShareUtils.reportException(e);
            CrashFilter.logAndReport(appContext, e, "/Edit/Save");
        }
        LogUtils.log(TAG, "失败：保存图片时发生其他异常");
        return 260;
    }

    /**
     * 保存 image with size
     * @return errorCode
     */
    private int saveImageWithSize(int requestSize, String outputPath) throws IOException {
        // Sizes the output from the grid container and the requested size. It renders into a new
        // ARGB_8888 bitmap and passes that bitmap and the path to TurboJpegEngine.a, and it
        // returns 0 on success. If the save is already cancelled, nothing is drawn or written and
        // 0 is still returned.
        int errorCode = 0;
        Bitmap bitmap = null;
        LogUtils.log(TAG, "SaveImageWithSize=" + requestSize);
        LogUtils.log(TAG, "保存图片-期望大小：" + requestSize);
        Point point = ImageUtils.calcScaledSize(GraphicsManager.getGridContainer(), requestSize);
        if (point == null) {
            // This is a runtime exception, so saveImage's Exception catch treats it like a failure
            // at this size and tries the next preset.
            throw new InvalidParameterException("ImageSize is null");
        }
        LogUtils.log(TAG, "保存图片-结果大小：[宽，高]=[" + point.x + ", " + point.y + "]");
        if (!isSaveCancelled()) {
            bitmap = Bitmap.createBitmap(point.x, point.y, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                // Raising an OutOfMemoryError lets saveImage fall back to the next preset size, as
                // it does for a real allocation failure.
                throw new OutOfMemoryError("createbitmap == null");
            }
            try {
                if (this.saveListener != null) {
                    // Progress 5 marks the bitmap as allocated. drawItemsToBitmap then reports
                    // from 5 up to 95.
                    this.saveListener.onProgress(5);
                }
                drawItemsToBitmap(bitmap);
                System.gc();
            } catch (OutOfMemoryError e) {
                // On OOM while drawing, the bitmap is recycled before rethrowing so the next
                // attempt can reuse its memory.
                BitmapUtils.recycleBitmap(bitmap);
                System.gc();
                throw e;
            }
            try {
                boolean spacingtime = TurboJpegEngine.a(bitmap, outputPath);
                // A false return is reported as 260, which saveImage treats as a failure at this
                // size.
                if (!spacingtime) {
                    return 260;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashFilter.logAndReport(this.appContext, e,"/ImageEdit/SaveImage/Failed");
                return 260;
            }
            bitmap.recycle();
            System.gc();
        }
        return errorCode;
    }

    /**
     * 将各项绘制到图片
     */
    private int drawItemsToBitmap(Bitmap bitmap) {
        // Reports progress linearly from 5 to 95 and returns early between items when the save is
        // cancelled, leaving the bitmap partly drawn. The grid container counts as its image count
        // plus one steps, and the decrement offsets its own entry in the renderable count.
        int seq = 0;
        int fullStep = 0;
        int gridStep = 0;

        for (GraphicsItem item : GraphicsItemManager.getInstance().items) {
            if (item.isRenderable()) {
                fullStep++;
            }
        }
        // Example: a grid with 3 images plus 2 other renderable items gives 3 renderable items, so
        // fullStep is 3 - 1 + 4 = 6.
        fullStep--;
        // 网格容器按图片数加一计入进度
        gridStep = GraphicsItemManager.getInstance().getGridContainer().getItemCount() + 1;
        fullStep += gridStep;
        // Items are drawn in list order, so later items are painted over earlier ones. In the
        // example, the grid spans progress 5 to 65, the next item reports 80 and the last reports
        // 95.
        for (GraphicsItem item : GraphicsItemManager.getInstance().items) {
            if (isSaveCancelled()) {
                break;
            }
            // The lock is taken per item, so cancelTasks can release resources between items but
            // never during one.
            synchronized(PhotoGridManager.class) {
                if (item.isRenderable()) {
                    if (item instanceof GridContainerItem) {
                        ((GridContainerItem)item).renderWithProgress(bitmap, this.saveListener, (float) seq / fullStep * 90.0F + 5.0F, (float) gridStep / fullStep * 90.0F);
                        seq += gridStep;
                    } else {
                        item.renderTo(bitmap);
                        seq++;
                        if (this.saveListener != null) {
                            this.saveListener.onProgress((int)((float) seq / fullStep * 90.0F + 5.0F));
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 查询是否已取消保存
     */
    private boolean isSaveCancelled() {
        // With no save task this reports true, since cancelTasks clears the task it cancels.
        return this.saveTask == null || this.saveTask.isCancelled();
    }

    /**
     * The three hooks run in order: onPreExecute sets paths and layout on the grid, loadImages
     * decodes the bitmaps, and onPostExecute clears isLoading and reports completion.
     */
    private final class LoadGridImageTask extends BaseAsyncTask {
        /**
         * Layout points for the photos. When null, the default layout for the number of paths is
         * used.
         */
        PointF[][] gridPoints;

        public LoadGridImageTask(List<String> paths, PointF[][] points, boolean reload, boolean keepLayout, GridLoadListener listener) {
            this.reloadImage = reload;
            this.keepLayout = keepLayout;
            this.photoPaths = paths;
            this.listener = listener;
            this.gridPoints = points;
        }

        private List<String> photoPaths;
        /**
         * Not final because loadImages forces it to false when a crop filter is applied to a
         * single grid.
         */
        private boolean reloadImage;
        private final boolean keepLayout;
        private GridLoadListener listener;

        public final void clearListener() {
            // Called by cancelTasks so a cancelled load does not reach its listener.
            this.listener = null;
        }

        /**
         * Prepares GraphicsItemManager and, for a valid container, resets the selection and
         * installs the paths and layout. The listener receives 15 as its progress whether or not
         * any paths were given.
         */
        @Override
        protected final void onPreExecute() {
            LogUtils.log(TAG, "onPreExecute--Start execute LoadGridImageItemTask");
            GraphicsItemManager gim = GraphicsItemManager.getInstance();
            gim.prepareForLoad();
            GridContainerItem grid = gim.getGridContainer();
            if (GraphicsManager.isGridContainerValid(grid)) {
                grid.resetSelectedIndex();

                if (this.photoPaths != null && this.photoPaths.size() > 0) {
                    // For more than one photo, the saved item width and height are restored only
                    // for a non-single grid and only when a width was saved. The height is applied
                    // only together with a width. Both are then reset to -1, so they are used
                    // once.
                    if (this.photoPaths.size() > 1) {
                        if (!grid.isSingleGrid()) {
                            int tempWidth = GraphicsManager.getSavedWidth(appContext);
                            int tempHeight = GraphicsManager.getSavedHeight(appContext);
                            if (tempWidth != -1) {
                                grid.setItemWidth(tempWidth);
                                if (tempHeight != -1) {
                                    grid.setItemHeight(tempHeight);
                                }
                            }
                        }
                        grid.setEditMode(false);
                        GraphicsManager.setSavedSize(appContext, -1, -1);
                    }
                    List<String> paths = new ArrayList<String>();
                    // Each path is parsed as a Uri and replaced by the local copy that
                    // copyCloudImage returns. If that returns null, the original path is kept. The
                    // order is preserved so each path stays matched to its layout points.
                    for (String path : this.photoPaths) {
                        String tempPath = ShareUtils.copyCloudImage(appContext, Uri.parse(path));
                        if (tempPath != null) {
                            paths.add(tempPath);
                        } else {
                            paths.add(path);
                        }
                    }
                    PointF[][] pfs;
                    if (this.gridPoints == null) {
                        pfs = ImageLayoutConfig.getDefaultLayout(this.photoPaths.size());
                    } else {
                        pfs = this.gridPoints;
                    }

                    grid.setGridInfo(paths, pfs);
                    // In collage mode, the shared bounds are applied unless the caller asked to
                    // keep the current layout.
                    if((GraphicsManager.isCollageMode() && !keepLayout)) {
                        GraphicsManager.applyBounds(bounds);
                    }

                    LogUtils.info(TAG, "setGridInfo, Photo paths size= "
                            + paths.size() + ", Pfs.length=" + pfs.length);
                }
            }
            if (this.listener != null) {
                // Single mode is true when paths are null or hold at most one entry.
                this.listener.setSingleMode(this.photoPaths != null && this.photoPaths.size() <= 1);
                this.listener.onProgress(15);
            }
        }

        /**
         * Returns false when the task is cancelled before loading starts or when the container is
         * missing. Otherwise it returns whether the images were initialised or reloaded.
         */
        private Boolean loadImages() {
            boolean initResult = false;
            LogUtils.log(TAG, "doInBackground--Start execute LoadGridImageItemTask");
            GraphicsItemManager gim = GraphicsItemManager.getInstance();
            GridContainerItem grid = gim.getGridContainer();
            if (grid != null) {
                if (this.isCancelled()) {
                    LogUtils.log(TAG, "LoadGridImageItemTask cancelled and return false");
                    return false;
                }
                // A pending crop filter on a single grid forces a fresh init instead of a reload.
                // It sets zero border and spacing, disables crop and rotation and resets the
                // matrix. A frame sets position mode 2. The filter is cleared even when the item
                // is invalid.
                if (grid.isSingleGrid() && cropFilter != null) {
                    LogUtils.log(TAG, "doInBackground--setCropFilter");
                    GridImageItem item = grid.getFirstItem();
                    if (GraphicsManager.isGridImageValid(item)) {
                        reloadImage = false;
                        grid.adjustItemsBorder(0.0F, 0.0F);
                        grid.setCropFilter(cropFilter);
                        item.setCropFilter(cropFilter);
                        item.setSpacing(0.0F);
                        item.setCropEnabled(false);
                        item.setRotationEnabled(false);
                        item.getMatrix().reset();
                        item.applyDefaults();
                        if (GraphicsManager.hasFrame()) {
                            item.setPositionMode(2);
                            item.refreshPositionMatrix();
                        }
                    }
                    cropFilter = null;
                }

                try {
                    if (!reloadImage) {
                        // 15 is the starting progress value, matching the value reported in
                        // onPreExecute.
                        initResult = grid.initGridItems(listener, 15);
                        LogUtils.log(TAG, "GridContainerItem.init result: " + initResult);
                    } else {
                        initResult = grid.reloadImages(listener, 15);
                        LogUtils.log(TAG, "GridContainerItem.reloadImage result: " + initResult);
                    }
                } catch (OutOfMemoryError e) {
                    grid.releaseBitmaps();
                    System.gc();
                    LogUtils.log(TAG, DimensionUtils.getStackTrace(e));
                    if (!initResult) {
                        if (this.reloadImage) {
                            initResult = grid.reloadOriginal();
                        } else {
                            initResult = grid.initImage();
                        }
                    }
                    LogUtils.log(TAG, "occur OOM but again load, initResult:" + initResult);
                }
                // The background item is set up only after the images load successfully.
                if (initResult) {
                    grid.initBackgroundItem();
                }
            }

            LogUtils.log(TAG, "Finished execute LoadGridImageItemTask");
            // A cancelled load reports progress 100 and onFinished through the main handler. The
            // runnable re-checks the listener, so clearing it after the post suppresses both
            // callbacks.
            if (this.isCancelled()) {
                LogUtils.log(TAG, "Finished execute LoadGridImageItemTask : Cancelled");
                if (this.listener != null) {
                    final boolean result = initResult;
                    mainHandler.post(new Runnable() {

                    	@Override
                        public final void run() {
                            if (LoadGridImageTask.this.listener != null) {
                                LoadGridImageTask.this.listener.onProgress(100);
                                LoadGridImageTask.this.listener.onFinished();
                            }
                        }
                    });
                }
            }
            return initResult;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadImages();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean initResult = (Boolean)result;
            LogUtils.log(TAG, "execute result, initResult: " + initResult);
            PhotoGridManager.this.isLoading = false;
            if (this.listener != null && GraphicsManager.isPhotoGridEnabled()) {
                this.listener.onProgress(100);
                this.listener.onFinished();
            }
        }
    }

    /**
     * Logs Cancelled, Failed or Success for the save. Resources are released here only when the
     * save was not cancelled; cancelTasks releases them itself when it cancels a running save.
     */
    private final class SaveImageTask extends BaseAsyncTask {

        @Override
        protected final Object doInBackground(Object[] params) {
            int result = saveImage(PhotoGridManager.this.savePath);
            if (this.isCancelled()) {
                FirebaseAnalyticsHelper.logSelectContent(appContext, "Save_Result", "Cancelled");
            } else {
                if (result != 0) {
                    FirebaseAnalyticsHelper.logSelectContent(appContext, "Save_Result", "Failed");
                } else {
                    FirebaseAnalyticsHelper.logSelectContent(appContext, "Save_Result", "Success");
                }
            }
            if (!this.isCancelled()) {
                releaseResources();
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The result is delivered once, and only if the task was not cancelled. The listener
            // is then cleared, so later saves need a new one.
            Integer errorCode = (Integer)result;
            if (!this.isCancelled() && saveListener != null) {
                saveListener.onProgress(100);
                saveListener.onResult(errorCode.intValue(), savePath);
                saveListener = null;
            }
        }
    }

    /**
     * 保存监听器
     */
    @SuppressWarnings("WeakerAccess")
    public interface SaveListener {
        /**
         * Receives 0 at the start, 5 once the bitmap exists, up to 95 while drawing and 100 just
         * before onResult.
         */
        void onProgress(int progress);
        /**
         * errorCode 0 means success. Otherwise it holds the value returned by saveImage (256 to
         * 261), or 263 when the file to reuse is missing.
         */
        void onResult(int errorCode, String outputPath);
    }

    /**
     * 保存请求
     */
    @SuppressWarnings("WeakerAccess")
    public interface SaveRequest {
        /**
         * Used only when the save path is empty, together with the prefix, to build the output
         * path.
         */
        String getFolderName();
        String getFileNamePrefix();
        /**
         * Only labels the Save_From_Share analytics event.
         */
        boolean isCollageMode();
    }

    /**
     * 载入 网格 监听器
     */
    @SuppressWarnings("WeakerAccess")
    public interface GridLoadListener {
        /**
         * totalTask is the number of paths, or -1 when the paths are null.
         */
        void onStart(int totalTask);
        /**
         * Receives 15 after the grid is prepared, values from the container's loading in between,
         * and 100 at the end.
         */
        void onProgress(int progress);
        void onFinished();
        /**
         * Called before progress 15 with true when at most one photo, or none, was given.
         */
        void setSingleMode(boolean singleMode);
    }
}
