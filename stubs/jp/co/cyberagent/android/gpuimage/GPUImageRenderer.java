// Stand-in for the GL renderer of the GPUImage copy bundled with the app (no OpenGL here): it
// keeps the filter and the last image handed to it.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageRenderer {

    private final GPUImageFilter filter;
    private Bitmap image;

    public GPUImageRenderer(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** setRotation */
    public void a(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    /** setScaleType */
    public void a(GPUImage.ScaleType scaleType) {
    }

    /** setImageBitmap */
    public void a(Bitmap bitmap, boolean recycle) {
        image = bitmap;
    }

    /** deleteImage */
    public void a() {
        image = null;
    }

    Bitmap getImage() {
        return image;
    }
}
