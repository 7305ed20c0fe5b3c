/*
 * Produces the saved picture in three steps across threads: on the calling thread it copies the
 * selected photo's current bitmap and paints the renderable EffectTextureItem overlays onto it
 * through the inverse of the photo's matrix; a worker compresses that copy to a JPEG file; back on
 * the main thread the photo's filters are cleared and it is reloaded from the written file, with
 * its stored matrices rescaled to the new bitmap size. The save path is consumed by each call,
 * either set beforehand or built from the listener's folder and prefix, and the result code
 * reaches the select listener after the item manager is told of the change.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.filter.ISGPUFilter;
import com.jalralin.collagemaker.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;

/**
 * Saves the edit of the body, hair and tattoo screens into the picture: the main photo as it is
 * shown (body shaping and hair colour are already in its pixels) with the tattoos drawn over it,
 * written as a JPEG; the photo then continues from that file.
 */
public final class ItemOperator {
    private static final String TAG = "ItemOperator";
    /**
     * Created lazily under the class lock and kept for the process; whatever context is passed,
     * only its application context is held.
     */
    private static ItemOperator instance;

    /**
     * The screen asking for the save: where the file goes, and the start of the save.
     */
    public interface ItemTouchListener {
        String getFilePrefix();

        String getSaveFolder();

        void onSaveStart(boolean started);
    }

    public interface ItemSelectListener {
        /**
         * result is 0 when the picture was saved.
         */
        void onFinishSavedPhotoGrid(int result);
    }

    private final Context context;
    private final ExecutorService executor = BaseAsyncTask.createExecutor(1);
    private String savePath;

