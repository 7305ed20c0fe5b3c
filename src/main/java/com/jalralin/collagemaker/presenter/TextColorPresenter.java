/*
 * Forwards each panel setting to the text item that GraphicsManager reports as selected, then asks
 * the view to redraw. When no text is selected, every setter returns without touching the view, so
 * nothing is redrawn. No state is kept here: the item holds colour, shadow, outline and opacity.
 */
package com.jalralin.collagemaker.presenter;

import com.jalralin.collagemaker.e.listener.AdjustView;
import com.jalralin.collagemaker.mvp.base.BasePresenter2;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;

/**
 * Presenter of the text colour panel: colour, opacity, shadow and outline of the current text.
 */
public final class TextColorPresenter extends BasePresenter2<AdjustView> {

    public void setTextColor(int color) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            textItem.setTextColor(color);
            view.requestRender();
        }
    }

    public void setShadowEnabled(boolean enabled) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            textItem.setShadowEnabled(enabled);
            view.requestRender();
        }
    }

    public void setOutlineEnabled(boolean enabled) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            textItem.setOutlineEnabled(enabled);
            view.requestRender();
        }
    }

    /**
     * progress 0..100 is the transparency; the panel shows 100 - progress as the opacity.
     */
    public void setOpacity(int progress) {
        TextItem textItem = GraphicsManager.getSelectedTextItem();
        if (textItem != null) {
            // The raw progress is stored and turning it into alpha is left to the item, so a
            // progress of 30 here shows as 70 opacity in the panel.
            textItem.setOpacityProgress(progress);
            view.requestRender();
        }
    }

    @Override
    public String getPresenterName() {
        return "TextColorPresenter";
    }
}
