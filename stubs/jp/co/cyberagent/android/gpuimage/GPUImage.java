// Stand-in for the GL image holder of the GPUImage copy bundled with the app (no OpenGL here).
// Only its scale-type enum is used.
package jp.co.cyberagent.android.gpuimage;

public class GPUImage {

    public enum ScaleType {
        /**
         * GPUImage also has CENTER_INSIDE.
         */
        CENTER_CROP
    }
}
