/*
 * Holder of the save events enum: a constant per editing feature and cloud material, plus
 * total_save.
 */
package com.jalralin.collagemaker.appdata;

/**
 * Analytics event names.
 */
public final class AppEvents {
    public enum AppEvent {
        cloud_material_save,
        slim_save,
        height_save,
        dress_up_save,
        grid_save,
        body_shape_save,
        edit_save,
        total_save
    }

    private AppEvents() {
    }
}
