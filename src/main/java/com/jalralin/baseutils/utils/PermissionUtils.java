/*
 * Wraps the support library's permission calls for the external-storage write permission: a check,
 * a rationale query, a request made from a fragment and a test of the request's results. The
 * request's outcome arrives in the fragment's onRequestPermissionsResult, and isAllGranted tests
 * the grant array passed there.
 */
package com.jalralin.baseutils.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Storage permission checks and requests. Requests use code 2, which the store fragments handle.
 */
public final class PermissionUtils {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    public static boolean hasStoragePermission(Context context) {
        // A null context counts as not granted.
        return context != null && ContextCompat.checkSelfPermission(context, STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether the system would show a rationale for the permission (the user denied it before
     * without choosing "never ask again").
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestStoragePermission(Fragment fragment) {
        // The request goes through the fragment, so its result is delivered to that fragment
        // rather than only to the activity.
        fragment.requestPermissions(new String[]{STORAGE}, 2);
    }

    public static boolean isAllGranted(int[] grantResults) {
        // Android delivers an empty array when the request is cancelled, so an empty array counts
        // as not granted, as does null.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
