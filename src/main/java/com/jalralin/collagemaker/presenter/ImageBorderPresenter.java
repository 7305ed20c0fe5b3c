/*
 * Presenter for the collage border sliders. For the border width and corner radius, it stores the
 * value as a float preference unless a mask shape is active, then reapplies borders to every item
 * and renders.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.GridView2;

public final class ImageBorderPresenter extends BasePresenter2<GridView2> {
    public void setBorderSize(int p, float imageWidth) {
        if (!isAvailable()) {
            return;
        }
        // The slider position is a percentage of the image width. For example, p = 10 with width
        // 800 gives 80.
        final float adjustedBorder = p / 100F * imageWidth;
        if (!item.isMaskShapeEnabled()) {
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                    .putFloat("CollagePercentageBorder", adjustedBorder).apply();
        }
        // adjustedBorder itself is not passed here. The items receive the container's current
        // border width and radius.
        item.adjustItemsBorder(item.getBorderWidth(), item.getRadiusWidth());
        view.requestRender();
        LogUtils.log("TesterLog-Collage", "调节边框大小：" + adjustedBorder);
    }

    public void setBorderRadius(float adjustedRadius) {
        if (!isAvailable()) {
            return;
        }
        // With a mask shape active nothing is stored, but the radius is still applied to the
        // items.
        if (!item.isMaskShapeEnabled()) {
            AppPreferences.getPreferences(CollageMakerApplication.getAppContext()).edit()
                    .putFloat("CollagePercentageRadius", adjustedRadius).apply();
        }
        item.adjustItemsBorder(item.getBorderWidth(), adjustedRadius);
        view.requestRender();
        LogUtils.log("TesterLog-Collage", "调节圆角大小：" + adjustedRadius);
    }

    @Override
    public String getPresenterName() {
        return "ImageBorderPresenter";
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }
}
