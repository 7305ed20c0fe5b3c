/*
 * Stateless static helpers that read the context's resources, configuration, package manager and
 * content resolver, mostly turning a failed lookup into a fallback value (0, null, an empty string
 * or a status code) rather than an exception. The only shared state is the one Random used by
 * nextInt. Most methods need a non-null context; isRtl alone tolerates null.
 */
package com.jalralin.baseutils.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Random;

/**
 * Screen, density, package, resource, uri, geometry and random helpers shared by the whole app.
 */
public final class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10dp is 27.5 and becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A device whose smallest side is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isRtl(Context context) {
        // A null context yields false rather than an exception.
        return context != null && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 request no extra package data; any failure yields null, which the version
            // getters below map to 0 and an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the lookup succeeds matters; the returned info is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store page of the package, in the market app when one handles it, else in the
     * browser.
     */
    public static void goToMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an Activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reuses the same intent with its flags, swapping only the data uri for the web
            // address.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                // If neither target opens, the failure is logged and the call returns silently.
                LogUtils.log("DimensionUtils", "goToMarket failed: " + e2);
            }
        }
    }

    /**
     * Crash reports are collected in release builds only, not in debuggable ones.
     */
    public static boolean isCrashReportEnabled(Context context) {
        // Bitmask test: any nonzero result means the debuggable flag is set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * True when external storage is not mounted, so caches must live in internal storage.
     */
    public static boolean isInternalStorageOnly(Context context) {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * ISO language code of the current configuration, e.g. "en" or "de".
     */
    public static String getLanguage(Context context) {
        // Reads the configuration's single locale field, so only that locale's language is
        // returned.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Builds android.resource://&lt;package&gt;/&lt;type&gt;/&lt;entry name&gt;; null if the id is not a resource.
     */
    public static Uri getResourceUri(Context context, int resId) {
        try {
            Resources res = context.getResources();
            return Uri.parse("android.resource://" + context.getPackageName() + "/"
                    + res.getResourceTypeName(resId) + "/" + res.getResourceEntryName(resId));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Drawable id for an entry name, 0 when there is none.
     */
    public static int getResourceId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // Searches only drawables of this package; getIdentifier returns 0 when nothing matches.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Entry name of a resource id, null when the id is unknown.
     */
    public static String getResourceName(Context context, int resId) {
        try {
            return context.getResources().getResourceEntryName(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * 0 when the uri can be opened for reading, 1 when it cannot be found, 2 when access is denied.
     */
    public static int checkUri(Context context, Uri uri) {
        try {
            // Opening is the whole test; the stream is closed at once without reading.
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return 1;
            }
            in.close();
            return 0;
        } catch (SecurityException e) {
            return 2;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 0 for file uris and absolute paths, 1 for every other uri.
     */
    public static int getUriType(Context context, Uri uri) {
        // A null uri counts as type 1.
        return uri != null && PathUtils.isFileOrAbsolutePath(uri.toString()) ? 0 : 1;
    }

    public static float[] copyOf(float[] values) {
        // Copies so the caller can change the result without touching the source array; null stays
        // null.
        return values == null ? null : Arrays.copyOf(values, values.length);
    }

    /**
     * Reads the Arrays.toString(float[]) form back, e.g. "[1.0, 0.0, 2.5]".
     */
    public static float[] parseFloatArray(String text) {
        if (text == null) {
            return null;
        }
        String body = text.trim();
        if (body.startsWith("[")) {
            body = body.substring(1);
        }
        if (body.endsWith("]")) {
            body = body.substring(0, body.length() - 1);
        }
        // "[]" or blank text ends here as an empty array instead of failing on an empty number.
        if (body.trim().isEmpty()) {
            return new float[0];
        }
        String[] parts = body.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Example: "[1.0, 0.0, 2.5]" splits into three parts giving 1.0, 0.0 and 2.5; a part
            // that is not a number throws NumberFormatException to the caller.
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // Prints the full trace, causes included, into an in-memory writer.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * One Random shared by every caller of nextInt.
     */
    private static final Random random = new Random();

    public static float getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance; from (0,0) to (3,4) it is 5.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * A random int in [0, bound); 0 when bound is not positive.
     */
    public static int nextInt(int bound) {
        // The guard avoids the IllegalArgumentException that Random.nextInt throws for a zero or
        // negative bound.
        return bound > 0 ? random.nextInt(bound) : 0;
    }
}
