/*
 * Lays out, draws and saves one editable block of text on the collage. Each text change rebuilds
 * three StaticLayouts of the same text and width: fill, outline and shadow. updateBounds then
 * recomputes the local corner points and maps them through the active matrix. That matrix is
 * textMatrix when styleType is 1 (a full-width band that is only translated) and the inherited
 * mMatrix otherwise. draw renders to the screen with a selection frame and an offscreen shadow
 * bitmap, while renderTo replays the same content, scaled, into an output bitmap without the
 * frame. Text must be non-null and a layout must be built, through loadFromPreferences or
 * restoreState, before drawing, bounds or the paint setters are used.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.jalralin.baseutils.utils.ReportUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jyuj.sacdf.R;

import java.util.Arrays;

/**
 * Graphics item that draws and manages a block of text.
 */
public final class TextItem extends ItemBase {

    private Typeface typeface;

    /**
     * The three layouts share text, width and alignment, so their lines match when stacked: shadow
     * bitmap first, then outline, then fill.
     */
    private StaticLayout fillLayout;
    private StaticLayout outlineLayout;
    private StaticLayout shadowLayout;
    private TextPaint fillPaint;
    private TextPaint outlinePaint;
    private TextPaint shadowPaint;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Must be non-null before any layout is built, because maxLineWidth splits it and StaticLayout
     * reads it.
     */
    private String text;
    // 文本颜色
    private int textColor = Color.WHITE;
    // 文本大小
    private int textSize = 24;
    private String fontName;
    // 文本样式类型
    private int styleType = 1;
    // 是否显示输入背景
    private boolean backgroundVisible;
    // 文本不透明度
    private int alpha = 255;
    // 文本背景不透明度
    private int backgroundAlpha = 255;
    // 文本不透明度进度条
    private int opacityProgress = 0;
    // 文本背景不透明度进度条
    private int backgroundOpacityProgress = 0;
    /**
     * Both flags start from shared preferences in the constructor and are written back by their
     * setters, so a new item starts with the last choice.
     */
    private boolean shadowEnabled = false;
    private boolean outlineEnabled = false;
    // 文本背景颜色，-20 表示无背景色
    private int backgroundColor = -20;
    /**
     * Set only by setBackgroundDrawable, which also clears backgroundColor to -20.
     * setBackgroundColor sets it back to null.
     */
    private Drawable backgroundDrawable;
    // 文本背景图片
    private int backgroundResId = -1;

    // 文本框的宽度
    private int textWidth;
    // 文本框最小宽度
    private int minTextWidth;
    // 文本框边距
    private int sideMargin;

    /**
     * Set once the width has been dragged in resizeWidth. After that, setTypeface keeps the
     * dragged width instead of measuring again.
     */
    private boolean widthChanged;

    private PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_IN;

    /**
     * Paints the solid backgroundColor rectangle, which appears only when the item is not
     * full-screen.
     */
    private Paint backgroundPaint;

    // 文本配置信息
    protected String packName;
    protected String unlockIconUrl;
    /**
     * loadFromPreferences fills unlocked and unlockIconUrl only when activeType is 1 and a pack
     * name was stored.
     */
    protected int activeType;
    protected boolean unlocked;

    /**
     * Used instead of mMatrix when isFullScreen is true. This class only ever translates it, so
     * the band keeps the view's width and scale.
     */
    private Matrix textMatrix;

    /**
     * Puts one space on each side of the localized placeholder.
     */
    public static String getDefaultText(Context context) {
        return " " + context.getResources().getString(R.string.type_something) + " ";
    }

    /**
     * Sizes are converted from dp here, so they follow the device density. The saved opacity
     * progress becomes an alpha: progress 0 gives 255, and progress 40 gives (60 / 100) * 255 =
     * 153.
     */
    public TextItem() {
        super();

        minTextWidth = DimensionUtils.dpToPx(context, 50.0f);
        sideMargin = DimensionUtils.dpToPx(context, 35.0f);
        packName = "";
        textMatrix = new Matrix();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        padding = DimensionUtils.dpToPx(context, 10.0f);
        opacityProgress = AppPreferences.getPreferences(context).getInt("TextOpacityProgress", 0);
        alpha = (int) ((100 - opacityProgress) / 100.0f * 255);
        shadowEnabled = AppPreferences.getPreferences(context).getBoolean("EnableTextShadow", false);
        outlineEnabled = AppPreferences.getPreferences(context).getBoolean("EnableTextOutline", false);
    }

