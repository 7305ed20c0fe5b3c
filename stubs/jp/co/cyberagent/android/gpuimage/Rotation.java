// Stand-in for the rotation enum of the GPUImage copy bundled with the app (no OpenGL here).
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    /**
     * Only NORMAL, while GPUImage also has the three quarter-turn rotations.
     */
    NORMAL
}
