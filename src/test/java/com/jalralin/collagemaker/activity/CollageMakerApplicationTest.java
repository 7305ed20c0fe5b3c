/*
 * Checks what CollageMakerApplication.onCreate sets up, using the instance Robolectric already
 * created. The tests call onCreate again by hand where they need a second start, to see the cloud
 * cache cleanup and the crash handler it installs.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.jalralin.baseutils.BaseUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * The application's start-up (CollageMakerApplication.onCreate, which runs before every test).
 */
@RunWith(RobolectricTestRunner.class)
public class CollageMakerApplicationTest {

    @Test
    public void onCreateSetsUpContextDelegateExecutorAndClearsCloudFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CollageMakerApplication);
        assertSame(app, CollageMakerApplication.getAppContext());
        assertSame(Looper.getMainLooper(), CollageMakerApplication.getMainHandler().getLooper());
        // BaseUtils must be configured by the app, not left on its defaults, with the save path
        // from AppPreferences and the app as its context.
        assertFalse(BaseUtils.getInstance().isUsingDefault());
        assertEquals(AppPreferences.getSavePath(app), BaseUtils.getInstance().getSavePath(app));
        assertEquals(app, BaseUtils.getInstance().getContext());

        // AsyncTask work runs on the app's fixed pool of threads.
        final String[] worker = new String[1];
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                worker[0] = Thread.currentThread().getName();
                return null;
            }
        }.execute().get(5, TimeUnit.SECONDS);
        // get waits up to 5 s. The name follows a default thread factory's "pool-N-thread-M" form,
        // and thread numbers 1 to 5 show a pool of at most five.
        assertTrue(worker[0], worker[0].matches("pool-\\d+-thread-[1-5]"));

        // Files a store download left in the cloud cache are removed at the next start.
        File cloud = new File(AppPreferences.getSavePath(app), ".clound");
        // The directory is created if it is absent; the assert accepts either state.
        assertTrue(cloud.isDirectory() || cloud.mkdirs());
        File left = new File(cloud, "pack.zip");
        assertTrue(left.createNewFile());
        ((CollageMakerApplication) app).onCreate();
        assertFalse(left.exists());
        // Only the contents are removed; the directory itself stays.
        assertTrue(cloud.isDirectory());
    }

    /** The start installs the crash handler: a crash in analytics turns analytics off, then goes to the handler before it. */
    @Test
    public void startInstallsCrashHandlerThatForwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Throwable> forwarded = new Vector<>();
        // This handler is installed before onCreate, so it is the one the app's handler must
        // forward to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
        ((CollageMakerApplication) app).onCreate();
        RuntimeException crash = new RuntimeException("crash");
        // A top frame in the analytics tracker class marks this crash as coming from analytics.
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.google.android.gms.analytics.Tracker", "send", null, 1)});
        Thread thread = new Thread(() -> { throw crash; });
        thread.start();
        // The exception is thrown on its own thread, so it reaches the default handler instead of
        // failing the test; join waits until the handler has run.
        thread.join();
        assertTrue(forwarded.contains(crash));
        // Analytics is switched off through the stored isNoGa preference.
        assertTrue(AppPreferences.isNoGa(app));
    }
}
