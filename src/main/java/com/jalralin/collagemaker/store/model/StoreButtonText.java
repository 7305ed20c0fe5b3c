/*
 * Parses a JSON object's title, description and buttonTitle into one text set; null input yields
 * null, and missing keys yield empty strings.
 */
package com.jalralin.collagemaker.store.model;

import org.json.JSONObject;

public final class StoreButtonText {
    public String title;
    public String description;
    public String buttonTitle;

    public static StoreButtonText fromJson(final JSONObject json) {
        if (json == null) {
            return null;
        }

        StoreButtonText buttonText = new StoreButtonText();
        buttonText.title = json.optString("title");
        buttonText.description = json.optString("description");
        buttonText.buttonTitle = json.optString("buttonTitle");

        return buttonText;
    }
}
