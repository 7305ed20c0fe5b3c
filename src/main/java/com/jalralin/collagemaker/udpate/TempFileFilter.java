/*
 * A filename filter that accepts names ending in ".temp"; StickerUpgradeService uses it to clear
 * leftover temporary files from a sticker folder.
 */
package com.jalralin.collagemaker.udpate;

import java.io.File;
import java.io.FilenameFilter;

final class TempFileFilter implements FilenameFilter {
    final StickerUpgradeService service;

    TempFileFilter(StickerUpgradeService service) {
        this.service = service;
    }

    @Override
    public final boolean accept(File dir, String filename) {
        // The check is case-sensitive: "a.TEMP" is rejected.
        return filename.endsWith(".temp");
    }
}
