/*
 * Leaves the editor for the home screen and keeps static state about that exit. exitToPicker makes
 * an edit with changes wait for a second request. It then cancels and releases the photo grid and
 * restarts the home screen with the current edit mode. The exit flag it sets stays true until
 * setExiting clears it.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jyuj.sacdf.R;

/**
 * Leaving the editor for the photo picker of the home screen.
 */
public final class AppStatus {

    private static boolean exiting;
    /**
     * Time of the last request that showed the tip; 0 means no tip is pending.
     */
    private static long lastExitRequestTime;

    /**
     * Unless forced, an edit with changes is left only on a second request within 3 s; the first
     * shows the "tap again to discard" tip.
     *
     * @return true when the editor was left
     */
    public static boolean exitToPicker(Activity activity, boolean force) {
        // With changes and no tip pending, a request at t = 10,000 ms shows the tip and stores
        // 10,000; a second request at 11,500 falls within 3,000 ms and exits; an unchanged edit
        // exits at once.
        if (!force && GraphicsManager.isChanged()
                && System.currentTimeMillis() - lastExitRequestTime >= 3000) {
            lastExitRequestTime = System.currentTimeMillis();
            Toast.makeText(activity, R.string.exit_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        exiting = true;
        // Reset so that the first exit request of the next edit shows the tip again.
        lastExitRequestTime = 0;
        PhotoGridManager.getInstance(activity).cancel();
        // The discarded edit leaves no items behind for the next photos, as a finished save does.
        PhotoGridManager.releaseResources();
        Intent intent = new Intent(activity, MainActivity.class);
        // With SINGLE_TOP, CLEAR_TOP finishes the screens above an existing home screen and hands
        // this intent to it instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The home screen reopens the photo picker of the same function.
        if (AppConfig.getEditMode() != 0) {
            intent.putExtra("EXTRA_KEY_MODE", AppConfig.getEditMode());
        }
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    /**
     * True from leaving the editor until the home screen shows again.
     */
    public static boolean isExiting() {
        return exiting;
    }

    public static void setExiting(boolean isExiting) {
        exiting = isExiting;
    }
}
