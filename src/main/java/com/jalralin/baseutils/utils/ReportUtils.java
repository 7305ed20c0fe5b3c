/*
 * Keeps two rolling, pipe-separated log buffers in static state: a recent one capped at 8192
 * characters and a full one capped at 32768. Appends are ignored until resetReportLog creates the
 * buffers, and only the recent buffer can be read.
 */
package com.jalralin.baseutils.utils;

public class ReportUtils {
    private static StringBuilder recentLog;
    private static StringBuilder fullLog;

    public static String getReportLog() {
        if (recentLog != null) {
            return recentLog.toString();
        }
        return "";
    }

    public static void resetReportLog() {
        recentLog = new StringBuilder();
        fullLog = new StringBuilder();
    }

    public static void appendReportLog(String log) {
        if (recentLog != null) {
            LogUtils.info("ReportUtils", log);
            synchronized (ReportUtils.class) {
                recentLog.append(log).append("|");
                int maxRecentLogSize = 8192;
                if (recentLog.length() > maxRecentLogSize) {
                    // Drops the oldest characters so only the newest 8192 remain; at length 9000,
                    // for example, the first 808 are removed.
                    recentLog.delete(0, recentLog.length() - maxRecentLogSize);
                }

                fullLog.append(log).append("|");
                int maxFullLogSize = 32768;
                if (fullLog.length() > maxFullLogSize) {
                    fullLog.delete(0, fullLog.length() - maxFullLogSize);
                }
            }
        }
    }
}
