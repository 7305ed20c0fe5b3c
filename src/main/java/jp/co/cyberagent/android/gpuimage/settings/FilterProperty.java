/*
 * Holds one set of filter settings: brightness, contrast, hue, tints, grain, curves, a LUT name
 * and a strength. Gson stores the annotated fields under short keys. The neutral value is 1 for
 * contrast, saturation, highlights, shadows and exposure, and 0 for the other float adjustments.
 * isDefault tests all of these plus the curves. isModified is its negation, and isEmpty also
 * requires that no name and no LUT name are set. equals compares floats within 0.0005, together
 * with the curves, name, LUT name and level. clone copies the curves so that the copy can be
 * edited on its own.
 */
package jp.co.cyberagent.android.gpuimage.settings;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import jp.co.cyberagent.android.gpuimage.FilterLevel;

/**
 * <p>
 * Encapsulating classes of filter parameters
 */
public final class FilterProperty implements Serializable, Cloneable {

    /**
     * One shared instance. Its setters change this single object for every user, so callers should
     * clone it before changing any values.
     */
    public static final FilterProperty DEFAULT = new FilterProperty();

    @SerializedName("FP_1")
    private int typeIndex = 0;

    @SerializedName("FP_2")
    private int categoryIndex = 0;

    @SerializedName("FP_3")
    private float brightness;

    /**
     * Neutral contrast is 1.0, not 0, and isDefault checks it against 1.
     */
    @SerializedName("FP_4")
    private float contrast = 1.0f;

    @SerializedName("FP_5")
    private float hue;

    @SerializedName("FP_6")
    private float saturation = 1.0f;

    @SerializedName("FP_7")
    private float lightAlpha;

    @SerializedName("FP_8")
    private float warmth;

    @SerializedName("FP_9")
    private float fade;

    @SerializedName("FP_10")
    private float highlights = 1.0f;

    @SerializedName("FP_11")
    private float shadows = 1.0f;

    @SerializedName("FP_12")
    private float vignette;

    @SerializedName("FP_13")
    private float grain;

    @SerializedName("FP_14")
    private float sharpen;

    @SerializedName("FP_15")
    private float shadowsTint;

    @SerializedName("FP_16")
    private float highlightTint;

    /**
     * Stored as an int. isDefault treats the shadow tint as neutral when either its strength is
     * near 0 or this color is 0.
     */
    @SerializedName("FP_17")
    private int shadowsTintColor;

    @SerializedName("FP_18")
    private int highlightsTintColor;

    @SerializedName("FP_19")
    private float exposure = 1.0f;

    /**
     * grainSize is not read by equals, isDefault or isModified, so changing only this value leaves
     * a property equal to and as unmodified as before.
     */
    @SerializedName("FP_20")
    private float grainSize = 2.3f;

    @SerializedName("FP_21")
    private float shadowsOffset = 0.0f;

    @SerializedName("FP_22")
    private String lutName;

    /**
     * Strength of the chosen filter, 0 to 1 (1 is full strength). It is no adjustment, so
     * isModified and isEmpty do not read it.
     */
    @SerializedName("FP_27")
    private float alpha = 1.0f;

    /**
     * getLevel maps this index to a FilterLevel.
     */
    @SerializedName("FP_23")
    private int levelIndex = 0;

    @SerializedName("FP_24")
    private boolean selected = false;

    @SerializedName("FP_25")
    private String name = null;

    @SerializedName("FP_26")
    private boolean used = false;

    /**
     * Has no SerializedName annotation and is not transient, so Gson uses the field name as its
     * key.
     */
    private boolean enabled = true;

    /**
     * Starts at the default curves. equals, clone and isDefault call methods on it, so it must
     * never be null.
     */
    private CurvesToolValue curvesToolValue = new CurvesToolValue();

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final float getBrightness() {
        return brightness;
    }

    public final void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public final float getContrast() {
        return contrast;
    }

    public final void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public final float getHue() {
        return hue;
    }

    public final void setHue(float hue) {
        this.hue = hue;
    }

    public final float getSaturation() {
        return saturation;
    }

    public final void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public final float getLightAlpha() {
        return lightAlpha;
    }

    public final void setLightAlpha(float lightAlpha) {
        this.lightAlpha = lightAlpha;
    }

