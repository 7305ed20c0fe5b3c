/*
 * Immutable event with one flag: true shows the toolbar, false hides it.
 */
package com.jalralin.collagemaker.event;

/**
 * Asks the body panel to show or hide its toolbar.
 */
public final class ToolbarVisibilityEvent {
    public final boolean visible;

    public ToolbarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
