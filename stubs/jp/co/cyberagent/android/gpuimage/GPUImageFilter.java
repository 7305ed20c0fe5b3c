// Stand-in for the base GL filter of the GPUImage copy bundled with the app (no OpenGL here): it
// keeps the output size and the values set on it; no shader is compiled and nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Program handle; 0 as no program is built. */
    protected int d;
    private int outputWidth;
    private int outputHeight;

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    /** onInit */
    public void a() {
    }

    /** onDrawArraysPre */
    public void b() {
    }

    /** onOutputSizeChanged */
    public void a(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** setFloat: no uniform to set without GL. */
    protected void a(int location, float value) {
    }

    public int m() {
        return outputWidth;
    }

    public int n() {
        return outputHeight;
    }
}
