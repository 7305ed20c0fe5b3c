/*
 * Sets up the process when the app starts: crash reporting, a default uncaught-exception handler,
 * and static fields holding the app context, a main-thread Handler and the main thread id. It
 * clears cloud-share files and starts two background jobs. One probes the GPU maximum texture
 * size, only when preferences hold no value yet. The other, when enabled, fetches Firebase Remote
 * Config and stores the splash-ad A/B flag from it. Last, it gives BaseUtils a delegate that reads
 * user id, paths and context through getAppContext, and onTrimMemory passes memory pressure on to
 * Glide.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.BaseUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.CrashHandler;
import com.jalralin.collagemaker.util.ShareUtils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

public class CollageMakerApplication extends MultiDexApplication {
    /**
     * Set in onCreate; null until then.
     */
    static Context appContext;
    private static Handler mainHandler;
    /**
     * Holds the Linux thread id from Process.myTid (not a Java Thread id) of the thread running
     * onCreate.
     */
    private static int mainThreadId;

    @Override
    public void onCreate() {
        super.onCreate();
        Resources res = getResources();
        // With no resources the process kills itself at once instead of starting.
        if (res == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        // A no-op task, executed once, whose class also serves for the reflective lookup below.
        AsyncTask<Void, Void, Void> voidVoid = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        };
        voidVoid.execute();

        // Replace AsyncTask's default executor with a fixed pool through reflection
        try {
            // getMethod finds public static methods inherited from AsyncTask, and invoke takes a
            // null receiver because the method is static. On any listed failure the trace is
            // printed and the default executor is left as it was.
            Method setDefaultExecutor = voidVoid.getClass().getMethod("setDefaultExecutor", Executor.class);
            setDefaultExecutor.setAccessible(true);
            // With five threads, at most five tasks on the default executor run at once and the
            // rest wait in the queue.
            setDefaultExecutor.invoke(null, Executors.newFixedThreadPool(5));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Crash reporting and log setup run only when DimensionUtils reports them enabled. Any
        // Throwable, including linkage errors, is caught so startup goes on.
        try {
            if (DimensionUtils.isCrashReportEnabled(this)) {
                Fabric.with(this, new Crashlytics());
                LogUtils.init();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Installed after the Crashlytics setup, so CrashHandler becomes the process-wide default
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        appContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = android.os.Process.myTid();
        ShareUtils.clearCloudFiles(this);
        Context context = this;
        // A negative stored value means no size is cached. The probe runs on its own thread so
        // onCreate does not wait on EGL setup.
        if (AppPreferences.getMaxTextureSize(context) < 0) {
            // Query GL_MAX_TEXTURE_SIZE (3379), on newer devices through a temporary pbuffer context
            new Thread(new Runnable() {
                public final void run() {
                    int size = -1;
                    // Below API 21 the value is read directly, with no context made current here.
                    // If the query leaves 0 in the array, size is 0 and nothing is saved.
                    if (Build.VERSION.SDK_INT < 21) {
                        int[] maxSize = new int[1];
                        android.opengl.GLES20.glGetIntegerv(3379, maxSize, 0);
                        size = maxSize[0];
                    } else {
                        EGL10 egl = (EGL10) EGLContext.getEGL();
                        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                        int[] vers = new int[2];
                        egl.eglInitialize(dpy, vers);
                        // Attribute list for eglChooseConfig, which is asked for at most one
                        // matching config.
                        int[] configAttr = {12351, 12430, 12329, 0, 12339, 1, 12344};
                        EGLConfig[] configs = new EGLConfig[1];
                        int[] numConfig = new int[1];
                        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
                        // If no config matched, size stays -1, nothing is stored, and the check
                        // above starts the probe again on the next launch.
                        if (numConfig[0] != 0) {
                            EGLConfig configImpl = configs[0];
                            int[] surfAttr = {12375, 64, 12374, 64, 12344};
                            EGLSurface surf = egl.eglCreatePbufferSurface(dpy, configImpl, surfAttr);
                            int[] ctxAttr = {12440, 1, 12344};
                            EGLContext ctx = egl.eglCreateContext(dpy, configImpl, EGL10.EGL_NO_CONTEXT, ctxAttr);
                            // The temporary pbuffer context is made current on this thread so the
                            // glGetIntegerv call below has a context to query.
                            egl.eglMakeCurrent(dpy, surf, surf, ctx);
                            int[] maxSize = new int[1];
                            GLES10.glGetIntegerv(3379, maxSize, 0);
                            // Unbinding comes before destroying the surface and context, and the
                            // display is terminated last, so nothing from the probe outlives it.
                            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                            egl.eglDestroySurface(dpy, surf);
                            egl.eglDestroyContext(dpy, ctx);
                            egl.eglTerminate(dpy);
                            size = maxSize[0];
                        }
                    }
                    // Only a positive size is written under "MaxTextureSize". For example, 4096 is
                    // saved through apply, which writes asynchronously, while -1 or 0 writes
                    // nothing.
                    if (size > 0) {
                        AppPreferences.getPreferences(CollageMakerApplication.this).edit().putInt("MaxTextureSize", size).apply();
                        return;
                    }
                }
            }).start();
        }
        // The fetch is set up on a named background thread, off the main thread.
        if (AppPreferences.isFetchRemoteConfigEnabled(appContext)) {
            Thread fetchABTest = new Thread(new Runnable() {
                public void run() {
                    try {
                        final FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
                        instance.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
                        // Empty defaults go into the "configns:firebase" namespace, and the reads
                        // below use that same namespace.
                        instance.setDefaults(new java.util.HashMap<String, Object>(), "configns:firebase");
                        instance.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public final void onComplete(Task<Void> task) {
                                // Fetched values are activated and read only on success. On
                                // failure the stored splash-ad flag keeps its earlier value.
                                if (task.isSuccessful()) {
                                    instance.activateFetched();
                                    boolean enableSplashAd = instance.getBoolean("enable_splash_ad", "configns:firebase");
                                    // splashMaxLasts and splashADMinInterval are only logged. Only
                                    // enableSplashAd is written to preferences.
                                    long splashMaxLasts = (int) instance.getLong("splash_max_lasts", "configns:firebase");
                                    int splashADMinInterval = (int) instance.getLong("splash_ad_min_interval", "configns:firebase");
                                    LogUtils.log("CollageMakerApplication", "initFireBaseABTest enableSplashAd = " + enableSplashAd + ", splashMaxLasts = " + splashMaxLasts + ", splashADMinInterval = " + splashADMinInterval);
                                    AppPreferences.setAbTestSplashAd(appContext, enableSplashAd);
                                }
                            }
                        });
                    } catch (Throwable e) {
                        // Any error while setting up the fetch is printed and the thread ends.
                        e.printStackTrace();
                        return;
                    }
                }
            }, "initFireBaseABTest");
            fetchABTest.start();
        }
        try {
            // Each delegate method reads preferences on every call through getAppContext, so it
            // relies on appContext having been set earlier in onCreate. If installing the delegate
            // fails, the error is swallowed.
            BaseUtils.getInstance().setDelegate(new BaseUtils.Delegate() {
                @Override
                public String getUserId() {
                    return AppPreferences.getUuid(getAppContext());
                }

                @Override
                public String getSavePath() {
                    return AppPreferences.getSavePath(getAppContext());
                }

                @Override
                public String getAppName() {
                    return "Body Editor";
                }

                @Override
                public String getLogPath() {
                    return ShareUtils.getLogDir(getAppContext());
                }

                @Override
                public List<String> getUploadFiles() {
                    // Fixed file names that the delegate reports for upload.
                    return Arrays.asList("collagemaker0", "collagemaker1");
                }

                @Override
                public Context getContext() {
                    return getAppContext();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Glide trims its caches according to the same trim level.
        Glide.get(this).trimMemory(level);
    }


}
