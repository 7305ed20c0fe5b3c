/*
 * Decodes an image file into a down-sampled ARGB_8888 bitmap in two passes. A bounds-only decode
 * reads the image size, and a full decode then uses a sample size derived from that size and the
 * target size. Unreadable input or any error gives null.
 */
package com.jalralin.baseutils.utils.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ThumbnailDecoder {

    public static Bitmap decodeSampled(final String filePath, final int targetWidth, final int targetHeight) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // BitmapFactory reports -1 dimensions when the bounds pass cannot read the file, and
            // then no bitmap is decoded.
            if (options.outWidth != -1 && options.outHeight != -1) {
                final int originalWidth = options.outWidth;
                final int originalHeight = options.outHeight;

                // These use integer division, and a zero original dimension throws
                // ArithmeticException, which is caught below so null is returned. Example with a
                // 4000x3000 source and a 200x100 target: heightReaches tests 75 >= 200 and is
                // false, widthReaches tests 266 >= 100 and is true, so the factor is 3000 / 200 =
                // 15.
                boolean heightReaches = originalHeight * targetHeight / originalWidth >= targetWidth;
                boolean widthReaches = originalWidth * targetWidth / originalHeight >= targetHeight;

                // Determine how much to scale down the image
                int scaleFactor = (int) Math.floor(heightReaches && !widthReaches || heightReaches || !widthReaches
                        ? options.outWidth / targetHeight
                        : options.outHeight / targetWidth);

                // A factor of 0 (target larger than source) is kept as is, and BitmapFactory
                // treats values below 1 as 1.
                options.inSampleSize = scaleFactor >= 0 ? scaleFactor : 1;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // Decode bitmap with inSampleSize set
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the bounds were unknown or decoding failed.
        return bitmap;
    }
}
