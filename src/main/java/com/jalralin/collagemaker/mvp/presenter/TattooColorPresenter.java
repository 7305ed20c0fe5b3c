/*
 * Recolours the selected tattoo from GraphicsManager with a ColorMatrix built from three values
 * stored on the item itself, so they survive between calls. Each change writes the values, builds
 * an adjusted copy from the item's original bitmap, swaps it in and asks the view to render. The
 * original bitmap is never drawn over, so reset and compare simply put it back. showOriginal
 * tracks the compare button across calls: while it is set, value changes are stored but the
 * original stays on screen until the button is released.
 */
package com.jalralin.collagemaker.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.e.listener.FilterView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextureItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;

/**
 * Presenter of the tattoo colour panel: saturation, hue and brightness of the selected tattoo. The
 * three values live in the item's pivot X, pivot Y and pivot angle, 0 meaning unchanged.
 */
public final class TattooColorPresenter extends BasePresenter2<FilterView> {

    private boolean showOriginal;

    /**
     * mode tells which value the user moved (1 saturation, 2 hue, 3 brightness); all three are
     * applied together.
     */
    public void updateColor(float saturation, float hue, float brightness, int mode) {
        EffectTextureItem tattoo = GraphicsManager.getSelectedTattooItem();
        if (tattoo == null) {
            return;
        }
        LogUtils.log("TattooColorPresenter", "updateColor mode=" + mode + ", saturation=" + saturation
                + ", hue=" + hue + ", brightness=" + brightness);
        tattoo.setPivotX(saturation);
        tattoo.setPivotY(hue);
        tattoo.setPivotAngle(brightness);
        if (!showOriginal) {
            // A new bitmap is made on every change; the previous adjusted bitmap is replaced on
            // the item, not recycled here.
            tattoo.setBitmap(createAdjustedBitmap(tattoo));
        }
        view.requestRender();
    }

    public void resetColor() {
        EffectTextureItem tattoo = GraphicsManager.getSelectedTattooItem();
        if (tattoo == null) {
            return;
        }
        tattoo.setPivotX(0f);
        tattoo.setPivotY(0f);
        tattoo.setPivotAngle(0f);
        tattoo.setBitmap(tattoo.getOriginalBitmap());
        view.requestRender();
    }

    /**
     * While the compare button is held the tattoo shows its original colours.
     */
    public void setShowOriginal(boolean show) {
        EffectTextureItem tattoo = GraphicsManager.getSelectedTattooItem();
        // The flag is stored even with no selected tattoo, so a later updateColor still honours
        // it.
        showOriginal = show;
        if (tattoo == null) {
            return;
        }
        tattoo.setBitmap(show ? tattoo.getOriginalBitmap() : createAdjustedBitmap(tattoo));
        view.requestRender();
    }

    /**
     * Ending the adjustment keeps the adjusted colours, also when the compare button is still held.
     */
    public void setColorAdjustEnabled(boolean enabled) {
        // Enabling does nothing; only ending the adjustment while comparing puts the adjusted
        // bitmap back.
        if (!enabled && showOriginal) {
            setShowOriginal(false);
        }
    }

    private static Bitmap createAdjustedBitmap(EffectTextureItem tattoo) {
        Bitmap original = tattoo.getOriginalBitmap();
        float saturation = tattoo.getPivotX();
        float hue = tattoo.getPivotY();
        float brightness = tattoo.getPivotAngle();
        // All three at 0 means untouched, so the original itself is returned and nothing is
        // allocated.
        if (original == null || (saturation == 0f && hue == 0f && brightness == 0f)) {
            return original;
        }
        ColorMatrix matrix = new ColorMatrix();
        // 0 is read as unchanged and becomes 1, the identity; other values pass through, so 0.5
        // moves colours halfway toward grey.
        matrix.setSaturation(saturation != 0f ? saturation : 1f);
        // Applied in the order saturation, then hue, then brightness, each postConcat acting after
        // the one before.
        matrix.postConcat(createHueMatrix(hue));
        float scale = brightness != 0f ? brightness : 1f;
        ColorMatrix brightnessMatrix = new ColorMatrix();
        // Scales red, green and blue alike and leaves alpha; e.g. brightness 1.2 multiplies each
        // channel by 1.2, while 0 becomes 1.
        brightnessMatrix.setScale(scale, scale, scale, 1f);
        matrix.postConcat(brightnessMatrix);

        // Drawn into a new ARGB_8888 bitmap of the same size, leaving the original untouched.
        Bitmap adjusted = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(adjusted).drawBitmap(original, 0f, 0f, paint);
        return adjusted;
    }

    /**
     * Rotates the colours about the grey axis by degrees, keeping luminance.
     */
    private static ColorMatrix createHueMatrix(float degrees) {
        // At 0 degrees cos is 1 and sin 0, so the matrix below reduces to the identity and hue 0
        // leaves hues alone.
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Luminance weights summing to 1; with them, the first three entries of each row below sum
        // to 1 at any angle, so grey pixels stay grey.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;
        return new ColorMatrix(new float[]{
                lumR + cos * (1 - lumR) - sin * lumR, lumG - cos * lumG - sin * lumG,
                lumB - cos * lumB + sin * (1 - lumB), 0, 0,
                lumR - cos * lumR + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f,
                lumB - cos * lumB - sin * 0.283f, 0, 0,
                lumR - cos * lumR - sin * (1 - lumR), lumG - cos * lumG + sin * lumG,
                lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                0, 0, 0, 1, 0});
    }

    @Override
    public String getPresenterName() {
        return "TattooColorPresenter";
    }
}
