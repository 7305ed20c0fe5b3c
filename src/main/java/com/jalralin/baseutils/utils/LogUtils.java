/*
 * Every log call goes through write, which always prints to the system log and, once init has
 * switched file logging on, appends a timestamped line to a shared in-memory buffer. When the
 * buffer passes its size limit, or when a caller invokes flush, the buffer is emptied under its
 * lock and its text is written to a file outside that lock. A class-wide lock serializes the
 * rotation and the file write. The file path and names come from the BaseUtils singleton at flush
 * time.
 */
package com.jalralin.baseutils.utils;

import android.content.Context;
import android.util.Log;

import com.jalralin.baseutils.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Forwards every line to android.util.Log. After init() the lines are also buffered and written
 * by flush() to the log files the BaseUtils delegate names (getUploadFiles), under its log path:
 * the first name is the current file, and when it grows past MAX_FILE_SIZE it becomes the second
 * name and a new current file is started. Nothing here ever throws.
 */
public final class LogUtils {
    /**
     * Rotation threshold of 512 KiB; the size is checked only before a write, so a file can end
     * somewhat larger.
     */
    private static final int MAX_FILE_SIZE = 512 * 1024;
    /**
     * Buffered text above 8 KiB makes write trigger a flush.
     */
    private static final int MAX_BUFFER_SIZE = 8 * 1024;
    private static final StringBuilder buffer = new StringBuilder();
    /**
     * Volatile so that the switch made by init on one thread is seen by logging threads.
     */
    private static volatile boolean fileLogging = false;

    private LogUtils() {
    }

    public static void init() {
        fileLogging = true;
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        write(Log.DEBUG, tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    private static void write(int level, String tag, String msg, Throwable tr) {
        try {
            String text = msg == null ? "null" : msg;
            if (tr != null) {
                StringWriter sw = new StringWriter();
                tr.printStackTrace(new PrintWriter(sw));
                text = text + "\n" + sw;
            }
            Log.println(level, tag == null ? "" : tag, text);
            if (fileLogging) {
                boolean full;
                synchronized (buffer) {
                    // A new formatter is built per line because SimpleDateFormat is not
                    // thread-safe; the stamp has month and day but no year.
                    buffer.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                            .append(' ').append(tag).append(": ").append(text).append('\n');
                    full = buffer.length() > MAX_BUFFER_SIZE;
                }
                // Flushing outside the buffer lock keeps other logging threads from waiting on
                // file I/O.
                if (full) {
                    flush();
                }
            }
        } catch (Throwable ignored) {
            // logging must never break the caller
        }
    }

    /**
     * Writes the buffered lines to the current log file and empties the buffer. Without a
     * delegate (no file names) the buffer is just dropped.
     */
    public static void flush() {
        try {
            String pending;
            synchronized (buffer) {
                pending = buffer.toString();
                // The buffer is cleared before the write, so these lines are gone even if the
                // write below fails.
                buffer.setLength(0);
            }
            if (pending.isEmpty()) {
                return;
            }
            List<String> names = BaseUtils.getInstance().getUploadFiles();
            Context context = BaseUtils.getInstance().getContext();
            if (names == null || names.isEmpty() || context == null) {
                return;
            }
            String logPath = BaseUtils.getInstance().getLogPath(context);
            synchronized (LogUtils.class) {
                File current = new File(logPath, names.get(0) + ".log");
                // Example: with names [a, b] and a.log over 512 KiB, b.log is deleted, a.log is
                // renamed to b.log, and a fresh a.log is created below; with a single name the
                // file just keeps growing.
                if (current.length() > MAX_FILE_SIZE && names.size() > 1) {
                    File previous = new File(logPath, names.get(1) + ".log");
                    previous.delete();
                    current.renameTo(previous);
                }
                // Append mode adds to the current file and creates it if it is absent.
                FileOutputStream out = new FileOutputStream(current, true);
                try {
                    out.write(pending.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
        } catch (Throwable ignored) {
            // a failed write loses these lines only
        }
    }
}
