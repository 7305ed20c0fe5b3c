/*
 * Static helpers for Android views: null-tolerant setters for visibility, images, listeners and
 * alpha; shake and spin animations; typeface and text-case changes across view trees; selection
 * and tint within a group; and screen-size geometry. Most public methods return quietly on a null
 * view or context. `applyTypeface` calls the casing helpers `setCapitalizedText` and
 * `setUpperCaseText`, and `fitChildWidths` counts children through `isViewShown`.
 * `setAlignmentSelection` delegates to `tintSelectedImages`. `getAspectRect` is the base that
 * `getContentRect` and `getTattooRect` shrink, and `fitRectToRatioWithMargin` builds on
 * `fitRectToRatio`. `decodeSquareThumbnail` chains decode, EXIF rotation and a center crop,
 * recycling each bitmap it replaces.
 */
package com.jalralin.collagemaker.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.thumbnail.ThumbnailDecoder;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.jyuj.sacdf.R;

public final class UiUtils {
    public static View findView(View view, int resourceId) {
        return view != null ? view.findViewById(resourceId) : null;
    }

    public static void setVisibility(View view, int visibility) {
        // Writes the visibility only when it differs from the current value, so repeated calls
        // with the same value do nothing.
        if ((view != null) && (view.getVisibility() != visibility)) {
            view.setVisibility(visibility);
        }
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            // False maps to GONE rather than INVISIBLE, so the hidden view also gives up its
            // layout space.
            final int visibility = visible ? View.VISIBLE : View.GONE;
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    public static void playShakeAnimation(View target) {
        if (target != null) {
            // Fractions are of the 500 ms run: scale dips to 0.9 at 125 ms, grows to 1.1 by 250
            // ms, holds until 375 ms and returns to 1 at 500 ms.
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.25f, 0.9f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.75f, 1.1f),
                    Keyframe.ofFloat(1f, 1f));
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0f, 1f),
                    Keyframe.ofFloat(0.25f, 0.9f),
                    Keyframe.ofFloat(0.5f, 1.1f),
                    Keyframe.ofFloat(0.75f, 1.1f),
                    Keyframe.ofFloat(1f, 1f));
            // Rotation swings between -5 and +5 degrees every 50 ms and ends at 0, so the view is
            // left unrotated when the animator finishes.
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(0.1f, -5f),
                    Keyframe.ofFloat(0.2f, 5f),
                    Keyframe.ofFloat(0.3f, -5f),
                    Keyframe.ofFloat(0.4f, 5f),
                    Keyframe.ofFloat(0.5f, -5f),
                    Keyframe.ofFloat(0.6f, 5f),
                    Keyframe.ofFloat(0.7f, -5f),
                    Keyframe.ofFloat(0.8f, 5f),
                    Keyframe.ofFloat(0.9f, -5f),
                    Keyframe.ofFloat(1f, 0f));

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY, rotation);
            animator.setDuration(500L);
            animator.start();
        }
    }

    public static void startRotatingAnimation(View view) {
        if (view != null) {
            // Type 1 is Animation.RELATIVE_TO_SELF, so the 0.5 pivots put the spin around the
            // view's own center.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            long duration = 2000;
            rotateAnimation.setDuration(duration);
            // -1 is Animation.INFINITE: one linear turn per 2000 ms that runs until clearAnimation
            // is called on the view.
            rotateAnimation.setRepeatCount(-1);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setStartOffset(10);
            view.startAnimation(rotateAnimation);
        }
    }

    public static void startAnimation(View view, Animation animation) {
        if (view != null && animation != null) {
            view.startAnimation(animation);
        }
    }

    public static void clearAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public static void setImageResource(ImageView imgHint, int resId) {
        if (imgHint != null) {
            imgHint.setImageResource(resId);
        }
    }

    /**
     * Depth-first: a child ViewGroup is processed recursively, then any TextView gets the
     * typeface. Capitalizing runs before upper-casing, so upper case wins when both flags are set.
     * A null context, group or typeface makes the call do nothing.
     */
    public static void applyTypeface(Context context, ViewGroup viewGroup, Typeface typeFace, boolean useCapitalized, boolean useUpperCase) {
        if (context != null && viewGroup != null && typeFace != null) {
            int mCount = viewGroup.getChildCount();
            for (int mIndex = 0; mIndex < mCount; ++mIndex) {
                View view = viewGroup.getChildAt(mIndex);
                if (view instanceof ViewGroup) {
                    applyTypeface(context, (ViewGroup) view, typeFace, useCapitalized, useUpperCase);
                }
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTypeface(typeFace);
                    if (useCapitalized) {
                        setCapitalizedText(textView, context);
                    }
                    if (useUpperCase) {
                        setUpperCaseText(textView, context);
                    }
                    if (DimensionUtils.getScreenWidth(context) <= 480) {    // small screens use 11sp text
                        textView.setTextSize(11);
                    }
                }
            }
        }
    }

    /**
     * When the first child is itself a ViewGroup, that inner group's children are resized instead;
     * an empty group falls back to viewGroup. Worked example at density 3 on a 1080 px screen with
     * 6 visible children: 6*62+24 = 396 dp = 1188 px exceeds 1080, so toCount = (1080-72)/186 -
     * 0.3 = 5.12, truncated to 5. useWidth = 1008/5.5 = 183 px, so five and a half items span the
     * width.
     */
    public static void fitChildWidths(Context context, ViewGroup viewGroup) {
        if (viewGroup != null && context != null) {
            ViewGroup tmp = (viewGroup.getChildAt(0) instanceof ViewGroup) ? (ViewGroup) viewGroup.getChildAt(0) :viewGroup;
            int displayWidth = DimensionUtils.getScreenWidth(context);
            float itemWidth = 62;
            int childCount = tmp.getChildCount();
            int nVisibleCount = 0;
            for (int mIndex = 0; mIndex < childCount; ++mIndex) {
                if (isViewShown(tmp.getChildAt(mIndex))) {
                    nVisibleCount++;
                }
            }

            // Shrink all children when the visible ones do not fit into the screen width plus 24dp padding
            if (displayWidth < DimensionUtils.dpToPx(context, (float) (nVisibleCount * 62 + 24))) {
                float sCount = 1.0F;
                // sCount of 1.0 leaves the quotient unchanged; the extra 0.3 subtraction lowers
                // the count before truncation.
                int toCount = (int) ((displayWidth - DimensionUtils.dpToPx(context, 24F)) * sCount / DimensionUtils.dpToPx(context, itemWidth) - 0.3D);
                int useWidth = (int) ((displayWidth - DimensionUtils.dpToPx(context, 24F)) / (toCount + 0.5));
                // Every child gets the new width, including hidden ones that were not counted.
                for (int mIndex = 0; mIndex < childCount; ++mIndex) {
                    View view = tmp.getChildAt(mIndex);
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.width = useWidth;
                    view.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * indexOfChild gives -1 for a null view or one that is not a direct child, and then every
     * child ends up unselected.
     */
    public static void setSelectedChild(ViewGroup radioGroup, View selectedView) {
        if (radioGroup != null) {
            int selectedIndex = radioGroup.indexOfChild(selectedView);
            int count = radioGroup.getChildCount();
            for (int mIndex = 0; mIndex < count; ++mIndex) {
                radioGroup.getChildAt(mIndex).setSelected(mIndex == selectedIndex);
            }
        }
    }

    /**
     * Only direct ImageView children are tinted; other children are left as they are. A null
     * selectedView tints all of them with normalColor.
     */
    private static void tintSelectedImages(ViewGroup radioGroup,
                                           View selectedView, int selectedColor, int normalColor) {
        if (radioGroup != null) {
            int selectedIndex = radioGroup.indexOfChild(selectedView);
            int count = radioGroup.getChildCount();
            for (int mIndex = 0; mIndex < count; ++mIndex) {
                View child = radioGroup.getChildAt(mIndex);
                boolean isSelected = (mIndex == selectedIndex);
                if (child instanceof ImageView) {
                    ((ImageView) child).setColorFilter(isSelected ? selectedColor : normalColor);
                }
            }
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are VISIBLE up to a window root, so
     * a detached view counts as not shown.
     */
    public static boolean isViewShown(View view) {
        if (view != null && view.isShown()) {
            return true;
        }
        return false;
    }

    public static void setImageColorFilter(ImageView imageView, int color) {
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * No null check here: a null context throws.
     */
    public static String getString2(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Buy button on the purple background banner: white with purple text.
     */
    public static void setChargeButtonStyle(TextView button) {
        // A color resource passed to setBackgroundResource becomes a solid color background.
        button.setBackgroundResource(R.color.white_color);
        button.setTextColor(button.getResources().getColor(R.color.color_8365ff));
    }

    /**
     * Buy button on the filter banner: the purple buy shape with white text.
     */
    public static void setFilterButtonStyle(TextView button) {
        button.setBackgroundResource(R.drawable.bg_banner_buy);
        button.setTextColor(button.getResources().getColor(R.color.white_color));
    }

    public static void setAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Steps: decode sampled to the size bounds, rotate by the EXIF angle, then center-crop to a
     * square of the shorter side. An old bitmap is recycled only when a distinct new one replaces
     * it, because Bitmap.createBitmap can return its source. Any Throwable is caught, including
     * OutOfMemoryError, and whatever bitmap was reached so far is returned, possibly uncropped or
     * null.
     */
    public static Bitmap decodeSquareThumbnail(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailDecoder.decodeSampled(path, maxWidth, maxHeight);
            if (bitmap != null) {
                final int rotation = BitmapUtils.getExifRotation(path);
                if (rotation != 0) {
                    Bitmap temp = BitmapUtils.rotateBitmap(bitmap, rotation);
                    if (temp != null && temp != bitmap) {
                        bitmap.recycle();
                        bitmap = temp;
                    }
                }
            }

            // A failed decode returns null here, before any crop is attempted.
            if (bitmap == null) {
                return bitmap;
            }

            // Only bitmaps that BitmapUtils.isBitmapValid accepts are cropped; others are returned
            // as rotated.
            if (BitmapUtils.isBitmapValid(bitmap)) {
                Bitmap temp = null;
                if (bitmap.getWidth() >= bitmap.getHeight()) {
                    // For a 400x300 bitmap, left = 200 - 150 = 50, so the 300x300 crop starts 50
                    // px from the left.
                    final int left = bitmap.getWidth() / 2 - bitmap.getHeight() / 2;
                    temp = Bitmap.createBitmap(bitmap, left, 0, bitmap.getHeight(), bitmap.getHeight());
                } else {
                    final int top = bitmap.getHeight() / 2 - bitmap.getWidth() / 2;
                    temp = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getWidth());
                }

                if (temp != null && temp != bitmap) {
                    bitmap.recycle();
                    bitmap = temp;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Height subtracts 60 + 50 + 55 = 165 dp from the aspect height; at density 3 a 1920 px height
     * gives 1920 - 495 = 1425.
     */
    public static Rect getContentRect(Context context) {
        Rect aspectRect = getAspectRect(context);
        int height = aspectRect.height() - DimensionUtils.dpToPx(context, 60F) - DimensionUtils.dpToPx(context, 50F) - DimensionUtils.dpToPx(context, 55F);
        LogUtils.log("UIUtils", "displaySize-[width, height]=[" + aspectRect.width() + ", " + height + "]");
        return new Rect(0, 0, aspectRect.width(), height);
    }

    /**
     * Subtracts 215 dp from the aspect height; at density 2 a 1280 px height leaves 1280 - 430 =
     * 850.
     */
    public static Rect getTattooRect(Context context) {
        Rect aspectRect = getAspectRect(context);
        int mTattooMenuH = DimensionUtils.dpToPx(context, 215F);
        int height = aspectRect.height() - mTattooMenuH;
        LogUtils.log("UIUtils", "getTattooDisplayRect-[width, height]=[" + aspectRect.width() + ", " + height + "]");
        return new Rect(0, 0, aspectRect.width(), height);
    }

    /**
     * On a phone the result is portrait-normalized: width is the shorter side and height the
     * longer. A 1920x1080 landscape screen yields 1080x1920.
     */
    public static Rect getAspectRect(Context context) {
        int Width = DimensionUtils.getScreenWidth(context), Height = DimensionUtils.getScreenHeight(context);
        LogUtils.log("UIUtils", "[displayWidth, displayHeight]=[" + Width + ", " + Height + "]");
        int aspectWidth = Math.min(Width, Height), aspectHeight = Math.max(Width, Height);

        // Keep the real display size instead of the portrait-normalized one
        if (DimensionUtils.isTablet(context)) {
            aspectWidth = Width;
            aspectHeight = Height;
        }

        LogUtils.log("UIUtils", "[aspectWidth, aspectHeight]=[" + aspectWidth + ", " + aspectHeight + "]");
        return new Rect(0, 0, aspectWidth, aspectHeight);
    }

    /**
     * Returns the largest rect with the given width/height ratio that fits in baseSize, anchored
     * at the origin. A wider target keeps the width and cuts the height; otherwise the height is
     * kept and the width cut. For base 1080x1425 (0.758): ratio 1.0 gives 1080x1080, and ratio 0.5
     * gives 712x1425.
     */
    private static Rect fitRectToRatio(Rect baseSize, float ratio) {
        LogUtils.log("UIUtils", "baseSize=" + baseSize + ", dst ratio=" + ratio);
        // Fix full size by ratio
        Rect displaySize = new Rect();
        float curRatio = baseSize.width() / (float) baseSize.height();
        int curWidth = baseSize.width();
        int curHeight = baseSize.height();
        if (ratio > curRatio) {
            curHeight = (int) (baseSize.width() / ratio);
        } else {
            curWidth = (int) (baseSize.height() * ratio);
        }
        displaySize.set(0, 0, curWidth, curHeight);
        // Recomputed only for the log line; truncation makes it differ slightly from the requested
        // ratio.
        curRatio = curWidth / (float) curHeight;
        LogUtils.log("UIUtils", "really displaySize-[width, height]=[" + displaySize.width() + ", " + displaySize.height() + "]" + "current ratio=" + curRatio);
        return displaySize;
    }

    public static Rect fitRectToRatioWithMargin(Rect baseRect, float ratio, int margin) {
        // The copy keeps the caller's rect unchanged when its bottom is reduced below.
        Rect inBaseRect = new Rect(baseRect);
        // Fix full size by ratio
        Rect displayFixRect = fitRectToRatio(inBaseRect, ratio);
        // Equal heights mean the fit used the full base height, so the margin comes off the bottom
        // and the rect is refitted. Base 1080x1425, ratio 0.5, margin 100 gives 712x1425 first,
        // then 1325*0.5 = 662, so 662x1325. When the first fit already leaves vertical room, the
        // margin is not applied.
        if (displayFixRect.height() >= inBaseRect.height()) {
            inBaseRect.bottom -= margin;
            displayFixRect = fitRectToRatio(inBaseRect, ratio);
        }
        return displayFixRect;
    }

    /**
     * height is in dp and converted to px; a view without layout params is left unchanged.
     */
    public static void setLayoutHeight(Context context, View view, float height) {
        if (view != null && context != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = DimensionUtils.dpToPx(context, height);
                view.setLayoutParams(lp);
            }
        }
    }

    public static void setBottomMargin(Context context, View view, float bottomMargin) {
        if (view != null && context != null) {
            try {

                // The cast throws when the params are not MarginLayoutParams, and null params
                // throw on the field write; both are caught and printed, leaving the view
                // unchanged.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                lp.bottomMargin = DimensionUtils.dpToPx(context, bottomMargin);
                view.setLayoutParams(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setAvenirHeavyTypeface(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface avenirHeavy = getAvenirHeavyTypeface(context);
            // The typeface is set only when the lookup returns one; otherwise the current typeface
            // stays.
            if (avenirHeavy != null) {
                textView.setTypeface(avenirHeavy);
            }
        }
    }

    public static void setRobotoRegularTypeface(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface avenirHeavy = FontUtils.getTypeface(context, "Roboto-Regular.ttf");
            if (avenirHeavy != null) {
                textView.setTypeface(avenirHeavy);
            }
        }
    }

    public static void setRobotoMediumTypeface(Context context, TextView textView) {
        if (context != null && textView != null) {
            Typeface avenirHeavy = FontUtils.getTypeface(context, "Roboto-Medium.ttf");
            if (avenirHeavy != null) {
                textView.setTypeface(avenirHeavy);
            }
        }
    }

    public static Typeface getAvenirHeavyTypeface(Context context) {
        return FontUtils.getTypeface(context, "Avenir Heavy.otf");
    }

    public static void setRippleColor(RippleImageView view, int resId) {
        if (view != null) {
            view.applyForegroundResource(resId);
        }
    }

    public static void setTextIfNotEmpty(TextView textView, String text) {
        if (textView != null && !TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /**
     * A null alignment tints every ImageView child grey (#767473) with none highlighted. Otherwise
     * the matching button is tinted purple and the other ImageViews white: ALIGN_NORMAL maps to
     * the left button, ALIGN_CENTER to middle, ALIGN_OPPOSITE to right.
     */
    public static void setAlignmentSelection(ViewGroup layoutAlignment, Layout.Alignment alignment) {
        final int selectedColor = Color.parseColor("#8365FF");
        if (alignment == null) {
            tintSelectedImages(layoutAlignment, null, selectedColor, Color.parseColor("#767473"));
        } else {
            switch (alignment) {
                case ALIGN_CENTER:
                    tintSelectedImages(layoutAlignment, layoutAlignment.findViewById(R.id.btn_align_middle), selectedColor, Color.WHITE);
                    break;

                case ALIGN_NORMAL:
                    tintSelectedImages(layoutAlignment, layoutAlignment.findViewById(R.id.btn_align_left), selectedColor, Color.WHITE);
                    break;

                case ALIGN_OPPOSITE:
                    tintSelectedImages(layoutAlignment, layoutAlignment.findViewById(R.id.btn_align_right), selectedColor, Color.WHITE);
                    break;
            }
        }
    }

    private static String toHexByte(int colorChannel) {
        // The mask keeps the low 8 bits, and %02x zero-pads, so 5 becomes "05".
        return String.format("%02x", colorChannel & 0xff);
    }

    /**
     * Alpha is dropped: 0x80FF8000 becomes "#ff8000".
     */
    public static String toHexColor(int color) {
        return "#" + toHexByte(Color.red(color))
                + toHexByte(Color.green(color))
                + toHexByte(Color.blue(color));
    }

    /**
     * Linear map of 0..1 to -20..20: 0 gives -20, 0.5 gives 0, 1 gives 20. The int cast truncates
     * toward zero, so 0.26 gives 10.4 - 20 = -9.6, which becomes -9.
     */
    public static int computeOffset(float oldFactor) {
        final float factor = oldFactor * 40;
        return (int) (factor - 20);
    }

    public static void setUpperCaseText(TextView textView, Context context) {
        if (textView != null && context != null) {
            final String text = textView.getText().toString();
            // The text is upper-cased with the configuration locale and set back as a plain
            // String, so any spans in the original text are dropped.
            textView.setText(text.toUpperCase(context.getResources().getConfiguration().locale));
        }
    }

    public static String toUpperCaseLocale(String text, Context context) {
        if (text != null && context != null) {
            // A null text or context returns the text unchanged.
            return text.toUpperCase(context.getResources().getConfiguration().locale);
        }
        return text;
    }

    public static void setCapitalizedText(TextView textView, Context context) {
        if (textView != null && context != null && textView.getText() != null) {
            String temp = textView.getText().toString();
            if (!TextUtils.isEmpty(temp)) {
                try {
                    // Only the first character is upper-cased and the rest lowered, so "hELLO
                    // wORLD" becomes "Hello world". Unlike setUpperCaseText, this uses the default
                    // locale. If this line throws, the original text is set back.
                    temp = temp.substring(0, 1).toUpperCase() + temp.substring(1, temp.length()).toLowerCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setText(temp);
            }
        }
    }

    /**
     * Each space-separated word gets sentence case: "hello WORLD" becomes "Hello World". Null or
     * empty input is returned as is.
     */
    public static String capitalizeWords(String inputText) {
        String outputText = inputText;
        if (!TextUtils.isEmpty(inputText)) {
            try {
                if (!inputText.contains(" ")) {
                    outputText = inputText.substring(0, 1).toUpperCase() + inputText.substring(1, inputText.length()).toLowerCase();
                } else {
                    // A leading space or two adjacent spaces yield an empty word, whose
                    // substring(0, 1) throws; the catch then leaves outputText equal to inputText.
                    // split also drops trailing empty strings, so a trailing space is lost.
                    String[] words = inputText.split(" ");
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < words.length; i++) {
                        String currentWord = words[i];
                        builder.append(currentWord.substring(0, 1).toUpperCase()).append(currentWord.substring(1, currentWord.length()).toLowerCase());
                        if (i != words.length - 1) builder.append(" ");
                    }
                    outputText = builder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outputText;
    }

    public static int[] measureView(View view) {
        final int[] measuredSize = new int[2];
        if (view != null) {
            // UNSPECIFIED specs let the view report its unconstrained natural size. The call
            // overwrites its measured dimensions until the next layout pass.
            final int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(specWidth, specHeight);
            measuredSize[0] = view.getMeasuredWidth();
            measuredSize[1] = view.getMeasuredHeight();
        }
        // Holds width at index 0 and height at index 1; a null view yields [0, 0].
        return measuredSize;
    }

    public static void removeFromParent(View buttonSave) {
        if (buttonSave != null && buttonSave.getParent() != null) {
            // Only a ViewGroup parent can remove the view; a root view whose parent is not a
            // ViewGroup stays attached.
            if (buttonSave.getParent() instanceof ViewGroup) {
                ((ViewGroup) buttonSave.getParent()).removeView(buttonSave);
            }
        }
    }
}
