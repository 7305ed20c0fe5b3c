package com.jalralin.collagemaker.event;

/**
 * Posted when the hair colour strokes changed.
 */
public final class DoodleChangedEvent {
}
