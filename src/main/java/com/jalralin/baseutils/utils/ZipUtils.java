/*
 * Extracts a zip archive into a directory by streaming each entry from a ZipInputStream into its
 * own file. Each entry's path is checked first, and any error turns into a false result.
 */
package com.jalralin.baseutils.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {
    /**
     * Extracts every entry of zipFile into destDir. Entries that would land outside destDir are
     * refused. Returns false on any error.
     */
    public static boolean unzip(File zipFile, File destDir) {
        if (zipFile == null || destDir == null) {
            return false;
        }
        ZipInputStream in = null;
        try {
            // Appending the separator keeps a sibling such as /data/out2 from passing the prefix
            // test for /data/out.
            String root = destDir.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // Canonical paths resolve .. and links, so an entry named ../x is caught and the
                // whole extraction stops with false.
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                // Archives may list files without their directory entries, so the parent is
                // created here.
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                OutputStream out = new FileOutputStream(target);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive;
                    // getNextEntry then moves on to the next entry.
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.log("ZipUtils", "unzip " + zipFile + " failed: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
