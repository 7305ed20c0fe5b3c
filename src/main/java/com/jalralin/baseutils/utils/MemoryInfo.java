/*
 * Reads the current JVM heap figures from Runtime and divides each down to whole megabytes.
 */
package com.jalralin.baseutils.utils;

/**
 * Java heap figures in MB.
 */
public final class MemoryInfo {
    public static long getTotalMemory() {
        // Integer division truncates, so 1,048,575 bytes reports 0 MB.
        return Runtime.getRuntime().totalMemory() / 1024 / 1024;
    }

    public static long getMaxMemory() {
        return Runtime.getRuntime().maxMemory() / 1024 / 1024;
    }

    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory() / 1024 / 1024;
    }
}