    /**
     * Returns zero before the fill layout has been built.
     */
    public final int getLineCount() {
        return fillLayout != null ? fillLayout.getLineCount() : 0;
    }

    /**
     * Always returns false. The order matters: fields are read from preferences first, the three
     * layouts are built from them, and only then are the matrices placed using the fill layout's
     * size.
     */
    public final boolean loadFromPreferences() {
        SharedPreferences pref = AppPreferences.getPreferences(context);

        textColor = pref.getInt("KEY_TEXT_COLOR", Color.WHITE);
        // Converts the screen width to dp and scales it by 20/320. A 1080 px screen at density 3
        // gives (int)(360 + 0.5) = 360, then 360 * 20 / 320 = 22.
        textSize = (int) (DimensionUtils.getScreenWidth(context)
                / context.getResources().getDisplayMetrics().density + 0.5f) * 20 / 320;
        alignment =
                Layout.Alignment.valueOf(pref.getString("KEY_TEXT_ALIGNMENT",
                        Layout.Alignment.ALIGN_CENTER.toString()));
        fontName = pref.getString("KEY_TEXT_FONT", "Roboto-Medium.ttf");
        typeface = FontUtils.getTypeface(context, fontName);

        // A missing pack name leaves null here, replacing the empty string set in the constructor.
        packName = pref.getString("KEY_TEXT_PACK_NAME", null);
        activeType = pref.getInt("KEY_TEXT_ACTIVE_TYPE", -1);
        if ((1 == activeType) && (packName != null)) {
            unlocked = AppPreferences.isFlagEnabled(context, packName);
            unlockIconUrl = pref.getString("KEY_TEXT_UNLOCK_ICON_URL", null);
        }

        createFillLayout();
        createOutlineLayout();
        createShadowLayout();
        mMatrix.reset();
        textMatrix.reset();
        // textMatrix only gets the vertical offset that centres the text in the view. mMatrix is
        // centred on both axes.
        textMatrix.postTranslate(0, (viewHeight - fillLayout.getHeight()) / 2.0f);
        mMatrix.postTranslate((viewWidth - fillLayout.getWidth()) / 2.0f, (viewHeight - fillLayout.getHeight()) / 2.0f);
        // These assignments come after the layouts were built above. The new textSize only takes
        // effect at the next layout rebuild, but updateBounds below already uses the new padding.
        if (styleType == 1) {
            textSize = 20;
            // 调整文本边距
            padding = 0;
        } else if (styleType == 2) {
            // 调整文本边距
            padding = DimensionUtils.dpToPx(context, 5.0f);
        }
        updateBounds(true);
        return false;
    }

