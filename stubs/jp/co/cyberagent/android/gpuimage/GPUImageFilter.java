// Stand-in for the base GL filter of the GPUImage copy bundled with the app (no OpenGL here): it
// keeps the output size and the values set on it; no shader is compiled and nothing is drawn.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /** Program handle; 0 as no program is built. */
    private int mGLProgId;
    private int outputWidth;
    private int outputHeight;

    public GPUImageFilter() {
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
    }

    /**
     * Compiles nothing, unlike GPUImage, whose filter builds its GL program here, so getProgram
     * stays 0.
     */
    public void onInit() {
    }

    public void onDrawArraysPre() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** No uniform to set without GL. */
    protected void setFloat(int location, float value) {
    }

    public int getProgram() {
        return mGLProgId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }
}
