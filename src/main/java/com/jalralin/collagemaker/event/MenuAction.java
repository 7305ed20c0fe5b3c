/*
 * Event object: type is fixed when it is made, while value can be set afterwards and reaches the
 * tool only through getArguments.
 */
package com.jalralin.collagemaker.event;

import android.os.Bundle;

/**
 * A request to open an editor tool, posted on the EventBus: type is the tool (6 = text), value an
 * optional start mode handed to the tool's fragment.
 */
public final class MenuAction {
    private final int type;
    /**
     * Stays 0 until setValue is called.
     */
    private int value;

    public MenuAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Fragment arguments: the value as the text editor's start mode.
     */
    public Bundle getArguments() {
        // A new Bundle on each call; the mode key is always present, holding 0 when no value was
        // set.
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_KEY_EDIT_TEXT_MODE", value);
        return bundle;
    }
}
