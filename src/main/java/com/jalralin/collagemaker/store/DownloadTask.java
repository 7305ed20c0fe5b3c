/*
 * An immutable value object: all four fields are final and set once by the constructor, and the
 * class is visible only inside the store package.
 */
package com.jalralin.collagemaker.store;

/**
 * One file of a store download: where it comes from, where it goes, the key its progress is
 * reported under (null for none), and whether the file is a zip to unpack beside itself.
 */
final class DownloadTask {
    final String url;
    final String path;
    final String key;
    final boolean unzip;

    DownloadTask(String url, String path, String key, boolean unzip) {
        this.url = url;
        this.path = path;
        this.key = key;
        this.unzip = unzip;
    }
}
