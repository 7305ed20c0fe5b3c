// Stand-in for the FilterProperty-driven filter group of the GPUImage copy bundled with the app
// (no OpenGL here): it keeps the property; the picture passes through unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.settings.FilterProperty;

public class GPUImageFilterGroup extends GPUImageFilter {

    private FilterProperty property;

    /** Builds the filter chain for the property. */
    public void setFilterProperty(Context context, FilterProperty property) {
        this.property = property;
    }

    public void destroy() {
        property = null;
    }
}
