/*
 * Shows one grid cell's picture, which the user can pan by dragging and zoom by pinching, keeping
 * the position in the shared GridImageState as a zoom factor and two scroll fractions so it
 * survives reloads and resizes. setImageSource stores the state and loadImage requests a
 * size-capped thumbnail. When a drawable is set, setImageDrawable derives the centre-crop base
 * scale and the scroll range and restores the stored position. Until then the range is null and
 * only taps are handled.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailCacheHolder;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailDecoder;

public class GridItemView extends ImageView {
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private View.OnClickListener clickListener;
    /**
     * Holds the zoom factor (kept between 1 and 5 by pinching) and the scroll fractions, which are
     * null until first set; it is updated in place as the user pans and zooms.
     */
    private GridImageState imageState;

    /**
     * Pixels by which the scaled picture overhangs the view on each axis; null until a drawable is
     * fitted, which keeps panning and zooming off.
     */
    private ScrollRange scrollRange;
    /**
     * Centre-crop fit for the current drawable; the matrix scale is this value times the state's
     * zoom factor.
     */
    private float baseScale;
    private Rect clipRect;

    /**
     * True while the picture for the current state still has to be requested.
     */
    private boolean dirty = true;

    public GridItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initGestures(context);
    }

    public GridItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initGestures(context);
    }

    private void initGestures(final Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                final float oldScale = imageState.getScale();
                // Damps the pinch: a frame factor of 1.2 adds 0.2 × 0.7 = 0.14, so zoom 1.0
                // becomes 1.14, and the result is then clamped to 1..5.
                float newScale = oldScale + (detector.getScaleFactor() - 1) * 0.7F;
                newScale = Math.max(1.0F, Math.min(newScale, 5.0F));
                if (Float.compare(oldScale, newScale) != 0) {
                    final float oldAbsScale = baseScale * oldScale;
                    final float newAbsScale = baseScale * newScale;

                    // keep the point under the view's centre in place while zooming
                    final float oldWidth;
                    final float oldHeight;
                    // The view centre in scaled-picture pixels is the scroll offset (range ×
                    // fraction) plus half the view; with no stored fractions the picture is taken
                    // as centred.
                    if (imageState.getScrollXRatio() != null && imageState.getScrollYRatio() != null) {
                        oldWidth = scrollRange.width * imageState.getScrollXRatio() + getWidth() * 0.5F;
                        oldHeight = scrollRange.height * imageState.getScrollYRatio() + getHeight() * 0.5F;
                    } else {
                        oldWidth = (scrollRange.width + getWidth()) * 0.5F;
                        oldHeight = (scrollRange.height + getHeight()) * 0.5F;
                    }
                    // That point moves with the scale: going from base 0.5 at zoom 1 to zoom 2
                    // doubles the absolute scale, so a centre at 200 moves to 400.
                    final float newWidth = oldWidth * newAbsScale / oldAbsScale;
                    final float newHeight = oldHeight * newAbsScale / oldAbsScale;
                    final ScrollRange newScrollRange = computeScrollRange(newAbsScale);
                    // The new fraction puts that point back under the view centre, clamped to
                    // 0..1; an axis with no range gets 0, which avoids a division by zero.
                    imageState.setScrollXRatio(newScrollRange.width == 0 ? 0 : Math.max(0,
                            Math.min(1, (newWidth - 0.5F * getWidth()) / newScrollRange.width)));
                    imageState.setScrollYRatio(newScrollRange.height == 0 ? 0 : Math.max(0,
                            Math.min(1, (newHeight - 0.5F * getHeight()) / newScrollRange.height)));

                    imageState.setScale(newScale);

                    final float newTotalScale = baseScale * imageState.getScale();
                    scrollRange = computeScrollRange(newTotalScale);

                    final Matrix matrix = new Matrix();
                    matrix.setScale(newTotalScale, newTotalScale);
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);

                    if (imageState.getScrollXRatio() != null && imageState.getScrollYRatio() != null) {
                        // super.scrollTo skips the override, which would recompute the fractions
                        // from the truncated pixel offsets and lose precision.
                        GridItemView.super.scrollTo((int) (imageState.getScrollXRatio() * scrollRange.width),
                                (int) (imageState.getScrollYRatio() * scrollRange.height));
                    } else {
                        scrollTo(scrollRange.width / 2, scrollRange.height / 2);
                    }
                }
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return scrollRange != null;
            }
        });
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(final MotionEvent e) {
                // Returning true here is what makes GestureDetector deliver the later scroll and
                // tap callbacks; with neither a listener nor a range the touch is declined.
                return clickListener != null || scrollRange != null;
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2,
                                    final float distanceX, final float distanceY) {
                if (scrollRange != null) {
                    final float x = getScrollX();
                    final float y = getScrollY();
                    // Distances are previous minus current position, so adding them moves the
                    // picture with the finger; the override below clamps the result.
                    scrollTo((int) (x + distanceX), (int) (y + distanceY));
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                if (clickListener != null) clickListener.onClick(GridItemView.this);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The gesture detector sees every event, while the scale detector sees events only once a
        // range exists; the event counts as handled if either detector used it.
        boolean result = scrollRange != null && scaleDetector.onTouchEvent(event);
        result = gestureDetector.onTouchEvent(event) | result;
        return result;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize after the first layout forces a reload at the new size; on the first layout,
        // dirty keeps whatever setImageSource left.
        if (oldw != 0 && oldh != 0) {
            dirty = true;
        }
        // Posted so the reload runs after the current layout pass, when getWidth and getHeight
        // return the new size.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (dirty) {
                    setImageSource(imageState);
                }
            }
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (clipRect != null) {
            canvas.clipRect(clipRect);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public final void setImageSource(GridImageState image) {
        // A different state always reloads; the same state reloads only while a request is still
        // pending, for example one deferred by a zero size.
        if (imageState != image) {
            dirty = true;
            imageState = image;
            loadImage();
        }
        else if (dirty) {
            loadImage();
        }
    }

    private void loadImage() {
        // Drops the fit of the old drawable, so pan and zoom stay off and centre crop is used
        // until the new drawable is fitted.
        scrollRange = null;
        setImageMatrix(null);
        setScaleType(ScaleType.CENTER_CROP);
        if (imageState == null) {
            dirty = false;
        }
        else {
            // The request size is the view size, capped at three thumbnail sizes per side.
            final int width = Math.min(getWidth(), ThumbnailDecoder.getThumbSize(getContext()) * 3);
            final int height = Math.min(getHeight(), ThumbnailDecoder.getThumbSize(getContext()) * 3);
            // Not laid out yet: dirty stays true, so the reload posted from onSizeChanged requests
            // the picture later.
            if (width == 0 || height == 0) {
                return;
            }
            dirty = false;
            LogUtils.log("GridItemView", "[width, height] = [" +  width +", " + height + "]");
            ThumbnailCacheHolder.getThumbCache().load(
                    imageState.getSource(), this, width, height);
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable) {
        super.setImageDrawable(drawable);
        // A decoded picture gets its range: the centre-crop scale is the base that the state's zoom
        // multiplies, and the stored scroll position (or the centre) is shown.
        if (imageState != null && drawable != null && drawable.getIntrinsicWidth() > 0
                && drawable.getIntrinsicHeight() > 0 && getWidth() > 0 && getHeight() > 0) {
            // Centre crop: the larger axis ratio makes the picture cover the view. For example, a
            // 300×300 view and a 600×400 picture give max(0.5, 0.75) = 0.75, a 450×300 image and a
            // range of 150×0.
            baseScale = Math.max(getWidth() * 1.0F / drawable.getIntrinsicWidth(),
                    getHeight() * 1.0F / drawable.getIntrinsicHeight());
            final float totalScale = baseScale * imageState.getScale();
            scrollRange = computeScrollRange(totalScale);
            final Matrix matrix = new Matrix();
            matrix.setScale(totalScale, totalScale);
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(matrix);
            // Restores the stored position, or centres the picture when none is stored; scrollTo
            // clamps the offset and rewrites the fractions.
            if (imageState.getScrollXRatio() != null && imageState.getScrollYRatio() != null) {
                scrollTo(Math.round(imageState.getScrollXRatio() * scrollRange.width),
                        Math.round(imageState.getScrollYRatio() * scrollRange.height));
            } else {
                scrollTo(scrollRange.width / 2, scrollRange.height / 2);
            }
        }
    }

    private ScrollRange computeScrollRange(final float scale) {
        final ScrollRange scrollRange;
        final int containerWidth = getWidth();
        final int containerHeight = getHeight();
        if (containerWidth == 0 || containerHeight == 0) {
            scrollRange = ScrollRange.empty;
        } else {
            final Drawable drawable = getDrawable();
            if (drawable == null) {
                scrollRange = ScrollRange.empty;
            } else {
                final int drawableWidth = drawable.getIntrinsicWidth();
                final int drawableHeight = drawable.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1 and get the shared zero range, so
                // nothing scrolls.
                if (drawableWidth < 0 || drawableHeight < 0) {
                    scrollRange = ScrollRange.empty;
                } else {
                    final int width = Math.abs(Math.round(containerWidth - drawableWidth * scale));
                    final int height = Math.abs(Math.round(containerHeight - drawableHeight * scale));
                    scrollRange = new ScrollRange(width, height);
                }
            }
        }
        return scrollRange;
    }


    @Override
    public void scrollTo(int x, int y) {
        // clamp to the scroll range and store the position as a fraction of it
        if (scrollRange != null) {
            // Clamps the offset into 0..range, then stores it as a fraction; for example, x 75 of
            // a range of 150 gives 0.5, and a zero range stores 0.
            if (x > scrollRange.width) x = scrollRange.width;
            if (x < 0) x = 0;
            if (y > scrollRange.height) y = scrollRange.height;
            if (y < 0) y = 0;
            imageState.setScrollXRatio(scrollRange.width == 0 ? 0 : x * 1.0F / scrollRange.width);
            imageState.setScrollYRatio(scrollRange.height == 0 ? 0 : y * 1.0F / scrollRange.height);
        }
        super.scrollTo(x, y);
    }

    private static final class ScrollRange {
        static final ScrollRange empty = new ScrollRange();

        int width;
        int height;

        ScrollRange(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        ScrollRange() {}
    }
}
