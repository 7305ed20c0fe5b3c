/*
 * Static holder of session state: activity and context references, flags, an atomic error value
 * and the edit mode, which the mode checks and getKeySuffix read.
 */
package com.jalralin.collagemaker.appdata;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide state of the running session. The mode is the feature the user started from
 * (EXTRA_KEY_MODE): 1 body shape, 2 collage, 4 dress up, 8 height, 16 slim, 32 edit, 64 breast,
 * 128 waist, 256 manual, 512 hair colour; 0 before one is chosen.
 */
public final class AppConfig {
    public static Activity currentActivity;
    public static Context currentContext;
    public static Activity shareActivity;
    public static boolean shareStarted = false;
    public static boolean galleryReplaceMode = false;
    public static boolean isCloudMaterial = false;
    public static boolean isSaveFromShare = false;
    public static boolean isSplashAdShown = false;
    public static boolean keepItemSelection = false;
    public static final AtomicInteger lastError = new AtomicInteger(0);

    /**
     * 0 until setEditMode is called; the predicates below compare it to single mode values, so a
     * combined value such as 34 matches neither.
     */
    private static int editMode = 0;

    private AppConfig() {
    }

    public static void setEditMode(int mode) {
        editMode = mode;
    }

    public static int getEditMode() {
        return editMode;
    }

    public static boolean isCollageMode() {
        return editMode == 2;
    }

    public static boolean isSingleEdit() {
        return editMode == 32;
    }

    /**
     * Suffix of the per-mode preference keys, e.g. "SingleBackgroundMode" + "16"; "" before a mode
     * is set.
     */
    public static String getKeySuffix() {
        // Zero and negative modes both give an empty suffix, so the base key is used unchanged;
        // mode 2 turns a key K into K2.
        return editMode > 0 ? String.valueOf(editMode) : "";
    }
}
