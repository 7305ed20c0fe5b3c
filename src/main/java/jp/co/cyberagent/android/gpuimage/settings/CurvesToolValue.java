/*
 * Groups four tone curves, one for overall luminance and one each for red, green and blue, into a
 * single serializable value. isDefault and equals ask each curve in turn and combine the answers
 * with AND. clone copies each curve separately, so editing the copy leaves the original unchanged.
 */
package jp.co.cyberagent.android.gpuimage.settings;

import java.io.Serializable;

/**
 * 曲线封装类
 */
public final class CurvesToolValue implements Serializable, Cloneable {
    public CurvesValue luminanceCurve = new CurvesValue();  //总体亮度曲线
    public CurvesValue redCurve = new CurvesValue();  //红色通道曲线
    public CurvesValue greenCurve = new CurvesValue();  //绿色通道曲线
    public CurvesValue blueCurve = new CurvesValue();  //蓝色通道曲线

    /**
     * 是否是默认值
     */
    public boolean isDefault() {
        // True only when all four curves are at their default levels, with each using the tight
        // tolerance from CurvesValue.isDefault.
        return luminanceCurve.isDefault() &&
                redCurve.isDefault() &&
                greenCurve.isDefault() &&
                blueCurve.isDefault();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CurvesToolValue) {
            // Each curve is compared with CurvesValue.equals, so levels within 0.0005 of each
            // other count as equal.
            return this.luminanceCurve.equals(((CurvesToolValue) obj).luminanceCurve) &&
                    this.redCurve.equals(((CurvesToolValue) obj).redCurve) &&
                    this.greenCurve.equals(((CurvesToolValue) obj).greenCurve) &&
                    this.blueCurve.equals(((CurvesToolValue) obj).blueCurve);
        }
        return false;
    }

    @Override
    public String toString() {
        return "CurvesToolValue{" +
                "luminanceCurve=" + luminanceCurve +
                ", redCurve=" + redCurve +
                ", greenCurve=" + greenCurve +
                ", blueCurve=" + blueCurve +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone copies only the four references. Each curve is then replaced by its own
        // clone, so the two objects share no CurvesValue.
        CurvesToolValue toolValue = (CurvesToolValue) super.clone();
        toolValue.redCurve = (CurvesValue) this.redCurve.clone();
        toolValue.greenCurve = (CurvesValue) this.greenCurve.clone();
        toolValue.blueCurve = (CurvesValue) this.blueCurve.clone();
        toolValue.luminanceCurve = (CurvesValue) this.luminanceCurve.clone();
        return toolValue;
    }
}