    /**
     * textSize is in dp and is converted to pixels for the paint. The layout width is the widest
     * line, capped at the view width in full-screen mode or at the view width minus sideMargin
     * otherwise. For example, a 1200 px line in a 1080 px view with a 105 px margin gets 975, so
     * the text wraps.
     */
    private void createFillLayout() {
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(textColor);
        fillPaint.setTypeface(typeface);
        fillPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textWidth =
                Math.min(Math.round(maxLineWidth(fillPaint, text)),
                        (styleType == 1) ? viewWidth : viewWidth - sideMargin);
        fillLayout =
                new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f, 0f, true);
    }

    /**
     * Measures with fillPaint, which has the same size and typeface, so textWidth comes out as in
     * createFillLayout.
     */
    private void createOutlineLayout() {
        outlinePaint = new TextPaint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setTypeface(typeface);
        outlinePaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        outlinePaint.setStrokeWidth(DimensionUtils.dpToPx(context, 4));
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textWidth =
                Math.min(Math.round(maxLineWidth(fillPaint, text)),
                        (styleType == 1) ? viewWidth : viewWidth - sideMargin);
        outlineLayout =
                new StaticLayout(text, outlinePaint, textWidth, alignment, 1.0f, 0f, true);
    }

    /**
     * Keeps the textWidth left by the earlier calls instead of measuring again. The glyph colour
     * and alpha are zeroed, and drawContent later adds a shadow layer to this paint.
     */
    private void createShadowLayout() {
        shadowPaint = new TextPaint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setTypeface(typeface);
        shadowPaint.setTextSize(DimensionUtils.dpToPx(context, textSize));
        shadowPaint.setStrokeWidth(DimensionUtils.dpToPx(context, 4));
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        shadowPaint.setColor(0);
        shadowPaint.setAlpha(0);

        shadowLayout =
                new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f, 0f, true);
    }

    /**
     * Splits on the platform line separator, falling back to "\n", and returns the pixel width of
     * the longest piece. Empty text yields one empty piece and a width of 0.
     */
    private static float maxLineWidth(TextPaint paint, String text) {
        float max = 0.0f;
        String[] lines = text.split(System.getProperty("line.separator", "\n"));
        for (String line : lines) {
            if (line != null) {
                float w = paint.measureText(line);
                if (w > max)
                    max = w;
            }
        }
        return max;
    }

    /**
     * The local origin is the fill layout's top-left, so the box starts at -(padding +
     * borderWidth). In full-screen mode it spans x from 0 to viewWidth instead. mOriginalPoints
     * holds top-left, top-right, bottom-right and bottom-left, then the centre.
     */
    private void updateBounds(boolean keepCenter) {
        float oldWidth = mOriginalPoints[2] - mOriginalPoints[0];
        float oldHeight = mOriginalPoints[5] - mOriginalPoints[1];
        float contentWidth =
                (styleType == 1) ? viewWidth : fillLayout.getWidth() + 2.0f * (padding + borderWidth);
        float contentHeight = fillLayout.getHeight() + 2.0f * (padding + borderWidth);
        mOriginalPoints[0] = (styleType == 1) ? 0 : -(padding + borderWidth);
        mOriginalPoints[1] = -(padding + borderWidth);
        mOriginalPoints[2] = mOriginalPoints[0] + contentWidth;
        mOriginalPoints[3] = -(padding + borderWidth);
        mOriginalPoints[4] = mOriginalPoints[0] + contentWidth;
        mOriginalPoints[5] = mOriginalPoints[1] + contentHeight;
        mOriginalPoints[6] = (styleType == 1) ? 0 : -(padding + borderWidth);
        mOriginalPoints[7] = mOriginalPoints[1] + contentHeight;
        mOriginalPoints[8] = mOriginalPoints[0] + (contentWidth / 2);
        mOriginalPoints[9] = mOriginalPoints[1] + (contentHeight / 2);
        // With keepCenter, the item moves by half the size change so its centre stays put:
        // shrinking from 300 to 200 wide moves it 50 local units to the right. This is skipped
        // when the old size is zero, as right after restoreState, and in full-screen mode.
        if (!isFullScreen() && keepCenter && (oldWidth != 0) && (oldHeight != 0)) {
            mMatrix.preTranslate((oldWidth - contentWidth) / 2.0f,
                    (oldHeight - contentHeight) / 2.0f);
        }
        ((isFullScreen() ? textMatrix : mMatrix)).mapPoints(mPoints, mOriginalPoints);
    }

    /**
     * The frame branch runs only when showBorder is set and the item is selected. It adds the
     * optional input background under the content and a rounded outline above it.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void draw(Canvas canvas) {
        canvas.save();
        canvas.concat((isFullScreen()) ? textMatrix : mMatrix);
        canvas.setDrawFilter(mDrawFilter);
        // Flag value 3 is ANTI_ALIAS_FLAG plus FILTER_BITMAP_FLAG.
        Paint paint = new Paint(3);
        // Border width and corner radius are divided by mScale because the canvas is already
        // scaled by mMatrix, which keeps the frame the same thickness on screen. textMatrix has no
        // scale, so full-screen mode uses 1.
        double scale = (isFullScreen()) ? 1 : this.mScale;
        if (!showBorder || !isSelected()) {
            drawSolidBackground(canvas, paint);
            drawContent(canvas, false);
        } else {
            paint.setStrokeWidth((float) (borderWidth / scale));
            if (backgroundVisible) {
                paint.setColor(context.getResources().getColor(R.color.text_input_background_color));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRoundRect(new RectF(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[4],
                                mOriginalPoints[5]), (float) (cornerRadius / scale),
                        (float) (cornerRadius / scale), paint);
            }

            drawSolidBackground(canvas, paint);
            drawContent(canvas, false);

            // The frame uses a fixed, opaque colour.
            paint.setColor(0xFF8365FF);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[4],
                            mOriginalPoints[5]), (float) (cornerRadius / scale),
                    (float) (cornerRadius / scale), paint);
        }

        canvas.restore();
    }

    /**
     * Only full-screen items get this translucent black band (alpha 148 of 255) over the whole
     * local rectangle.
     */
    private void drawSolidBackground(Canvas canvas, Paint paint) {
        if (styleType == 1) {
            // 画纯色背景
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(148, 0, 0, 0));
            RectF rectF = new RectF(mOriginalPoints[0], mOriginalPoints[1], mOriginalPoints[4], mOriginalPoints[5]);
            canvas.drawRect(rectF, paint);
        }
    }

    /**
     * forSave is true when rendering to an output bitmap. In that case the offscreen shadow bitmap
     * is skipped and the shadow goes on the outline paint instead.
     */
    private void drawContent(Canvas canvas, boolean forSave) {
        canvas.save();
        // Backgrounds are drawn only when the item is not full-screen, and backgroundColor -20
        // means no solid colour. Both shapes cover the layout plus padding and border on every
        // side, starting at -(padding + borderWidth) because the origin is the layout's top-left.
        if (styleType != 1) {
            if (backgroundColor != -20) {
                backgroundPaint.setColor(backgroundColor);
                backgroundPaint.setAlpha(backgroundAlpha);
                float pl = (padding + borderWidth);
                canvas.drawRect(
                        -pl,
                        -pl,
                        ((styleType == 1) ? (viewWidth + 2 * borderWidth)
                                : fillLayout.getWidth() + 2.0f * (padding + borderWidth)) - pl,
                        fillLayout.getHeight() + 2.0f * (padding + borderWidth) - pl,
                        backgroundPaint);
            }
            if (backgroundDrawable != null) {
                int pl = padding + borderWidth;
                int w =
                        (styleType == 1) ? (viewWidth + 2 * borderWidth)
                                : fillLayout.getWidth() + 2 * (padding + borderWidth);
                int h = fillLayout.getHeight() + 2 * (padding + borderWidth);
                backgroundDrawable.setBounds(-pl, -pl, w - pl, h - pl);
                backgroundDrawable.setAlpha(backgroundAlpha);
                backgroundDrawable.draw(canvas);
            }
        }

        // Full-screen text is centred horizontally within the view-wide band.
        if (styleType == 1) {
            canvas.translate((viewWidth - fillLayout.getWidth()) / 2.0f, 0);
        }
        // On screen with both effects on, the shadow is drawn into a temporary bitmap the size of
        // the padded box. The layout is shifted by padding + borderWidth inside the bitmap, and
        // the bitmap is drawn back shifted the other way, so the shadow lines up with the text. If
        // createBitmap returns null, no shadow is drawn, and the bitmap is recycled straight after
        // use.
        if (shadowEnabled && outlineEnabled && !forSave) {
            int tx = padding + borderWidth;
            int ty = padding + borderWidth;
            int newWidth = (styleType == 1) ? (viewWidth + 2 * borderWidth)
                    : fillLayout.getWidth() + 2 * (padding + borderWidth);
            int newHeight = fillLayout.getHeight() + 2 * (padding + borderWidth);
            Bitmap shadowBitmap =
                    BitmapUtils.createBitmap(newWidth, newHeight,
                            Bitmap.Config.ARGB_8888);
            if (shadowBitmap != null) {
                canvas.save();
                Canvas c = new Canvas(shadowBitmap);
                c.save();
                if (shadowLayout == null) {
                    createShadowLayout();
                }

                shadowPaint.setShadowLayer(2.5f, 1.5f * 2.0f, 1.5f * 2.0f,
                        Color.argb(128, 0, 0, 0));

                c.translate(tx, ty);
                shadowLayout.draw(c);
                c.restore();
                canvas.translate(-tx, -ty);
                canvas.drawBitmap(shadowBitmap, 0, 0, null);
                shadowBitmap.recycle();
                canvas.restore();
            }
        }

        if (outlineEnabled) {
            if (outlineLayout == null) {
                createOutlineLayout();
            }
            // The outline takes a contrasting colour: black behind white text and white behind any
            // other colour.
            outlinePaint.setColor(textColor == Color.WHITE ? Color.BLACK : Color.WHITE);
            outlinePaint.setAlpha(alpha);
            // When saving, the shadow moves onto the outline paint. A radius of 0 removes the
            // shadow layer when the shadow is off.
            if (forSave) {
                if (shadowEnabled) {
                    outlinePaint.setShadowLayer(2.5f, 1.5f * 2.0f, 1.5f * 2.0f,
                            Color.argb(128, 0, 0, 0));
                } else {
                    outlinePaint.setShadowLayer(0.0f, 1.5f * 2.0f, 1.5f * 2.0f,
                            Color.argb(128, 0, 0, 0));
                }
            }
            outlineLayout.draw(canvas);
        }

        fillPaint.setAlpha(alpha);
        // The fill carries the shadow only when there is no outline. Otherwise a radius of 0
        // clears any earlier shadow layer from the fill paint.
        if (shadowEnabled && !outlineEnabled) {
            fillPaint.setShadowLayer(2.5f, 1.5f * 2.0f, 1.5f * 2.0f,
                    Color.argb(128, 0, 0, 0));
        } else {
            fillPaint.setShadowLayer(0.0f, 1.5f * 2.0f, 1.5f * 2.0f,
                    Color.argb(128, 0, 0, 0));
        }
        fillLayout.draw(canvas);

        canvas.restore();
    }

    /**
     * The view-space matrix is scaled by the output width over viewWidth, so a 2160 px bitmap
     * rendered from a 1080 px view draws everything at twice the size. No selection frame is
     * drawn.
     */
    @Override
    public final void renderTo(Bitmap dst) {
        ReportUtils.appendReportLog("TextItem/Save");
        Canvas c = new Canvas(dst);
        Matrix m = new Matrix((isFullScreen()) ? textMatrix : mMatrix);
        final float scale = (float) dst.getWidth() / viewWidth;
        m.postScale(scale, scale, 0, 0);
        c.save();
        c.setMatrix(m);
        c.setDrawFilter(mDrawFilter);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        drawSolidBackground(c, p);
        drawContent(c, true);
        c.restore();
    }

    @Override
    public final RectF getBounds() {
        // Builds an axis-aligned box around the centre. Its width is the x distance between the
        // first two mapped corners and its height the y distance between the second and third,
        // taken from mPoints as last set by updateBounds or containsPoint.
        float originX = getCenterX();
        float originY = getCenterY();
        float w = Math.abs(mPoints[2] - mPoints[0]);
        float h = Math.abs(mPoints[5] - mPoints[3]);
        return new RectF(originX - (w / 2.0f), originY - (h / 2.0f), originX
                + (w / 2.0f), originY + (h / 2.0f));
    }

    @Override
    public final void releaseBitmaps() {
    }

    public final boolean isFullScreen() {
        return styleType == 1;
    }

    public final int getStyleType() {
        return styleType;
    }

    public final void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final int getTextColor() {
        return textColor;
    }

    /**
     * Only the fill colour changes, because the outline colour is derived from textColor at each
     * draw and colour does not affect line breaks. Requires fillPaint, which exists only after a
     * layout has been built.
     */
    public final void setTextColor(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            fillPaint.setColor(this.textColor);
        }
    }

    public final Layout.Alignment getAlignment() {
        return alignment;
    }

    public final void setAlignment(Layout.Alignment alignment) {
        if (this.alignment != alignment) {
            this.alignment = alignment;
            updateLayouts(false);
        }
    }

    /**
     * The width is measured again in full-screen mode or when it was never dragged. Otherwise the
     * dragged width is kept and only the line breaks change.
     */
    public final void setTypeface(Typeface typeface) {
        if (this.typeface != typeface) {
            this.typeface = typeface;
            fillPaint.setTypeface(this.typeface);
            outlinePaint.setTypeface(this.typeface);
            shadowPaint.setTypeface(this.typeface);
            updateLayouts(isFullScreen() || !widthChanged);
        }
    }

    /**
     * Rebuilds all three layouts from the current paints, measuring textWidth first when
     * resetWidth is set. setText only stores the string, so the new text shows after a rebuild
     * such as this one.
     */
    public final void updateLayouts(boolean resetWidth) {
        if (resetWidth) {
            textWidth =
                    Math.min(Math.round(maxLineWidth(fillPaint, text)),
                            (styleType == 1) ? viewWidth : viewWidth - sideMargin);
        }
        fillLayout =
                new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f, 0f, true);
        outlineLayout =
                new StaticLayout(text, outlinePaint, textWidth, alignment, 1.0f, 0f, true);
        shadowLayout =
                new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f, 0f, true);
        updateBounds(true);
    }

    /**
     * Applies the padding for the current styleType: 0 in full-screen mode and 5 dp otherwise. It
     * then measures the width again and rebuilds the bounds without the keep-centre shift.
     */
    public final void relayout() {
        padding = isFullScreen() ? 0 : DimensionUtils.dpToPx(context, 5.0f);
        textWidth =
                Math.min(Math.round(maxLineWidth(fillPaint, text)),
                        (styleType == 1) ? viewWidth : viewWidth - sideMargin);
        fillLayout =
                new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f, 0f, true);
        outlineLayout =
                new StaticLayout(text, outlinePaint, textWidth, alignment, 1.0f, 0f, true);
        shadowLayout =
                new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f, 0f, true);
        updateBounds(false);
    }

    public final String getFontName() {
        return fontName;
    }

    public final void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Progress is percent transparency: 0 gives alpha 255 and 40 gives 153. Values outside 0..100
     * map outside 0..255 and leave alpha unchanged, though the progress itself is still stored.
     */
    public final void setOpacityProgress(int progress) {
        this.opacityProgress = progress;
        int newAlpha = (int) ((100 - progress) / 100.0f * 255);
        if (newAlpha >= 0 && newAlpha <= 255) {
            alpha = newAlpha;
        }
    }

    public final int getOpacityProgress() {
        return opacityProgress;
    }

    /**
     * Uses the same mapping as setOpacityProgress, applied to backgroundAlpha.
     */
    public final void setBackgroundOpacityProgress(int progress) {
        this.backgroundOpacityProgress = progress;
        int newAlpha = (int) ((100 - progress) / 100.0f * 255);
        if (newAlpha >= 0 && newAlpha <= 255) {
            backgroundAlpha = newAlpha;
        }
    }

    public final int getBackgroundOpacityProgress() {
        return backgroundOpacityProgress;
    }

    /**
     * Choosing a colour drops any drawable and resets the resource id to -1. Passing -20 removes
     * the solid background.
     */
    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.backgroundDrawable = null;
        this.backgroundResId = -1;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * The resource id is not touched here. It is set separately through setBackgroundResId.
     */
    public final void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        this.backgroundColor = -20;
    }

    public final void setBackgroundResId(int resId) {
        this.backgroundResId = resId;
    }

    public final int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * Also writes the flag to shared preferences, so items built by the constructor afterwards
     * start with it.
     */
    public final void setShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        AppPreferences.getPreferences(context).edit()
                .putBoolean("EnableTextShadow", shadowEnabled).apply();
    }

    public final boolean isShadowEnabled() {
        return shadowEnabled;
    }

    public final void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        AppPreferences.getPreferences(context).edit()
                .putBoolean("EnableTextOutline", outlineEnabled).apply();
    }

    public final boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    public final boolean hasBackground() {
        return backgroundColor != -20
                || backgroundDrawable != null;
    }

    /**
     * True whenever the text alpha is anything other than fully opaque.
     */
    public final boolean hasOpacityChanged() {
        return alpha != 255;
    }

    /**
     * dx is a screen-space drag, divided by mScale to get layout pixels: with mScale 2, a 40 px
     * drag widens the text by 20. The width never drops below the smaller of 50 dp and the widest
     * line, and shrinking returns early once it sits at that limit. No upper limit is applied
     * here.
     */
    public final void resizeWidth(float dx) {
        int minWidth = Math.min(minTextWidth, Math.round(maxLineWidth(fillPaint, text)));
        if (textWidth == minWidth && dx < 0)
            return;
        textWidth = (int) (textWidth + dx / mScale);
        if (textWidth < minWidth)
            textWidth = minWidth;
        widthChanged = true;
        fillLayout =
                new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f, 0f, true);
        outlineLayout =
                new StaticLayout(text, outlinePaint, textWidth, alignment, 1.0f, 0f, true);
        shadowLayout =
                new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f, 0f, true);
        updateBounds(true);
    }

    public final float getMinBoundsWidth() {
        return minTextWidth + 2.0f * (padding + borderWidth);
    }

    /**
     * Only shrinks the width back to the widest line when it had been dragged wider. Narrower
     * widths and full-screen items are left as they are.
     */
    public final void resetTextWidth() {
        LogUtils.info("TextItem", "resetTextWidth");
        if (styleType == 1)
            return;
        int maxWidth = Math.round(maxLineWidth(fillPaint, text));
        if (textWidth > maxWidth) {
            textWidth = maxWidth;
            fillLayout =
                    new StaticLayout(text, fillPaint, textWidth, alignment, 1.0f, 0f, true);
            outlineLayout =
                    new StaticLayout(text, outlinePaint, textWidth, alignment, 1.0f, 0f, true);
            shadowLayout =
                    new StaticLayout(text, shadowPaint, textWidth, alignment, 1.0f, 0f, true);
            updateBounds(true);
        }
    }

    /**
     * The point and matrix arrays are stored as strings from Arrays.toString, and restoreState
     * parses the matrix string back.
     */
    @Override
    public final void saveState() {
        super.saveState();
        stateBundle.putBoolean("SaveTextState", true);
        stateBundle.putInt("KEY_TEXT_COLOR", textColor);
        stateBundle.putString("KEY_TEXT_ALIGNMENT", this.alignment.toString());
        stateBundle.putString("KEY_TEXT_FONT", fontName);
        stateBundle.putString("TextItemText", text);
        stateBundle.putString("TextItemPos", Arrays.toString(mOriginalPoints));
        stateBundle.putString("TextItemMatrixValue", Arrays.toString(getMatrixValues()));
    }

    /**
     * The text fields are restored only when the bundle was written by saveState. The points are
     * zeroed before updateBounds, so its keep-centre shift is skipped and the restored matrix
     * alone places the item.
     */
    @Override
    public final void restoreState() {
        super.restoreState();
        if (stateBundle.getBoolean("SaveTextState", false)) {
            textColor = stateBundle.getInt("KEY_TEXT_COLOR", Color.WHITE);
            this.alignment =
                    Layout.Alignment.valueOf(stateBundle.getString("KEY_TEXT_ALIGNMENT"));
            fontName = stateBundle.getString("KEY_TEXT_FONT");
            typeface = FontUtils.getTypeface(context, fontName);

            text = stateBundle.getString("TextItemText");
            Arrays.fill(mOriginalPoints, 0.0f);
            Arrays.fill(mPoints, 0.0f);
            if (stateBundle.getString("TextItemMatrixValue") != null) {
                setMatrixValues(DimensionUtils.parseFloatArray(stateBundle.getString("TextItemMatrixValue")));
            }
            createFillLayout();
            createOutlineLayout();
            createShadowLayout();
            updateBounds(true);
        }
    }

    public final void hideBackground() {
        backgroundVisible = false;
    }

    /**
     * Moves only textMatrix, so the shift affects the full-screen band and not the position of an
     * item that is not full-screen.
     */
    public final void translateY(float dy) {
        textMatrix.preTranslate(0.0f, dy);
        textMatrix.mapPoints(mPoints, mOriginalPoints);
    }

    /**
     * Maps the corners through the active matrix and refreshes mPoints. A degenerate mapped shape
     * counts as a hit. Otherwise the point is inside only when isOnLeft holds for all four edges,
     * taken from top-left through top-right and bottom-right to bottom-left.
     */
    @Override
    public final boolean containsPoint(float x, float y) {
        float[] pts = mOriginalPoints.clone();
        ((isFullScreen() ? textMatrix : mMatrix)).mapPoints(pts, mOriginalPoints);
        if (isDegenerate(pts))
            return true;
        mPoints = pts;
        boolean d1, d2, d3, d4;
        PointF p1 = new PointF(mPoints[0], mPoints[1]);
        PointF p2 = new PointF(mPoints[2], mPoints[3]);
        PointF p3 = new PointF(mPoints[4], mPoints[5]);
        PointF p4 = new PointF(mPoints[6], mPoints[7]);
        PointF p = new PointF(x, y);
        d1 = isOnLeft(p1, p2, p);
        d2 = isOnLeft(p2, p3, p);
        d3 = isOnLeft(p3, p4, p);
        d4 = isOnLeft(p4, p1, p);
        return d1 && d2 && d3 && d4;
    }

    public final String getUnlockIconUrl() {
        return unlockIconUrl;
    }

    public final void setUnlockIconUrl(String unlockIconUrl) {
        this.unlockIconUrl = unlockIconUrl;
    }

    public final String getPackName() {
        return packName;
    }

    public final void setPackName(String packName) {
        this.packName = packName;
    }

    public final void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public final boolean isUnlocked() {
        return unlocked;
    }

    public final void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }
}
