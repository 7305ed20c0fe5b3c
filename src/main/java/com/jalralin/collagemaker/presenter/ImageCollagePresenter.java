/*
 * Presenter for the layout picker, which applies a chosen template and its cell geometry to the
 * shared grid container.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.PointF;

import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.e.listener.LayoutView;
import com.jalralin.collagemaker.photoproc.layout.GridAdjustHelper;

public final class ImageCollagePresenter extends BasePresenter2<LayoutView> {


    public void applyCollageLayout(int layoutIndex, PointF[][] cells) {
        //apply layout index to GridContainerItem
        item.setSelectedTemplate(layoutIndex);

        GridAdjustHelper.create(context).adjustItemsLayout(cells);
        view.setSelectedTab(1);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public String getPresenterName() {
        return "ImageCollagePresenter";
    }
}
