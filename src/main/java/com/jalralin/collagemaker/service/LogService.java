/*
 * Background service that uploads diagnostic logs and then stops itself. onStart flushes logging
 * and, on a worker thread, either zips all collected log files into a feedback report or reads one
 * given log file and sends it as a crash log. Both paths end by posting message 0 to handler,
 * which deletes the file named in the message, if any, and calls stopSelf on the thread that
 * created the service.
 */
package com.jalralin.collagemaker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.util.ShareUtils;

import java.io.File;
import java.io.FileInputStream;

public class LogService extends Service {
    /**
     * Created with the no-argument constructor, so it runs on the thread that creates the service,
     * and stopSelf is called there rather than from the worker.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (message.obj != null) {
                        // Only the single-file upload puts a path here, so a sent log file is
                        // deleted, while log.zip and files that failed to send are kept.
                        FileUtils.deleteFile((String) message.obj);
                    }
                    stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        try {
            final String filePath = intent.getStringExtra("logFilePath");
            // Flushes buffered logging first so the files read below contain the latest entries.
            LogUtils.flush();

            // A missing or empty logFilePath selects the feedback path, which bundles all logs.
            if (filePath == null || filePath.equals("")) {
                Log.e("LogService", "sendLogFiles");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String filePath = ShareUtils.getLogDir(LogService.this) + "/log.zip";
                            // Removes any earlier archive so the zip is built fresh.
                            FileUtils.deleteFile(filePath);
                            if (CrashReporter.zipLogFiles(CrashReporter.collectLogFiles(LogService.this), filePath)) {
                                String data = CrashReporter.buildReportBody(LogService.this, null, filePath, "Feedback");
                                CrashReporter.sendNativeLog(LogService.this, data.getBytes(), false);
                            }
                            Message message = Message.obtain();
                            message.obj = null;
                            message.what = 0;
                            handler.sendMessage(message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.obj = null;
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            } else {
                // A missing extra reads as false, so the log is sent as non-native.
                final boolean isNativeCrash = Boolean.valueOf(intent.getBooleanExtra("isNativeCrash", false));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String path = filePath;
                        try {
                            File logFile = new File(path);
                            FileInputStream is = new FileInputStream(logFile);
                            // The first pass only counts the file's bytes so the second pass can
                            // allocate an array of exactly that size.
                            int count = 0;

                            byte[] buffer = new byte[8196];
                            while (true) {
                                int readSize = is.read(buffer);
                                if (readSize == -1) {
                                    break;
                                }
                                count += readSize;
                            }
                            is.close();

                            logFile = new File(path);
                            is = new FileInputStream(logFile);
                            byte[] data = new byte[count];
                            is.read(data);
                            CrashReporter.sendNativeLog(LogService.this, data, isNativeCrash);
                            is.close();

                            Message message = Message.obtain();
                            // Passing the path asks the handler to delete the file after a
                            // successful send.
                            message.obj = path;
                            message.what = 0;
                            handler.sendMessage(message);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            Message message = Message.obtain();
                            message.obj = null;
                            message.what = 0;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            // A failure before a worker starts, such as a null intent, stops the service at once.
            e.printStackTrace();
            stopSelf();
        }

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.log("LogService", "onDestroy");
        super.onDestroy();
    }
}
