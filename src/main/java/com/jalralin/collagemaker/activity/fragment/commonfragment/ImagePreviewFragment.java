/*
 * Full-screen preview of the first image path passed in the arguments, opened and closed with a
 * reveal animation centred near the top of the screen. onViewCreated reads the image's bounds and
 * accounts for EXIF rotation. It then picks a downsampling factor against the device's stored
 * maximum texture size and hands the scaled load to Glide, whose PreviewTarget shows the progress
 * bar while loading. A tap on the photo, or an empty path list, leads to showPreview, which pops
 * this fragment once.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import android.util.Size;
import com.jalralin.baseutils.utils.AnimationUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.gestures.PhotoView;
import com.jalralin.collagemaker.photoproc.gestures.PhotoViewAttacher;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public class ImagePreviewFragment extends Fragment implements PhotoViewAttacher.OnPhotoTapListener {
    private final String mTag;
    private PhotoView mPhotoView;
    private ProgressBar mProgressBar;

    /**
     * Guards showPreview, so a second tap or a delayed call does not pop the fragment again.
     */
    private boolean mDismissed;
    /**
     * Reveal centre used both for the entry animation and for the exit in showPreview.
     */
    private int mOffsetX, mOffsetY;

    private ArrayList<String> mImagePaths;

    public ImagePreviewFragment() {
        mTag = "ImagePreviewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_image_preview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        mImagePaths = getArguments() != null ? getArguments().getStringArrayList("Key.Image.Preview.Path") : null;
        PathUtils.filterExistingImagePaths(mImagePaths);
        // When the list is null or empty after filtering, the fragment closes itself after 300 ms.
        // mOffsetX and mOffsetY are still 0 at that point, so the exit animation gets 0, 0 as its
        // centre.
        if (mImagePaths == null || mImagePaths.size() == 0) {
            HandlerUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showPreview();
                }
            }, 300L);
        } else {
            // The views are looked up only on this branch, so they stay null when the fragment
            // closes early.
            mPhotoView = (PhotoView) view.findViewById(R.id.photo_view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progress_Bar);
            String imagePath = mImagePaths.get(0);

            // Read the image bounds, swapping width and height for rotated images
            Size size;
            if (!FileUtils.fileExists(imagePath)) {
                size = null;
            } else {
                int rotation = BitmapUtils.getExifRotation(imagePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the header, so no bitmap is allocated. outWidth, outHeight and
                // outMimeType are filled, or left at -1 and null when the file cannot be decoded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                if (options.outHeight != -1 && options.outWidth != -1 && options.outMimeType != null) {
                    int width = options.outWidth;
                    int height = options.outHeight;
                    // A rotation of 90 or 270 degrees swaps the sides. A 4000x3000 file with
                    // rotation 90 gives a size of 3000x4000, matching how the photo is shown.
                    if (rotation % 180 != 0) {
                        width = options.outHeight;
                        height = options.outWidth;
                    }
                    size = new Size(width, height);
                } else {
                    size = null;
                }
            }

            // A device reporting 1024 or less is still fitted to 1024x1024, but its photo view is
            // switched to a software layer.
            int maxTextureSize = AppPreferences.getMaxTextureSize(getContext());
            if (size != null) {
                int sampleSize;
                if (maxTextureSize > 1024) {
                    sampleSize = BitmapUtils.calcFitSampleSize(maxTextureSize, maxTextureSize, size.getWidth(), size.getHeight());
                } else {
                    sampleSize = BitmapUtils.calcFitSampleSize(1024, 1024, size.getWidth(), size.getHeight());
                    // Small texture size: render the preview in software
                    ViewCompat.setLayerType(mPhotoView, ViewCompat.LAYER_TYPE_SOFTWARE, null);
                }
                mPhotoView.setOnPhotoTapListener(this);
                // The load is scaled down by the sample size; 3000x4000 with a sample size of 4 is
                // requested as 750x1000. If the size could not be read, nothing is loaded and no
                // tap listener is set.
                Glide.with(getContext())
                        .load(imagePath)
                        .dontAnimate()
                        .override(size.getWidth() / sampleSize, size.getHeight() / sampleSize)
                        .into(new PreviewTarget(mPhotoView, mProgressBar));
            }

            // The reveal centre sits 30 dp right of mid-width in RTL layouts and 30 dp left of it
            // otherwise, and 49 dp down. On a 1080 px wide screen at 3x density, x is 540 - 90 =
            // 450 px in LTR or 630 px in RTL, and y is 147 px.
            mOffsetX = DimensionUtils.getScreenWidth(getContext()) / 2;
            mOffsetX = DimensionUtils.isRtl(getContext()) ? mOffsetX + DimensionUtils.dpToPx(getContext(), 30.0F) :
                    mOffsetX - DimensionUtils.dpToPx(getContext(), 30.0F);
            mOffsetY = DimensionUtils.dpToPx(getContext(), 49.0F);
            AnimationUtils.revealWhenLaidOut(view, mOffsetX, mOffsetY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseAnalyticsHelper.logScreen(getContext(), getClass().getSimpleName());
    }

    /**
     * Reached from a photo tap or from the delayed close. It passes the same centre to the
     * animation that pops fragments of this class.
     */
    public final void showPreview() {
        if (!mDismissed) {
            mDismissed = true;
            AnimationUtils.revealAndPopFragment((AppCompatActivity) getActivity(), ImagePreviewFragment.class,
                    mOffsetX, mOffsetY);
        }
    }

    @Override
    public final void onPhotoTap() {
        showPreview();
    }

    /**
     * Glide target that mirrors the load state on a separate loading view, which may be null.
     */
    private final class PreviewTarget extends GlideDrawableImageViewTarget implements View.OnClickListener {
        private View loadingView;

        PreviewTarget(ImageView view, View loadView) {
            super(view);
            loadingView = loadView;
        }

        @Override
        public final void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            super.onResourceReady(resource, glideAnimation);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onClick(View v) {
            // Restarts the stored Glide request when one exists and is not already running.
            if (getRequest() != null) {
                if (!getRequest().isRunning()) {
                    getRequest().begin();
                }
            }
        }
    }
}
