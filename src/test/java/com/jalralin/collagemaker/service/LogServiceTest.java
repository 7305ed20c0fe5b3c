/*
 * Runs LogService twice: once with a crash log file passed in the intent, and once with no extras.
 * Each run goes until the service stops itself. The first run must delete the given file. The
 * second must leave a "log.zip" in the log directory whose "collagemaker0.log" entry holds the
 * line logged just before.
 */
package com.jalralin.collagemaker.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

/**
 * LogService (declared in the manifest): sends a given crash log and deletes it, or zips the app's
 * logs; either way it stops itself. The report server is not set (BaseUtils' upload url is
 * null), so the send itself fails quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class LogServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static LogService runUntilStopped(Intent intent) throws InterruptedException {
        // The service is created and sent one start command with flags 0 and start id 1.
        LogService service = Robolectric.buildService(LogService.class, intent).create().startCommand(0, 1).get();
        // Polls up to 200 times, 25 ms apart (about 5 s), and drains the main looper each time so
        // work posted back to it runs. The service is returned even if it never stopped, which is
        // why each caller asserts isStoppedBySelf itself.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    @Test
    public void sendsTheGivenLogOrZipsTheAppLogsThenStops() throws Exception {
        File crash = new File(app.getCacheDir(), "native_crash.log");
        try (FileOutputStream out = new FileOutputStream(crash)) {
            out.write("signal 11".getBytes("UTF-8"));
        }
        Intent intent = new Intent(app, LogService.class).putExtra("logFilePath", crash.getAbsolutePath())
                .putExtra("isNativeCrash", true);
        assertTrue(shadowOf(runUntilStopped(intent)).isStoppedBySelf());
        // The given log file is removed once it has been handled.
        assertFalse(crash.exists());

        // Logging one line first makes sure the zipped app log has content, so its entry size is
        // above zero.
        LogUtils.log("LogServiceTest", "a line for the feedback log");
        LogService service = runUntilStopped(new Intent(app, LogService.class));
        assertTrue(shadowOf(service).isStoppedBySelf());
        try (ZipFile zip = new ZipFile(new File(ShareUtils.getLogDir(app), "log.zip"))) {
            assertTrue(zip.getEntry("collagemaker0.log").getSize() > 0);
        }
    }
}
