// Stand-in for the native TurboJpeg encoder library (not available): encodes with Bitmap.compress in plain Java.
package inshot.photoeditor.turbojpeg;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class TurboJpegEngine {

    private TurboJpegEngine() {
    }

    /**
     * Writes the bitmap as a JPEG (quality 100) to outputPath.
     *
     * @return true when the whole picture was written
     */
    public static boolean a(Bitmap bitmap, String outputPath) {
        if (bitmap == null || outputPath == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
