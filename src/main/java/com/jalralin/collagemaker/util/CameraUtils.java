/*
 * Starts the system camera to capture a JPEG into a new temp file, from either an activity or a
 * fragment, and renames a picked file into a fresh temp JPEG. The two capture methods follow the
 * same steps. They return null when the caller is null, when no camera app resolves or when the
 * temp file can't be created. Otherwise they launch ACTION_IMAGE_CAPTURE with request code 4 and
 * return the file the photo is to be written to.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.ReportUtils;

import java.io.File;
import java.io.IOException;

public final class CameraUtils {
    public static File takePhoto(final Activity activity) {
        if (activity == null) {
            LogUtils.info("CameraUtils", "takePhoto failed, activity == null");
            return null;
        }

        ReportUtils.appendReportLog("CameraUtils:takePhoto-Activity");
        File file = null;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that resolves the capture intent, nothing is launched and null is
        // returned.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                file = ShareUtils.createCameraTempFile(activity, ".jpg");
            } catch (final Exception exception) {
                LogUtils.e("CameraUtils", "take photo create file failed!", exception);
                exception.printStackTrace();
            }
            if (file != null) {
                // Above Marshmallow the file is shared through a FileProvider content URI, whose
                // authority is the app package plus providerSuffix, since newer versions reject
                // file URIs passed to other apps; older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    final Uri uri = FileProvider.getUriForFile(
                        activity,
                        ShareUtils.getAppPackageName() + ShareUtils.providerSuffix,
                        file);
                    LogUtils.info("CameraUtils", "getUriForFile uri=" + uri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                // Request code 4 identifies this capture when the result comes back.
                activity.startActivityForResult(intent, 4);
            }
        }
        return file;
    }

    /**
     * Same flow as takePhoto, but the fragment starts the activity, so the result is delivered to
     * the fragment.
     */
    public static File takePhotoFromFragment(final Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            LogUtils.info("CameraUtils", "takePhoto failed, fragment == null || fragment.getActivity() == null");
            return null;
        }

        ReportUtils.appendReportLog("CameraUtils:takePhoto-Fragment");
        File file = null;
        final Activity activity = fragment.getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                file = ShareUtils.createCameraTempFile(activity, ".jpg");
            } catch (final Exception exception) {
                LogUtils.e("CameraUtils", "take photo create file failed!", exception);
                exception.printStackTrace();
            }
            if (file != null) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    final Uri uri = FileProvider.getUriForFile(
                        activity,
                        ShareUtils.getAppPackageName() + ShareUtils.providerSuffix,
                        file);
                    LogUtils.info("CameraUtils", "getUriForFile uri=" + uri);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                fragment.startActivityForResult(intent, 4);
            }
        }
        return file;
    }

    /**
     * Moves the file behind uri into a new temp JPEG by renaming it, so after success the old path
     * no longer holds the file. A null uri gives null, and a failed rename deletes the new temp
     * file and throws IOException.
     */
    public static File moveUriToJpg(Activity activity, final Uri uri)
            throws IOException {
        if (uri == null)
        {
            return null;
        }
        String path = PathUtils.getUriPath(uri);
        File oldFile = new File(path);
        File file = ShareUtils.createNewTempFile(activity, ".jpg");
        if (!oldFile.renameTo(file)) {
            file.delete();
            throw new IOException("Rename failed: " + path + " -> " + file.getPath());
        }

        return file;
    }
}
