/*
 * Asks ShareUtils to create the launcher shortcut, then drains the main looper so the pin and its
 * callback complete. It checks three things: exactly one pinned shortcut pointing at
 * ShortcutActivity, the "hasInstallShortcut" preference set, and a log line from ShortcutReceiver
 * beginning "onReceive".
 */
package com.jalralin.collagemaker.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import com.jalralin.collagemaker.activity.ShortcutActivity;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * ShareUtils.createShortcut pins a launcher shortcut to ShortcutActivity; the launcher's answer
 * comes back to the manifest's ShortcutReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutReceiverTest {

    @Test
    public void pinnedShortcutOpensShortcutActivityAndCallsBackTheReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the log first means any "onReceive" line found below comes from this run only.
        ShadowLog.clear();
        ShareUtils.createShortcut(app);
        // The receiver's callback is delivered on the main looper, so it has run only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShortcutInfo> pinned = ((ShortcutManager) app.getSystemService(Context.SHORTCUT_SERVICE)).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(ShortcutActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        assertTrue(AppPreferences.getPreferences(app).getBoolean("hasInstallShortcut", false));
        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShortcutReceiver")) {
            // A single matching line under the tag is enough.
            received |= item.msg.startsWith("onReceive");
        }
        assertTrue(received);
    }
}
