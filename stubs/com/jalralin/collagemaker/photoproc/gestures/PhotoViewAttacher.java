// Stand-in for the zoom attacher of the bundled zoomable image view library copy: only the tap
// listener type PhotoView reports through.
package com.jalralin.collagemaker.photoproc.gestures;

public final class PhotoViewAttacher {
    private PhotoViewAttacher() {
    }

    public interface OnPhotoTapListener {
        void onPhotoTap();
    }
}
