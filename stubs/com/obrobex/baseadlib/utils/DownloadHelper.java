// Stand-in for the in-house ad SDK's download helper (baseadlib, not available): downloads nothing.
package com.obrobex.baseadlib.utils;

public final class DownloadHelper {

    private static final DownloadHelper INSTANCE = new DownloadHelper();

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    public void setSaveDir(String saveDir) {
        // Nothing is downloaded, so the folder is not kept.
    }
}
