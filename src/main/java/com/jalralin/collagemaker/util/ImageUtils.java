/*
 * Builds timestamped JPEG file paths, one for saved images and one inside a hidden temp directory
 * for the body editor, and computes an item's output pixel size from a preset short-side length.
 * The helpers share no state and may be called in any order.
 */
package com.jalralin.collagemaker.util;

import android.content.Context;
import android.graphics.Point;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;

import java.io.File;

public final class ImageUtils {

    /**
     * Pixel lengths ordered from largest to smallest.
     */
    public static final int[] presetSizes = {1920, 1660, 1024, 960, 720, 640, 480, 320};

    public static String buildImagePath(String dirName, String network) {
        // The directory and network name are joined with a slash, and the result is the prefix
        // handed to FileUtils with the .jpg suffix.
        String path = dirName + "/" + network;
        return FileUtils.buildTimestampedName(path, ".jpg");
    }

    public static String getTattooTempPath(Context context) {
        String dirName = AppPreferences.getSavePath(context) + "/.tattooTemp/";
        File tempDir = new File(dirName);

        // A plain file sitting at the directory path is deleted so that mkdirs can create the
        // directory in its place.
        if (tempDir.exists() && !tempDir.isDirectory()) {
            tempDir.delete();
        }

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        String path = dirName + "BodyEditor_";
        return FileUtils.buildTimestampedName(path, ".jpg");
    }

    public static Point calcScaledSize(BaseItem imageItem, int presetWidth) {
        if (imageItem == null) {
            return null;
        }
        float width;
        float height;
        // Position mode 7 uses the item's own width and height, and every other mode uses its
        // layout size.
        boolean cutFirst = imageItem.getPositionMode() == 7;
        width = cutFirst ? (float) imageItem.getWidth() : imageItem.getLayoutWidth();
        height = cutFirst ? (float) imageItem.getHeight() : imageItem.getLayoutHeight();
        // The rotation is truncated to int first, and at 90 or 270 degrees the item's own height
        // and width are swapped in, whatever the mode.
        if ((int) imageItem.getRotation() % 180 != 0) {
            width = imageItem.getHeight();
            height = imageItem.getWidth();
        }

        // The shorter side takes the preset size, the longer side keeps the aspect ratio
        int scaledWidth;
        int scaledHeight;
        // For example, 800x600 with preset 480 gives 640x480, and a square source falls to the
        // else branch and gets preset by preset.
        if (width < height) {
            scaledWidth = presetWidth;
            scaledHeight = (int) (height / width * presetWidth);
        } else {
            scaledWidth = (int) (width / height * presetWidth);
            scaledHeight = presetWidth;
        }
        return new Point(scaledWidth, scaledHeight);
    }

}
