/*
 * Static helpers for local files. They check existence, copy a path or a content Uri to a file,
 * and delete single files, directory trees or filtered directory contents. They also probe and
 * create directories and build timestamped names. Several methods catch their own exceptions and
 * report failure through a boolean or a printed stack trace instead of throwing. isLocalUriExists
 * chains isLocalFilePath, PathUtils.getUriPath and fileExists.
 */
package com.jalralin.baseutils.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileUtils {
    public static boolean isLocalFilePath(String str) {
        return str != null && (str.startsWith("file://") || str.startsWith("/"));
    }

    public static boolean isLocalUriExists(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString()) || !isLocalFilePath(uri.toString())) {
            return false;
        }
        return fileExists(PathUtils.getUriPath(uri));
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        return new File(filePath).exists();
    }

    /**
     * Returns true when the file is gone afterwards, including when it never existed; returns
     * false for an empty path or a failed delete.
     */
    public static boolean deleteFile(String path) {
        boolean flag = false;

        if (TextUtils.isEmpty(path)) {
            return flag;
        }

        try {
            File f = new File(path);
            if (f.exists()) {
                if (!f.delete()) {
                    return flag;
                }
            }
            flag = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return flag;
    }

    /**
     * Copies in 1 KB chunks and returns true only after both streams close; any exception, such as
     * a missing source, is swallowed and gives false.
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        boolean flag = false;
        try {
            InputStream inputStream = new FileInputStream(sourcePath);
            OutputStream outputStream = new FileOutputStream(targetPath);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, bytesRead);
            }
            inputStream.close();
            outputStream.close();
            flag =  true;
        }
        catch(Exception e) {
        }
        return flag;
    }

    /**
     * Children go first because File.delete cannot remove a non-empty directory; every delete
     * result is ignored, so leftovers are not reported.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] subs = file.listFiles();
            if (subs != null) {
                for (File sub : subs) {
                    deleteRecursively(sub);
                }
            }
        } else {
            file.delete();
        }

        file.delete();
    }

    /**
     * Probes by creating and then deleting .test.tmp in the directory; a file already at that name
     * also makes it report true, and that file is deleted.
     */
    public static boolean isDirectoryWritable(String directory) {
        File fTestFile = new File(directory, ".test.tmp");
        boolean flag = false;
        try {
            fTestFile.createNewFile();
            if (fTestFile.exists()) {
                fTestFile.delete();
                flag = true;
            }
        } catch (Exception e) {
            if (fTestFile.exists()) {
                fTestFile.delete();
            }
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Deletes only the direct entries that pass the filter; a non-empty subdirectory survives
     * because delete fails on it.
     */
    public static void deleteFilesInDirectory(Context context, String path, FilenameFilter filter, boolean deleteFromMediaStore) {
        ContentResolver cr = context.getContentResolver();
        File folder = null;

        try {
            folder = new File(path);
            String[] fileNames;
            if (filter == null) {
                fileNames= folder.list();
            } else {
                fileNames= folder.list(filter);
            }

            String[] names = fileNames;
            // File.list returns null when the path is not a readable directory; the length lookup
            // then lands in the catch, so nothing is deleted or thrown.
            int count = fileNames.length;

            for (int i = 0; i < count; ++i) {
                String fileName = names[i];
                File file = new File(path + "/" + fileName);
                file.delete();
                if (deleteFromMediaStore) {
                    // Removes MediaStore video rows whose _data column equals the file's absolute
                    // path; other media tables are untouched.
                    cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getAbsolutePath()});
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An existing directory and its contents are kept; only a plain file at the path is deleted,
     * so that mkdirs can create the directory tree.
     */
    public static void recreateDirectory(String path) {
        try {
            File dir = new File(path);
            if (dir.exists() && dir.isFile()) {
                dir.delete();
            }
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String buildTimestampedName(String prefix, String ext) {
        // Prefix and ext are joined directly, so ext needs its own dot; the stamp is local time to
        // the millisecond, 8+1+9 = 18 characters.
        return prefix + (new SimpleDateFormat("yyyyMMdd_HHmmssSSS")).format(new Date()) + ext;
    }


    /**
     * Streams the Uri's content in 4 KB buffers into filePath, creating or truncating it. Returns
     * true after the final flush and false on any Throwable, which leaves a partly written file in
     * place.
     */
    public static Boolean copyUriToFile(Context context, Uri uri, String filePath) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        FileOutputStream outputStream = null;

        File file = new File(filePath);

        try {
            in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
            outputStream = new FileOutputStream(file);
            out = new BufferedOutputStream(outputStream);

            byte[] buffer = new byte[4096];

            int readCount = -1;
            while ((readCount = in.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }

            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closes all three streams whether or not copying succeeded; closing out already
            // closes outputStream, so the last close repeats it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }
}
