/*
 * Immutable event; its only payload is the unlock type, fixed at construction and read through the
 * public field.
 */
package com.jalralin.collagemaker.event;

/**
 * Posted when items were unlocked; type is the unlock type the unlock page was opened with
 * (1 = saving waits for it, 0 = tattoo stickers).
 */
public final class UnlockEvent {
    public final int type;

    public UnlockEvent(int type) {
        this.type = type;
    }
}