    public final float getWarmth() {
        return warmth;
    }

    public final void setWarmth(float warmth) {
        this.warmth = warmth;
    }

    public final float getFade() {
        return fade;
    }

    public final void setFade(float fade) {
        this.fade = fade;
    }

    public final float getHighlights() {
        return highlights;
    }

    public final void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public final float getShadows() {
        return shadows;
    }

    public final void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public final float getVignette() {
        return vignette;
    }

    public final void setVignette(float vignette) {
        this.vignette = vignette;
    }

    public final float getGrain() {
        return grain;
    }

    public final void setGrain(float grain) {
        this.grain = grain;
    }

    public final float getSharpen() {
        return sharpen;
    }

    public final void setSharpen(float sharpen) {
        this.sharpen = sharpen;
    }

    public final float getShadowsTint() {
        return shadowsTint;
    }

    public final void setShadowsTint(float shadowsTint) {
        this.shadowsTint = shadowsTint;
    }

    public final float getHighlightTint() {
        return highlightTint;
    }

    public final void setHighlightTint(float highlightTint) {
        this.highlightTint = highlightTint;
    }

    public final int getShadowsTintColor() {
        return shadowsTintColor;
    }

    public final void setShadowsTintColor(int shadowsTintColor) {
        this.shadowsTintColor = shadowsTintColor;
    }

    public final int getHighlightsTintColor() {
        return highlightsTintColor;
    }

    public final void setHighlightsTintColor(int highlightsTintColor) {
        this.highlightsTintColor = highlightsTintColor;
    }

    /**
     * Returns the stored object itself, so edits to it change this property's curves.
     */
    public final CurvesToolValue getCurvesToolValue() {
        return curvesToolValue;
    }

    /**
     * Stores the given object without copying it, so the caller and this property share it
     * afterwards. A null value would make equals, clone and isDefault throw.
     */
    public final void setCurvesToolValue(CurvesToolValue curvesToolValue) {
        this.curvesToolValue = curvesToolValue;
    }

    public final float getExposure() {
        return exposure;
    }

    public final void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public final float getGrainSize() {
        return grainSize;
    }

    public final void setGrainSize(float grainSize) {
        this.grainSize = grainSize;
    }

    public final float getShadowsOffset() {
        return shadowsOffset;
    }

    public final String getLutName() {
        return lutName;
    }

