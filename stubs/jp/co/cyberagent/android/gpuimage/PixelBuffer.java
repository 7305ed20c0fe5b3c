// Stand-in for the off-screen GL pixel buffer of the GPUImage copy bundled with the app (no OpenGL
// here): reading it gives a mutable copy of the renderer's image at the buffer size, unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class PixelBuffer {

    private final int width;
    private final int height;
    private GPUImageRenderer renderer;

    public PixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setRenderer(GPUImageRenderer renderer) {
        this.renderer = renderer;
    }

    /** Renders and reads the buffer. */
    public Bitmap getBitmap() {
        // With no renderer set this throws, unlike GPUImage, which logs and returns null.
        Bitmap image = renderer.getImage();
        if (image.getWidth() == width && image.getHeight() == height) {
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }
        return Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
    }

    public void destroy() {
        renderer = null;
    }
}
