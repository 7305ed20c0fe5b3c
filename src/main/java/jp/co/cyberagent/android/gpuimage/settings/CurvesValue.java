/*
 * Stores five control levels of a tone curve on a 0 to 100 scale and turns them into curve points.
 * toPoints places the levels at fixed x positions 0, 0.25, 0.5, 0.75 and 1, with y equal to the
 * level divided by 100. isDefault checks the levels against 0, 25, 50, 75 and 100, while equals
 * compares two curves level by level within a tolerance.
 */
package jp.co.cyberagent.android.gpuimage.settings;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * 曲线值，控制曲线在不同位置的亮暗程度
 */
public final class CurvesValue implements Serializable, Cloneable {
    public float blacksLevel = 0;    //最暗区域
    public float shadowsLevel = 25;   //阴影区域
    public float midtonesLevel = 50;  //中间色调区域
    public float highlightsLevel = 75;  //高亮区域
    public float whitesLevel = 100;   //最亮区域

    /**
     * These fields take the starting values of the level fields when the object is built.
     * isDefault, equals and clone never read them; isDefault compares against literal numbers
     * instead.
     */
    public float defaultBlacksLevel = blacksLevel;    //默认值
    public float defaultShadowsLevel = shadowsLevel;   //默认值
    public float defaultMidtonesLevel = midtonesLevel;  //默认值
    public float defaultHighlightsLevel = highlightsLevel;  //默认值
    public float defaultWhitesLevel = whitesLevel;   //默认值

    /**
     * 返回曲线控制点的值
     */
    public PointF[] toPoints() {
        // Pairs are laid out as x then y. For example, a midtonesLevel of 60 becomes the point
        // (0.5, 0.6).
        float[] strArray = {
                0f, this.blacksLevel / 100f,
                0.25f, this.shadowsLevel / 100f,
                0.5f, this.midtonesLevel / 100f,
                0.75f, this.highlightsLevel / 100f,
                1f, this.whitesLevel / 100f
        };
        PointF[] pointL = new PointF[5];
        for (int i = 0; i < pointL.length; i++) {
            // Point i takes its x from index 2i and its y from index 2i+1.
            pointL[i] = new PointF(strArray[i * 2], strArray[i * 2 + 1]);
        }
        return pointL;
    }

    /**
     * 是否是默认值
     */
    public boolean isDefault() {
        // Uses a tolerance of 0.00001, much tighter than the 0.0005 that equals uses.
        return Math.abs(blacksLevel - 0f) < 0.00001 &&
                Math.abs(shadowsLevel - 25f) < 0.00001 &&
                Math.abs(midtonesLevel - 50f) < 0.00001 &&
                Math.abs(highlightsLevel - 75f) < 0.00001 &&
                Math.abs(whitesLevel - 100f) < 0.00001;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof CurvesValue) {
            // Only the five current levels are compared; the default fields do not affect
            // equality.
            return Math.abs(this.blacksLevel - (((CurvesValue) obj).blacksLevel)) < 0.0005f &&
                    Math.abs(this.shadowsLevel - (((CurvesValue) obj).shadowsLevel)) < 0.0005f &&
                    Math.abs(this.midtonesLevel - (((CurvesValue) obj).midtonesLevel)) < 0.0005f &&
                    Math.abs(this.highlightsLevel - (((CurvesValue) obj).highlightsLevel)) < 0.0005f &&
                    Math.abs(this.whitesLevel - (((CurvesValue) obj).whitesLevel)) < 0.0005f;
        }
        return false;
    }

    @Override
    public String toString() {
        return "CurvesValue{" +
                "blacksLevel=" + blacksLevel +
                ", shadowsLevel=" + shadowsLevel +
                ", midtonesLevel=" + midtonesLevel +
                ", highlightsLevel=" + highlightsLevel +
                ", whitesLevel=" + whitesLevel +
                '}';
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Every field is a primitive float, so the shallow copy from super.clone is already a
        // full, independent copy.
        CurvesValue curvesValue = (CurvesValue) super.clone();
        return curvesValue;
    }
}
