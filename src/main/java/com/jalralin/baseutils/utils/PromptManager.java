/*
 * Shows a short toast through one shared, eagerly created instance.
 */
package com.jalralin.baseutils.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows short prompts as toasts. The prompt is a string resource id or any text.
 */
public final class PromptManager {
    private static final PromptManager instance = new PromptManager();

    public static PromptManager getInstance() {
        return instance;
    }

    private PromptManager() {
    }

    public void show(Activity activity, Object prompt) {
        if (activity == null || prompt == null) {
            return;
        }
        // Only an Integer is looked up as a string resource; any other object, such as a Long, is
        // shown through String.valueOf.
        CharSequence text = prompt instanceof Integer ? activity.getString((Integer) prompt) : String.valueOf(prompt);
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
