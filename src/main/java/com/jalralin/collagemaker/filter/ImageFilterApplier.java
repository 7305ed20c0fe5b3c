/*
 * Renders a GPUImage filter group offscreen over one bitmap and reads the filtered pixels back.
 * The constructor wraps an empty filter group in a renderer with no rotation and centre-crop
 * scaling. setBitmap must come first: setFilter reads the stored bitmap's size, and
 * getFilteredBitmap reads from the pixel buffer that setBitmap creates. The pixel buffer matches
 * the bitmap's size and is kept while later bitmaps have that same size. release destroys the
 * group, the renderer's image and the buffer, and nulls each field.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.jalralin.baseutils.utils.DimensionUtils;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.Rotation;
import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

public final class ImageFilterApplier {

  private GPUImageRenderer gpuImage;
  private GPUImageFilterGroup glContext;

  private Bitmap bitmap;
  private PixelBuffer outputBuffer;
  private Context context;

  public ImageFilterApplier(Context context) {
    this.context = context;
    glContext = new GPUImageFilterGroup();
    gpuImage = new GPUImageRenderer(
            glContext);
    // No rotation and no horizontal flip; only the vertical flip flag is set.
    gpuImage.setRotation(Rotation.NORMAL, false, true);
    gpuImage.setScaleType(GPUImage.ScaleType.CENTER_CROP);
  }

  public final void setBitmap(final Bitmap bitmap) {

    // Starts true, so the first call always allocates a buffer.
    boolean reallocate = true;

    // The output buffer is only rebuilt when the bitmap size changes
    if (outputBuffer != null) {
      // For example, going from 800x600 to 800x600 keeps the buffer, while 800x600 to 600x800
      // rebuilds it.
      reallocate = this.bitmap == null ||
              this.bitmap.getWidth() != bitmap
                      .getWidth() ||
              this.bitmap.getHeight() != bitmap
                      .getHeight();
      if (reallocate) {
        // The old buffer is destroyed before its reference is dropped, so its GL resources are
        // freed rather than leaked.
        outputBuffer.destroy();
        outputBuffer = null;
      }
    }

    if (reallocate) {
      outputBuffer = new PixelBuffer(bitmap.getWidth(),
              bitmap.getHeight());
      outputBuffer.setRenderer(gpuImage);
    }
    // Runs whether or not the buffer was rebuilt, so the renderer always draws the newest bitmap;
    // false means the renderer does not recycle it.
    gpuImage.setImageBitmap(bitmap, false);

    this.bitmap = bitmap;
  }

  /**
   * Returns null whenever reading the buffer throws, including when setBitmap was never called, so
   * callers must check for null.
   */
  public final Bitmap getFilteredBitmap() {
    Bitmap bitmap = null;
    try {
      bitmap = outputBuffer.getBitmap();
    } catch (Throwable e) {
      Log.e("ImageFilterApplyer", DimensionUtils.getStackTrace(e));
    }
    return bitmap;
  }

  public final void setFilter(
          final FilterProperty filterProperty) {
    glContext.setFilterProperty(context, filterProperty);
    // Sends the current bitmap size to the newly configured filters; this throws if setBitmap has
    // not run yet.
    glContext.onOutputSizeChanged(bitmap.getWidth(), 
            bitmap.getHeight());
  }

  public final void release() {
    if (glContext != null) {
      glContext.destroy();
      glContext = null;
    }
    if (gpuImage != null) {
      gpuImage.deleteImage();
      gpuImage = null;
    }
    if (outputBuffer != null) {
      outputBuffer.destroy();
      outputBuffer = null;
    }
  }
}
