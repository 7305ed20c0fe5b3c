/*
 * Decodes an image file into a downsampled thumbnail on a new background thread, rotates it to
 * match its EXIF orientation, and passes it to the UI thread for display. Decoding and rotation
 * run off the main thread. Only the view updates run inside runOnUiThread, because Android views
 * must be changed on the UI thread. Any Throwable in the worker, including out-of-memory errors,
 * is printed and dropped, and the view is left unchanged.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.thumbnail.ThumbnailDecoder;

public final class ThumbnailLoader {

    public static void loadThumbnail(final Activity activity, final ImageView imageViewContainer, final ImageView imageView, String path, int reqWidth, int reqHeight) {
        // Nothing loads without an activity for the switch to the UI thread, a path to decode, and
        // a target view; imageViewContainer is not checked here.
        if (activity == null || TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        // These final copies let the anonymous Runnable capture the parameters.
        final String path2 = path;
        final ImageView imageView2 = imageViewContainer;
        final int reqWidth2 = reqWidth;
        final int reqHeight2 = reqHeight;
        new Thread(new Runnable() {
            public final void run() {
                try {

                    Bitmap scaledBitmap= ThumbnailDecoder.decodeSampled(path2, reqWidth2, reqHeight2);
                    int rotationDegress = 0;
                    if (scaledBitmap != null) {
                        rotationDegress = BitmapUtils.getExifRotation(path2);
                        if (rotationDegress != 0) {
                            Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(scaledBitmap, rotationDegress);

                            if (rotatedBitmap != null) {
                                // The unrotated bitmap is recycled only once a rotated copy
                                // exists; if rotation returns null, the original is shown
                                // unrotated.
                                scaledBitmap.recycle();
                                scaledBitmap = rotatedBitmap;
                            }
                        }
                    } else {
                        // A failed decode is logged as a content event labelled with the device
                        // model, and the UI step then does nothing.
                        FirebaseAnalyticsHelper.logSelectContent(activity, "Error_Result_Thumb", Build.MODEL);
                    }
                    final Bitmap finalScaledBitmap = scaledBitmap;
                    activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            if (finalScaledBitmap != null && imageView != null && BitmapUtils.isBitmapValid(finalScaledBitmap)) {
                                imageView.setImageBitmap(finalScaledBitmap);
                                // The container becomes visible only after a valid bitmap has been
                                // set, so a failed load leaves its visibility unchanged.
                                UiUtils.setVisible(imageView2, true);
                                int bitmapWidth = finalScaledBitmap.getWidth();
                                int bitmapHeight = finalScaledBitmap.getHeight();
                                // Portrait thumbnails keep the view height and narrow the width
                                if (bitmapHeight > bitmapWidth) {
                                    int height = imageView.getLayoutParams().height;
                                    // Example: a layout height of 300 and a 400x800 bitmap give
                                    // width 300*400/800 = 150; multiplying before dividing leaves
                                    // integer truncation for the last step, and landscape or
                                    // square bitmaps keep their existing layout params.
                                    int width = (height * bitmapWidth) / bitmapHeight;
                                    ViewGroup.LayoutParams ll = imageView.getLayoutParams();
                                    ll.width = width;
                                    ll.height = height;
                                    imageView.setLayoutParams(ll);
                                }
                            }
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
