/*
 * Resolves the app's storage directory. A stored "savePath" preference is reused if that path
 * still exists; otherwise a folder named after BaseUtils' app name is used under external storage.
 * That folder is created on demand with one retry. The same path string is returned whether or not
 * creation succeeded.
 */
package com.jalralin.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalralin.baseutils.utils.FileUtils;

import java.io.File;

final class SavePathHelper {

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences sp;
        try {
            // This opens a private preferences file; if it throws a NullPointerException, the
            // catch logs it and retries the identical call once.
            sp = context.getSharedPreferences("BaseUtilsConfig", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            sp = context.getSharedPreferences("BaseUtilsConfig", Context.MODE_PRIVATE);
        }
        return sp;
    }


    public static String getSavePath(Context context) {
        // A stored path that no longer exists is not cleared; it simply falls through to the
        // default location.
        if (getPreferences(context).contains("savePath")) {
            String savePath = getPreferences(context).getString("savePath", null);
            if (FileUtils.fileExists(savePath)) {
                return savePath;
            }
        }

        // Without a delegate this is "sampleapp", so the path becomes "<external
        // storage>/sampleapp".
        String appName = BaseUtils.getInstance().getAppName();

        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appName;
        File file = new File(savePath);

        // A plain file in the way of the directory is removed
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }

        // mkdirs is tried twice, and an isDirectory check after each failure accepts a directory
        // that exists anyway; every branch, including the last, returns savePath.
        if (!file.exists()) {
            if (!file.mkdirs()) {
                if (!file.isDirectory()) {
                    if (!file.mkdirs()) {
                        if (file.isDirectory()) {
                            return savePath;
                        }
                    } else {
                        return savePath;
                    }
                } else {
                    return savePath;
                }
            } else {
                return savePath;
            }
        } else {
            return savePath;
        }

        return savePath;
    }
}
