package com.jalralin.collagemaker.event;

/**
 * Posted when the brush panel is hidden.
 */
public final class BrushPanelHideEvent {
}
