/*
 * Applies background choices from the panel to the text item that GraphicsManager reports as
 * selected. Each setter does nothing when no text is selected; after a change, refresh asks the
 * view to update its list and redraw. setGradient turns a gradient swatch into a drawable and
 * stores both that drawable and the list index on the item.
 */
package com.jalralin.collagemaker.presenter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.jalralin.collagemaker.e.listener.BlendView;
import com.jalralin.collagemaker.model.background.GradientBackground;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.photoproc.layout.DrawableUtils;
import com.jyuj.sacdf.R;

/**
 * Presenter of the text background panel: a plain colour or a gradient behind the current text,
 * and its opacity.
 */
public final class TextBackgroundPresenter extends BasePresenter2<BlendView> {

    public void setColor(int color) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            textItem.setBackgroundColor(color);
            refresh();
        }
    }

    /**
     * index is the position in PatternHandler.getGradients(); the drawable is built the way the
     * panel builds its swatch, and the index is kept as the item's background id.
     */
    public void setGradient(int index) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        // get runs before the null checks, so index must be a valid position in the list, and the
        // element there must be a GradientBackground for the cast to succeed.
        GradientBackground gradient = (GradientBackground) PatternHandler.getGradients().get(index);
        if (textItem == null || gradient == null) {
            return;
        }
        // The pattern_gradient_14 swatch is always built left to right, whatever orientation its
        // GradientBackground holds; every other gradient keeps its own orientation.
        Drawable drawable = DrawableUtils.createGradientDrawable(
                gradient.getResId() == R.drawable.pattern_gradient_14
                        ? GradientDrawable.Orientation.LEFT_RIGHT : gradient.getOrientation(),
                gradient.getColors());
        textItem.setBackgroundDrawable(drawable);
        textItem.setBackgroundResId(index);
        refresh();
    }

    public void setOpacity(int progress) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            textItem.setBackgroundOpacityProgress(progress);
            refresh();
        }
    }

    /**
     * Runs only after a change has reached an item, never when no text was selected; text colour
     * changes elsewhere only redraw, without a list refresh.
     */
    private void refresh() {
        view.refreshList();
        view.requestRender();
    }

    @Override
    public String getPresenterName() {
        return "TextBackgroundPresenter";
    }
}