    public final void setLutName(String lutName) {
        this.lutName = lutName;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * An index of 1 maps to LEVEL_2 and 2 maps to LEVEL_3. Any other value, including 0 or a
     * negative number, maps to LEVEL_1.
     */
    public final FilterLevel getLevel() {
        switch (levelIndex) {
            case 1:
                return FilterLevel.LEVEL_2;
            case 2:
                return FilterLevel.LEVEL_3;
            default:
                return FilterLevel.LEVEL_1;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // The two int tint colors pass through the same 0.0005 check, which for whole-number
        // differences means exact equality. typeIndex, categoryIndex, grainSize, shadowsOffset,
        // selected, used and enabled take no part in this comparison.
        return obj != null &&
                obj instanceof FilterProperty &&
                (Math.abs(this.brightness - ((FilterProperty) obj).brightness) < 0.0005f &&
                        Math.abs(this.contrast - ((FilterProperty) obj).contrast) < 0.0005f &&
                        Math.abs(this.hue - ((FilterProperty) obj).hue) < 0.0005f &&
                        Math.abs(this.saturation - ((FilterProperty) obj).saturation) < 0.0005f &&
                        Math.abs(this.lightAlpha - ((FilterProperty) obj).lightAlpha) < 0.0005f &&
                        Math.abs(this.warmth - ((FilterProperty) obj).warmth) < 0.0005f &&
                        Math.abs(this.fade - ((FilterProperty) obj).fade) < 0.0005f &&
                        Math.abs(this.highlights - ((FilterProperty) obj).highlights) < 0.0005f &&
                        Math.abs(this.shadows - ((FilterProperty) obj).shadows) < 0.0005f &&
                        Math.abs(this.vignette - ((FilterProperty) obj).vignette) < 0.0005f &&
                        Math.abs(this.grain - ((FilterProperty) obj).grain) < 0.0005f &&
                        Math.abs(this.sharpen - ((FilterProperty) obj).sharpen) < 0.0005f &&
                        Math.abs(this.shadowsTint - ((FilterProperty) obj).shadowsTint) < 0.0005f &&
                        Math.abs(this.highlightTint - ((FilterProperty) obj).highlightTint) < 0.0005f &&
                        Math.abs(this.shadowsTintColor - ((FilterProperty) obj).shadowsTintColor) < 0.0005f &&
                        Math.abs(this.highlightsTintColor - ((FilterProperty) obj).highlightsTintColor) < 0.0005f &&
                        Math.abs(this.exposure - ((FilterProperty) obj).exposure) < 0.0005f &&
                        Math.abs(this.alpha - ((FilterProperty) obj).alpha) < 0.0005f &&
                        this.curvesToolValue.equals(((FilterProperty) obj).curvesToolValue) &&
                        TextUtils.equals(this.name, ((FilterProperty) obj).name) &&
                        TextUtils.equals(this.lutName, ((FilterProperty) obj).lutName) &&
                        this.levelIndex == ((FilterProperty) obj).levelIndex);
    }

    @Override
    public String toString() {
        // Lists the adjustment values and curves only; name, lutName, alpha and the level are left
        // out.
        return "FilterProperty{" +
                "brightness=" + brightness +
                ", contrast=" + contrast +
                ", hue=" + hue +
                ", saturation=" + saturation +
                ", lightAlpha=" + lightAlpha +
                ", warmth=" + warmth +
                ", fade=" + fade +
                ", highlights=" + highlights +
                ", shadows=" + shadows +
                ", vignette=" + vignette +
                ", grain=" + grain +
                ", grainSize=" + grainSize +
                ", sharpen=" + sharpen +
                ", shadowsTintColor=" + shadowsTintColor +
                ", highlightsTintColor=" + highlightsTintColor +
                ", shadowsTint=" + shadowsTint +
                ", highlightTint=" + highlightTint +
                ", curvesToolValue=" + curvesToolValue +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the primitives and the String references. Strings cannot change, so
        // only curvesToolValue needs its own copy.
        FilterProperty property = (FilterProperty) super.clone();
        property.curvesToolValue = (CurvesToolValue) curvesToolValue.clone();
        return property;
    }

    /**
     * Stricter than isModified returning false. For example, a property with every value neutral
     * but a lutName set is not empty, even though isModified is false.
     */
    public final boolean isEmpty() {
        return isDefault() &&
                this.name == null &&
                this.lutName == null;
    }

    /**
     * A tint counts as neutral if its strength is near 0 or its color is 0. For example,
     * shadowsTint 0.5 with shadowsTintColor 0 still passes.
     */
    private boolean isDefault() {
        return Math.abs(this.brightness) < 0.0005f &&
                Math.abs(this.hue) < 0.0005f &&
                Math.abs(this.lightAlpha) < 0.0005f &&
                Math.abs(this.warmth) < 0.0005f &&
                Math.abs(this.fade) < 0.0005f &&
                Math.abs(this.vignette) < 0.0005f &&
                Math.abs(this.grain) < 0.0005f &&
                Math.abs(this.sharpen) < 0.0005f &&
                (Math.abs(this.shadowsTint) < 0.0005f || this.shadowsTintColor == 0) &&
                (Math.abs(this.highlightTint) < 0.0005f || this.highlightsTintColor == 0) &&
                Math.abs(1.0f - this.contrast) < 0.0005f &&
                Math.abs(1.0f - this.highlights) < 0.0005f &&
                Math.abs(1.0f - this.shadows) < 0.0005f &&
                Math.abs(1.0f - this.exposure) < 0.0005f &&
                Math.abs(1.0f - this.saturation) < 0.0005f &&
                this.curvesToolValue.isDefault();
    }

    /**
     * Reads neither name, lutName nor alpha, so a LUT or strength change alone does not count as
     * modified.
     */
    public final boolean isModified() {
        return !isDefault();
    }

    public final boolean isUsed() {
        return used;
    }

    /**
     * One-way: no method in this class sets used back to false.
     */
    public final void markUsed() {
        this.used = true;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
