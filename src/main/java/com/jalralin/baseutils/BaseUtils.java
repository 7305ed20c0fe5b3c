/*
 * Holds a lazily created singleton that answers configuration queries (context, user id, save and
 * log paths, app name, upload files). When a Delegate is set, each query is forwarded to it;
 * otherwise built-in defaults are returned. setDelegate can replace or clear the delegate at any
 * time, and isUsingDefault reports which mode is active. Without a delegate, the path queries fall
 * back to SavePathHelper, which in turn calls getAppName here.
 */
package com.jalralin.baseutils;

import android.content.Context;

import com.jalralin.baseutils.utils.FileUtils;

import java.util.List;

public final class BaseUtils {

    private Delegate delegate;

    public interface Delegate {
        Context getContext();
        String getUserId();
        String getSavePath();
        String getAppName();
        String getLogPath();
        List<String> getUploadFiles();
    }

    private BaseUtils() {
    }

    public static BaseUtils getInstance() {
        if (instance == null) {
            instance = new BaseUtils();
        }
        return instance;
    }

    private static BaseUtils instance = null;

    public final void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public final String getFeedbackEmail() {
        // The default address is returned only while no delegate is set; once a delegate is set
        // this is null rather than a delegate-supplied value.
        return (this.delegate == null) ? "support@mail.example" : null;
    }

    public final String getSavePath(Context context) {
        return (this.delegate != null) ? this.delegate.getSavePath() : SavePathHelper.getSavePath(context);
    }

    public final String getAppName() {
        return (this.delegate != null) ? this.delegate.getAppName() : "sampleapp";
    }

    public final String getLogPath(Context context) {
        if (this.delegate != null) {
            return this.delegate.getLogPath();
        }

        // Without a delegate, the log folder is a hidden directory under the save path, e.g.
        // "<save>/.log", and recreateDirectory is called on every query.
        String path = SavePathHelper.getSavePath(context) + "/.log";
        FileUtils.recreateDirectory(path);
        return path;
    }

    public final String getUserId() {
        return (this.delegate != null) ? this.delegate.getUserId() : "";
    }

    public final List<String> getUploadFiles() {
        // Null when no delegate is set, so callers must null-check the list.
        return (this.delegate != null) ? this.delegate.getUploadFiles() : null;
    }

    /**
     * Log files to upload besides those the delegate names; none are kept.
     */
    public final List<String> getExtraLogFiles() {
        return null;
    }

    public final String getErrorUploadUrl() {
        return (this.delegate == null) ? "feedback.example/error_service_zip.php" : null;
    }

    public final boolean isUsingDefault() {
        return this.delegate == null;
    }

    /**
     * Null without a delegate, unlike the path getters, which take their own Context for that
     * case.
     */
    public final Context getContext() {
        return (this.delegate == null) ? null : this.delegate.getContext();
    }
}
