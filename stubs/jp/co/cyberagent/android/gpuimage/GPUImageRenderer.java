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

    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
    }

    /**
     * Ignores recycle, while GPUImage recycles the uploaded bitmap when it is true.
     */
    public void setImageBitmap(Bitmap bitmap, boolean recycle) {
        image = bitmap;
    }

    public void deleteImage() {
        image = null;
    }

    Bitmap getImage() {
        return image;
    }
}
