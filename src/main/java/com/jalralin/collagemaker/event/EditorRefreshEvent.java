package com.jalralin.collagemaker.event;

/**
 * Posted when a background editing panel closes, so the background list refreshes its selection.
 */
public final class EditorRefreshEvent {
}