    private ItemOperator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ItemOperator getInstance(Context context) {
        if (instance == null) {
            instance = new ItemOperator(context);
        }
        return instance;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void save(final ItemTouchListener touchListener, final ItemSelectListener selectListener) {
        if (TextUtils.isEmpty(savePath) && touchListener != null) {
            savePath = ImageUtils.buildImagePath(touchListener.getSaveFolder(), touchListener.getFilePrefix());
        }
        final String path = savePath;
        // Cleared at once so a path set for one save is never reused; a later call without
        // setSavePath builds a fresh name from the listener.
        savePath = null;
        // Drawn before the screen closes: closing it lays the items out again
        final GridImageItem main = GraphicsManager.getSelectedItem();
        // Rendered synchronously before onSaveStart; with no selected photo out stays null and
        // saveTo reports failure.
        final Bitmap out = main == null ? null : render(main, GraphicsManager.getGridContainer());
        if (touchListener != null) {
            touchListener.onSaveStart(true);
        }
        new BaseAsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs on the executor and returns 0 on success, 1 otherwise.
                return saveTo(path, out);
            }

            @Override
            protected void onPostExecute(Object result) {
                // The photo goes on from the file here, on the main thread: the reload recycles the
                // bitmap that the closing screen meanwhile lays out, blurs into the background and draws
                if ((Integer) result == 0 && !reloadFrom(path, main)) {
                    // A file that was written but could not be reloaded still reports failure to
                    // the listener.
                    result = 1;
                }
                GraphicsItemManager.getInstance().notifyChanged();
                if (selectListener != null) {
                    selectListener.onFinishSavedPhotoGrid((Integer) result);
                }
            }
        }.executeOnExecutor(executor, new Void[0]);
    }

    private int saveTo(String path, Bitmap out) {
        try {
            // A missing bitmap or an empty path counts as failure, but the finally block still
            // runs and recycles the bitmap when there is one.
            if (out == null || TextUtils.isEmpty(path)) {
                return 1;
            }
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) {
                // The result of mkdirs is not checked; a folder that could not be made shows up as
                // an IOException when the stream opens.
                dir.mkdirs();
            }
            try (OutputStream stream = new FileOutputStream(file)) {
                // A false return from compress is a failure even though the stream then closes
                // normally.
                if (!out.compress(Bitmap.CompressFormat.JPEG, 95, stream)) {
                    return 1;
                }
            }
            return 0;
        } catch (IOException | OutOfMemoryError e) {
            LogUtils.log(TAG, "save failed: " + e);
            return 1;
        } finally {
            if (out != null) {
                // The rendered copy is owned here and recycled on every path, success or not, so
                // nothing may use it after it is handed over.
                out.recycle();
            }
        }
    }

    private boolean reloadFrom(String path, GridImageItem main) {
        File file = new File(path);
        // The saved file holds the crop and filter: the photo goes on from it untouched
        main.setCropFilter(new ISCropFilter());
        main.gpuFilter = new ISGPUFilter();
        // Width in the old bitmap's pixels, taken before the reload so the resampled bitmap can be
        // compared with it.
        int shownWidth = main.getWidth();
        // The original uri points at the saved file before reloadOriginal, which then reads that
        // file.
        main.setOrgUri(Uri.fromFile(file));
        if (!main.reloadOriginal()) {
            return false;
        }
        // The reload may sample the file to another size; a matrix put aside before (body
        // shaping restores it on leaving) is kept for the bitmap it now holds
        float toReloaded = shownWidth / (float) main.getWidth();
        // Example: a shown width of 2000 and a reloaded width of 1000 give toReloaded 2, so the
        // stored matrix pre-scales the half-size bitmap by 2 and it covers the same screen area as
        // before.
        main.initialMatrix.preScale(toReloaded, toReloaded);
        // Its snapshot too, so a screen that restores it on leaving keeps the saved file; the
        // place on the editor put aside in it before the panel laid the photo out stays (for
        // the bitmap it now holds)
        Bundle place = new Bundle(main.stateBundle);
        // Only these five keys are carried over; the rest of the bundle is rewritten by saveState
        // below from the item's new state.
        place.keySet().retainAll(Arrays.asList("LayoutWidth", "LayoutHeight", "PositionMode", "Rotation", "OldMatrixValues"));
        float[] values = place.getFloatArray("OldMatrixValues");
        if (values != null) {
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            // OldMatrixValues gets the same pre-scale as initialMatrix, by passing its nine values
            // through a Matrix and back.
            matrix.preScale(toReloaded, toReloaded);
            values = new float[9];
            matrix.getValues(values);
            place.putFloatArray("OldMatrixValues", values);
        }
        main.saveState();
        // putAll after saveState lets the kept placement keys overwrite what saveState just wrote
        // for them.
        main.stateBundle.putAll(place);
        return true;
    }

    /**
     * The photo's pixels, with the overlays drawn in layout space and mapped back onto them.
     */
    private static Bitmap render(GridImageItem main, GridContainerItem grid) {
        Bitmap picture = main.getThumbnailBitmap();
        if (picture == null || picture.isRecycled()) {
            return null;
        }
        // A mutable ARGB_8888 copy, so the thumbnail itself is never drawn on.
        Bitmap out = picture.copy(Bitmap.Config.ARGB_8888, true);
        int layoutWidth = grid.getLayoutWidth();
        int layoutHeight = grid.getLayoutHeight();
        Matrix toPicture = new Matrix();
        // getMatrix maps picture pixels into layout space, so its inverse brings overlay drawing
        // back onto the picture; with an empty layout or a matrix that cannot be inverted the copy
        // is returned without overlays.
        if (layoutWidth <= 0 || layoutHeight <= 0 || !main.getMatrix().invert(toPicture)) {
            return out;
        }
        // Overlays are drawn at about the photo's resolution (at most twice the layout)
        float ratio = main.getScaleRatio();
        // k is the inverse of the photo's scale ratio clamped to 1..2: ratio 0.25 gives 4, clamped
        // to 2; ratio 0.8 gives 1.25; ratio 2 gives 0.5, raised to 1; a non-positive ratio uses 1.
        float k = ratio > 0 ? Math.max(1.0f, Math.min(2.0f, 1.0f / ratio)) : 1.0f;
        Bitmap layer = null;
        for (GraphicsItem item : GraphicsManager.getItems()) {
            if (item instanceof EffectTextureItem && item.isRenderable()) {
                // Allocated only when the first renderable EffectTextureItem is met, so a photo
                // without tattoos needs no extra bitmap.
                if (layer == null) {
                    layer = Bitmap.createBitmap(Math.round(layoutWidth * k), Math.round(layoutHeight * k),
                            Bitmap.Config.ARGB_8888);
                }
                item.renderTo(layer);
            }
        }
        if (layer != null) {
            // Pre-scaling by 1/k first shrinks the k-times layer back to layout units, then the
            // inverse matrix places it on the picture; with k 2 a 1000-pixel-wide layout is drawn
            // from a 2000-pixel layer.
            toPicture.preScale(1 / k, 1 / k);
            new Canvas(out).drawBitmap(layer, toPicture, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            layer.recycle();
        }
        return out;
    }
}
