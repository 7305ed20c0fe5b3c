/*
 * Static helpers for sharing files to other apps, building app folders under the user's save path,
 * showing toasts, reporting errors and analytics, creating temp files and adding a launcher
 * shortcut. The share methods all build a SEND intent the same way: a FileProvider content URI on
 * newer Android, a plain file URI on older releases. The share methods then record that sharing
 * started in AppConfig. shareToApp falls back to a dialog that offers a store download or a share
 * to any app when the target package can't be used. The folder helpers derive every path from
 * AppPreferences.getSavePath. One Toast instance is shared by the non-activity toast helpers.
 */
package com.jalralin.collagemaker.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.IoUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MemoryInfo;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.StorageUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ShortcutActivity;
import com.jalralin.collagemaker.appdata.AppConfig;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.receiver.ShortcutReceiver;
import com.crashlytics.android.Crashlytics;
import com.jyuj.sacdf.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds only static members and shares one mutable field, the cached toast, so calls that touch it
 * should come from one thread.
 */
public final class ShareUtils {
    /**
     * Appended to the package name to form the FileProvider authority for every getUriForFile call
     * here; this value and the provider's declared authority have to agree or getUriForFile fails.
     */
    public static String providerSuffix = ".fileprovider";
    public static String tempSuffix = ".temp";
    /**
     * Created lazily by showToast or showToastWithOffset and reused afterwards, so a new message
     * replaces the text of the toast already on screen instead of queuing a second one.
     */
    private static Toast toast;

    public static String getAppPackageName() {
        return CollageMakerApplication.getAppContext().getPackageName();
    }

    /**
     * Joins the preferred save root, a subfolder and a file name with "/"; for example root "R",
     * savePath "out" and fileName "a.jpg" give "R/out/a.jpg". No folder is created and no check is
     * made that the path exists.
     */
    public static String getFilePath(Context context, String savePath, String fileName) {
        return new StringBuilder().append(AppPreferences.getSavePath(context)).append("/").append(savePath).append("/").append(fileName).toString();
    }

    public static Context getAppContext() {
        return CollageMakerApplication.getAppContext();
    }

    /**
     * Opens a generic SEND for the file at path, without a target package, and waits for a result
     * with request code 4. The intent also carries the self-share flag and the original path as
     * extras on newer releases.
     */
    public static void shareFile(Activity activity, String path, String mimeType) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        File file = new File(path);
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri uri = FileProvider.getUriForFile(activity, new StringBuilder().append(CollageMakerApplication.getAppContext().getPackageName()).append(providerSuffix).toString(), file);
                LogUtils.log("File Selector", new StringBuilder().append("The selected file shared: ").append(uri).toString());
                // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                // read the content URI without holding storage permission.
                shareIntent.addFlags(1);
                shareIntent.setDataAndType(uri, mimeType);
                shareIntent.putExtra("android.intent.extra.STREAM", uri);
                shareIntent.putExtra("EXTRA_KEY_SHARE_SELF", true);
                shareIntent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", path);
            } catch (IllegalArgumentException e) {
                LogUtils.e("File Selector", new StringBuilder().append("The selected file can't be shared: ").append(file.toString()).toString(), e);
            }
        } else {
            // Older releases accept a raw file URI; setFlags here replaces any flags set before
            // rather than adding to them.
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
            shareIntent.setType(mimeType);
            shareIntent.setFlags(4194304);
        }
        try {
            // AppConfig.shareStarted is set only if the launch did not throw, so it never reports
            // a share that failed to start.
            activity.startActivityForResult(shareIntent, 4);
            AppConfig.shareStarted = true;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Shortcut for shareToApp with the Instagram package, which turns on that method's
     * Instagram-only steps.
     */
    public static void shareToInstagram(Activity activity, String path, String mimeType) {
        shareToApp(activity, "com.instagram.android", path, mimeType);
    }

    /**
     * Tries to send the file straight to packageName and, if that can't happen, shows a dialog
     * offering to download the app or share with any app. The dialog path needs a non-empty path;
     * with an empty path the method returns without doing anything.
     */
    public static void shareToApp(Activity activity, String packageName, String path, String mimeType) {
        boolean shareToInstagram = TextUtils.equals(packageName, "com.instagram.android");
        boolean shareSucceed = false;
        Intent shareIntent = new Intent("android.intent.action.SEND");
        // Both the installed-app check and a non-empty path are needed to try the direct share;
        // failing either leaves shareSucceed false and goes to the fallback.
        if (DimensionUtils.isAppInstalled(activity, packageName) && !TextUtils.isEmpty(path)) {
            shareIntent.setPackage(packageName);
            File shareFile = new File(path);
            // Same URI choice as in shareFile: a FileProvider content URI from API 24, a file URI
            // before that.
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri shareUri = FileProvider.getUriForFile(activity, new StringBuilder().append(CollageMakerApplication.getAppContext().getPackageName()).append(providerSuffix).toString(), shareFile);
                    LogUtils.log("File Selector", new StringBuilder().append("The selected file shared: ").append(shareUri).toString());
                    shareIntent.addFlags(1);
                    shareIntent.setDataAndType(shareUri, mimeType);
                    shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
                } catch (IllegalArgumentException e) {
                    LogUtils.e("File Selector", new StringBuilder().append("The selected file can't be shared: ").append(shareFile.toString()).toString(), e);
                }
            } else {
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareFile));
                shareIntent.setType(mimeType);
                shareIntent.setFlags(4194304);
            }
            // Only for the Instagram package, creates the files/videos, files/covers, files/music,
            // files/rendered_videos and caches folders under that app's external data folder when
            // they don't exist. The results of mkdirs are not checked.
            if (shareToInstagram) {
                String igDir = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Android/data/com.instagram.android").toString();
                File igVideoDir = new File(new StringBuilder().append(igDir).append("/files/videos").toString());
                if (!igVideoDir.exists()) {
                    igVideoDir.mkdirs();
                }
                File igCoversDir = new File(new StringBuilder().append(igDir).append("/files/covers").toString());
                if (!igCoversDir.exists()) {
                    igCoversDir.mkdirs();
                }
                File igMusicDir = new File(new StringBuilder().append(igDir).append("/files/music").toString());
                if (!igMusicDir.exists()) {
                    igMusicDir.mkdirs();
                }
                File igRenderedVideosDir = new File(new StringBuilder().append(igDir).append("/files/rendered_videos").toString());
                if (!igRenderedVideosDir.exists()) {
                    igRenderedVideosDir.mkdirs();
                }
                File igCachesDir = new File(new StringBuilder().append(igDir).append("/caches").toString());
                if (!igCachesDir.exists()) {
                    igCachesDir.mkdirs();
                }
            }
            // Here it means only that the direct share is ready to launch; it is cleared again
            // below if no activity can take the intent.
            shareSucceed = true;
        }
        if (shareSucceed) {
            try {
                // The Instagram path wraps the package-restricted intent in a chooser titled with
                // the share_to string and uses request code 5. Every other package launches its
                // intent directly with request code 4.
                Intent intent = shareToInstagram ? Intent.createChooser(shareIntent, activity.getString(R.string.share_to)) : shareIntent;
                int i = shareToInstagram ? 5 : 4;
                activity.startActivityForResult(intent, i);
                AppConfig.shareStarted = true;
                // Kept in AppConfig next to shareStarted, so the launching activity stays
                // reachable after this static call returns.
                AppConfig.shareActivity = activity;
            } catch (ActivityNotFoundException e2) {
                // Resetting the flag makes the fallback dialog below appear when the target app is
                // installed but has no activity for this intent.
                shareSucceed = false;
            }
        }
        if (!shareSucceed && !TextUtils.isEmpty(path)) {
            File file = new File(path);
            // This second intent names no package, so any app that handles SEND can take it; it is
            // final because the dialog's "share with other app" listener captures it.
            final Intent sendIntent = new Intent("android.intent.action.SEND");
            if (Build.VERSION.SDK_INT > 23) {
                try {
                    Uri uri = FileProvider.getUriForFile(activity, new StringBuilder().append(CollageMakerApplication.getAppContext().getPackageName()).append(providerSuffix).toString(), file);
                    sendIntent.addFlags(1);
                    sendIntent.setDataAndType(uri, mimeType);
                    sendIntent.putExtra("android.intent.extra.STREAM", uri);
                } catch (IllegalArgumentException e3) {
                    LogUtils.log("File Selector", new StringBuilder().append("The selected file can't be shared: ").append(file.toString()).toString());
                }
            } else {
                sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                sendIntent.setType(mimeType);
                sendIntent.setFlags(4194304);
            }
            final Dialog dialog = new Dialog(activity);
            // Feature 1 is FEATURE_NO_TITLE and has to be requested before setContentView. The
            // transparent ColorDrawable(0) then leaves only the layout's own background visible.
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.no_app_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Only six known packages get a display name; any other package leaves appName empty,
            // so the title, content and button strings are formatted with a blank name.
            String appName = "";
            if (packageName.equals("com.instagram.android")) {
                appName = "Instagram";
            } else if (packageName.equals("com.facebook.katana")) {
                appName = "Facebook";
            } else if (packageName.equals("com.twitter.android")) {
                appName = "Twitter";
            } else if (packageName.equals("com.whatsapp")) {
                appName = "Whatsapp";
            } else if (packageName.equals("com.facebook.orca")) {
                appName = "Messenger";
            } else if (packageName.equals("com.google.android.youtube")) {
                appName = "YouTube";
            }
            String dialogTitle = String.format(activity.getString(R.string.app_not_installed_title), appName);
            String dialogContent = String.format(activity.getString(R.string.app_not_installed_content), appName);
            // The download button shows the name upper-cased, so "Whatsapp" appears as "WHATSAPP"
            // in that string.
            String download = String.format(activity.getString(R.string.app_not_installed_download_app), appName.toUpperCase());
            TextView dialogTitleText = (TextView) dialog.findViewById(R.id.no_app_dialog_title);
            TextView dialogContentText = (TextView) dialog.findViewById(R.id.no_app_dialog_content);
            TextView downloadText = (TextView) dialog.findViewById(R.id.btn_download_app);
            // The cancel button's text is upper-cased through UiUtils, separately from the three
            // labels set just below.
            UiUtils.setUpperCaseText((TextView) dialog.findViewById(R.id.btn_cancel), activity);
            dialogTitleText.setText(dialogTitle);
            dialogContentText.setText(dialogContent);
            downloadText.setText(download);
            dialog.show();
            // Copied into a final local so the anonymous click listener below can capture the
            // package name.
            final String str = packageName;
            dialog.findViewById(R.id.btn_download_app).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                    // Both the market scheme and the web store address end with the same package
                    // id; which one is used depends on the checks below.
                    String marketLink = new StringBuilder().append("market://details?id=").append(str).toString();
                    String webLink = new StringBuilder().append("https://play.google.com/store/apps/details?id=").append(str).toString();
                    // With the store app installed, up to three launches are tried in order, each
                    // only if the previous one threw: the store's main activity with the market
                    // link, then the store package with the web link, then any handler of the web
                    // link. Without the store app, only the last of these is tried.
                    if (DimensionUtils.isAppInstalled(activity, "com.android.vending")) {
                        try {
                            Uri uri = Uri.parse(marketLink);
                            Intent intent = new Intent("android.intent.action.VIEW");
                            // 268435456 is FLAG_ACTIVITY_NEW_TASK. The same flag is set on every
                            // store or browser launch in this listener.
                            intent.setFlags(268435456);
                            // Naming an explicit activity class inside the store package makes the
                            // launch throw if that class isn't there, which sends control to the
                            // next attempt.
                            intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
                            intent.setData(uri);
                            activity.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.log("Utils", "download app1");
                            try {
                                Uri uri2 = Uri.parse(webLink);
                                Intent intent2 = new Intent("android.intent.action.VIEW");
                                intent2.setPackage("com.android.vending");
                                intent2.setFlags(268435456);
                                intent2.setData(uri2);
                                activity.startActivity(intent2);
                                return;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                LogUtils.log("Utils", "download app2");
                                try {
                                    Uri uri3 = Uri.parse(webLink);
                                    Intent intent3 = new Intent("android.intent.action.VIEW");
                                    intent3.setFlags(268435456);
                                    intent3.setData(uri3);
                                    activity.startActivity(intent3);
                                    return;
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                    LogUtils.log("Utils", "download app3");
                                }
                            }
                        }
                    } else {
                        // Without the store app, the web link goes to whatever app handles VIEW
                        // for it; a failure here is only logged and the dialog is already
                        // dismissed.
                        try {
                            Uri uri4 = Uri.parse(webLink);
                            Intent intent4 = new Intent("android.intent.action.VIEW");
                            intent4.setFlags(268435456);
                            intent4.setData(uri4);
                            activity.startActivity(intent4);
                        } catch (Exception e32) {
                            e32.printStackTrace();
                            LogUtils.log("Utils", "download app4");
                        }
                    }
                }
            });
            dialog.findViewById(R.id.btn_share_with_other_app).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    try {
                        activity.startActivity(sendIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed whether or not an app accepted the generic share.
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Works like shareFile but starts the activity without asking for a result. It also adds the
     * self-share and path extras on both API branches, where shareFile adds them only on the
     * FileProvider branch.
     */
    public static void shareImage(Activity activity, String path, String mimeType) {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        File shareFile = new File(path);
        LogUtils.log("File Selector", new StringBuilder("包名").append(activity.getApplicationContext().getPackageName()).toString());
        if (Build.VERSION.SDK_INT > 23) {
            try {
                Uri shareUri = FileProvider.getUriForFile(activity, new StringBuilder().append(CollageMakerApplication.getAppContext().getPackageName()).append(providerSuffix).toString(), shareFile);
                shareIntent.addFlags(1);
                shareIntent.setDataAndType(shareUri, mimeType);
                shareIntent.putExtra("android.intent.extra.STREAM", shareUri);
            } catch (IllegalArgumentException e) {
                LogUtils.e("File Selector", new StringBuilder().append("The selected file can't be shared: ").append(shareFile.toString()).toString(), e);
            }
        } else {
            shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareFile));
            shareIntent.setType(mimeType);
            shareIntent.setFlags(4194304);
        }
        shareIntent.putExtra("EXTRA_KEY_SHARE_SELF", true);
        shareIntent.putExtra("EXTRA_KEY_IMAGE_FILE_PATH", path);
        try {
            // AppConfig.shareStarted is set only when startActivity returned normally; when no app
            // can handle SEND the exception is printed and the flag stays as it was.
            activity.startActivity(shareIntent);
            AppConfig.shareStarted = true;
        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns the "Body Editor" path at the root of external storage after trying to make it a
     * folder. A plain file with that name is deleted first so mkdirs can succeed.
     */
    public static String ensureBodyEditorDir() {
        String bodyEditorPath = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/Body Editor").toString();
        File bodyEditor = new File(bodyEditorPath);
        if (bodyEditor.exists() && !bodyEditor.isDirectory()) {
            bodyEditor.delete();
        }
        // mkdirs runs only as part of this condition and its result doesn't change the return
        // value; the path string comes back whether or not the folder exists.
        if (!bodyEditor.exists() && !bodyEditor.mkdirs() &&
                !bodyEditor.isDirectory() && !bodyEditor.mkdirs() && bodyEditor.isDirectory()) {
        }
        return bodyEditorPath;
    }

    /**
     * Posts a long toast to the UI thread, so it can be called from a worker thread; the
     * application context is used for the toast itself.
     */
    public static void showToastOnUi(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Maps the numeric codes used by the save, load and filter paths to names and always appends
     * the code itself. For example 257 gives "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE_257", and a code
     * with no case, such as 4, gives "ERROR_UNKNOWN_4".
     */
    public static String getErrorName(int errorCode) {
        String errorName = "ERROR_UNKNOWN";
        switch (errorCode) {
            case 0:
                errorName = "ERROR_OK";
                break;
            case 1:
                errorName = "ERROR_SD_NOT_MOUNTED";
                break;
            case 2:
                errorName = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED";
                break;
            case 3:
                errorName = "ERROR_SD_CREATE_SAVE_FOLDER_FAILED_EXCEPTION";
                break;
            case 772:
                errorName = "ERROR_LOAD_IMAGE_INVALID_IMAGE_SIZE";
                break;
            case 773:
                errorName = "ERROR_LOAD_IMAGE_FAILED_NO_EXCEPTION";
                break;
            case 256:
                errorName = "ERROR_SAVE_IMAGE_SD_NOT_MOUNTED";
                break;
            case 257:
                errorName = "ERROR_SAVE_IMAGE_NO_ENOUGH_SPACE";
                break;
            case 258:
                errorName = "ERROR_SAVE_IMAGE_FILE_NOT_FOUND";
                break;
            case 259:
                errorName = "ERROR_SAVE_IMAGE_IO_EXCEPTION";
                break;
            case 260:
                errorName = "ERROR_SAVE_IMAGE_OHER_EXCEPTION";
                break;
            case 261:
                errorName = "ERROR_SAVE_IMAGE_OOM";
                break;
            case 262:
                errorName = "ERROR_SAVE_IMAGE_APPLY_FILTER_FAILED";
                break;
            case 512:
                errorName = "ERROR_APPLY_IAMGE_FILTER_INVALID_IMAGE_SIZE";
                break;
            case 513:
                errorName = "ERROR_APPLY_IAMGE_FILTER_LOAD_IMAGE_FAILED";
                break;
            case 514:
                errorName = "ERROR_APPLY_IAMGE_FILTER_SAVE_FILTERED_IMAGE_EXCEPTION";
                break;
            case 515:
                errorName = "ERROR_APPLY_IAMGE_FILTER_NO_BITMAP_CREATED";
                break;
            case 516:
                errorName = "ERROR_APPLY_IAMGE_FILTER_NPE";
                break;
            case 517:
                errorName = "ERROR_APPLY_IAMGE_FILTER_FINAL_OOM";
                break;
            case 518:
                errorName = "ERROR_APPLY_IAMGE_FILTER_OTHER_ERROR";
                break;
            case 768:
                errorName = "ERROR_LOAD_IMAGE_FILE_NOT_FOUND";
                break;
            case 769:
                errorName = "ERROR_LOAD_IMAGE_IO_EXCEPTION";
                break;
            case 770:
                errorName = "ERROR_LOAD_IMAGE_NPE";
                break;
            case 771:
                errorName = "ERROR_LOAD_IMAGE_FILE_SECURITY_EXCEPTION";
                break;
        }
        return new StringBuilder().append(errorName).append("_").append(errorCode).toString();
    }

    /**
     * Gravity 48 is Gravity.TOP, so yOffset is measured in pixels down from the top of the screen;
     * the work is posted to the UI thread like showToastOnUi.
     */
    public static void showToastAtTop(final Activity activity, final String text, final int yOffset) {
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
                toast.setGravity(48, 0, yOffset);
                toast.show();
            }
        });
    }

    /**
     * Shows the localized SD card error, which embeds the save-path setting title, plus the error
     * code. It also sends an analytics event named by getErrorName, with the message and device
     * model.
     */
    private static void showSdCardError(Activity activity, int errorCode) {
        final String message = String.format(activity.getString(R.string.sd_card_error), new Object[]{activity.getResources().getString(R.string.setting_savepath_title)});
        final Activity activity2 = activity;
        final int i = errorCode;
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // If the message already ends in "!", "," or ".", the code is appended after a
                // space only; otherwise a comma is inserted first. So "Failed." gives "Failed.
                // ErrorCode 2" and "Failed" gives "Failed, ErrorCode 2".
                if ("!,.".indexOf(message.substring(message.length() - 1)) != -1) {
                    Toast.makeText(activity2.getApplicationContext(), new StringBuilder().append(message).append(" ErrorCode ").append(i).toString(), 1).show();
                } else {
                    Toast.makeText(activity2.getApplicationContext(), new StringBuilder().append(message).append(", ErrorCode ").append(i).toString(), 1).show();
                }
                String errorName = ShareUtils.getErrorName(i);
                AnalyticsTracker.trackEventDefault(activity2, errorName, message, Build.MODEL);
            }
        });
    }

    /**
     * Returns true only when the save folder exists or could be created and FileUtils reports it
     * writable. Each failing step shows an SD card error with its own code (2 for a failed mkdirs,
     * 3 for an exception, 4 for not writable) and logs a matching analytics event.
     */
    public static boolean checkSavePath(Activity activity) {
        boolean sdCardState = false;
        String savePath = AppPreferences.getSavePath(activity);
        try {
            File saveFolder = new File(savePath);
            // A path that exists as a plain file passes this check and is caught by the
            // writability test below.
            if (!saveFolder.exists() && !saveFolder.mkdirs()) {
                showSdCardError(activity, 2);
                AnalyticsTracker.trackEventDefault(activity, activity.getClass().getSimpleName(), "FailedToCreateSaveFolder", savePath);
                return sdCardState;
            }
        } catch (Exception e) {
            showSdCardError(activity, 3);
            e.printStackTrace();
            AnalyticsTracker.trackEventDefault(activity, activity.getClass().getSimpleName(), "FailedToCreateSaveFolderWithException", savePath);
            return sdCardState;
        }
        if (!FileUtils.isDirectoryWritable(savePath)) {
            showSdCardError(activity, 4);
            AnalyticsTracker.trackEventDefault(activity, activity.getClass().getSimpleName(), "SavePathIsNotWritable", savePath);
        } else {
            // Reached only after the folder is known to exist and be writable, so true here means
            // the save path can be used at once.
            sdCardState = true;
        }
        return sdCardState;
    }

    /**
     * Unlike the activity-based helpers, this does not switch threads, so it must be called where
     * a Toast can be shown. The shared toast is shown with duration 0 (LENGTH_SHORT), centred at
     * the bottom (gravity 81) and raised 161 dp.
     */
    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(CollageMakerApplication.getAppContext(), msg, 0);
        }
        toast.setText(msg);
        toast.setDuration(0);
        toast.setGravity(81, 0, DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 161.0f));
        toast.show();
    }

    /**
     * Uses the same shared toast as showToast, so calling either one changes the text, duration
     * and position of the one instance. The offset is taken in pixels, not dp.
     */
    public static void showToastWithOffset(String msg, int yOffset) {
        if (toast == null) {
            toast = Toast.makeText(CollageMakerApplication.getAppContext(), msg, 3000);
        }
        toast.setText(msg);
        toast.setDuration(3000);
        toast.setGravity(81, 0, yOffset);
        toast.show();
    }

    /**
     * The log, cache, sticker, disk-cache and cloud folder helpers all follow one pattern. Each
     * hidden folder name under the save root is passed to FileUtils.recreateDirectory before its
     * path is returned, so every call touches the file system.
     */
    public static String getLogDir(Context context) {
        String logDir = new StringBuilder().append(AppPreferences.getSavePath(context)).append("/.log").toString();
        FileUtils.recreateDirectory(logDir);
        return logDir;
    }

    public static String getCacheFolder(Context context) {
        String cacheDir = new StringBuilder().append(AppPreferences.getSavePath(context)).append("/.cache").toString();
        FileUtils.recreateDirectory(cacheDir);
        return cacheDir;
    }

    public static String getStickerDir(Context context) {
        String stickerDir = new StringBuilder().append(AppPreferences.getSavePath(context)).append("/.sticker").toString();
        FileUtils.recreateDirectory(stickerDir);
        return stickerDir;
    }

    public static String getDiskCacheDir(Context context) {
        String diskCacheDir = new StringBuilder().append(AppPreferences.getSavePath(context)).append("/.diskCache").toString();
        FileUtils.recreateDirectory(diskCacheDir);
        return diskCacheDir;
    }

    private static String getCloudDir(Context context) {
        String cacheDir = new StringBuilder().append(AppPreferences.getSavePath(context)).append("/.clound").toString();
        FileUtils.recreateDirectory(cacheDir);
        return cacheDir;
    }

    /**
     * Deletes only regular files directly inside the cloud folder; subfolders and their contents
     * are left. listFiles returns null when the folder can't be listed, which is skipped. Any
     * exception is printed and swallowed.
     */
    public static void clearCloudFiles(Context context) {
        try {
            File cloundFile = new File(getCloudDir(context));
            File[] listFiles = cloundFile.listFiles();
            if (listFiles != null) {
                for (File file : listFiles) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the stored new-user version equals the current version code, and false
     * when they differ.
     */
    public static boolean isVersionChanged(Context context) {
        return AppPreferences.getNewUserVersion(context) == DimensionUtils.getVersionCode(context);
    }

    /**
     * An unset preference reads as -1, which is below any real version code, so a fresh install
     * always counts as old.
     */
    public static boolean isAnimCircleVersionOld(Context context) {
        return AppPreferences.getPreferences(context).getInt("ShowAnimCircleVersion", -1) < DimensionUtils.getVersionCode(context);
    }

    /**
     * Returns a direct file path when the URI resolves to one; otherwise it copies the content
     * into the cloud folder and returns the copy's path. It returns null if the copy fails.
     */
    public static String copyCloudImage(Context context, Uri uri) {
        String file = PathUtils.getPathFromUri(context, uri);
        if (file != null) {
            return file;
        }
        // The name carries a timestamp down to milliseconds plus a ".cloud" extension, such as
        // BodyEditor_yyyyMMdd_HHmmss.SSS.cloud, so two copies made in the same second still get
        // different names.
        String sdTempFilePath = new StringBuilder().append(getCloudDir(context)).append("/BodyEditor_").append(new SimpleDateFormat("yyyyMMdd_HHmmss.SSS").format(new Date())).append(".cloud").toString();
        LogUtils.log("AppUtils", new StringBuilder().append("copyCloudImageToFile : ").append(sdTempFilePath).toString());
        if (FileUtils.copyUriToFile(context, uri, sdTempFilePath)) {
            return sdTempFilePath;
        }
        return null;
    }

    /**
     * Builds a support email: an optional description, the app version and a one-line device
     * report in the body, plus existing log files as attachments. It then opens a chooser for
     * SEND_MULTIPLE.
     */
    public static void sendFeedbackEmail(Activity activity, String description, String title) {
        String versionName = "unknown";
        int versionCode = 0;
        try {
            // If the package lookup fails, versionName stays "unknown" and versionCode stays 0,
            // and both values still go into the body and subject.
            versionName = new StringBuilder("v").append(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName).toString();
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        // The five line breaks after a non-empty description push the device report below the
        // user's own text.
        if (!(description == null || description.equals(""))) {
            sb.append(description);
            sb.append("\n\n\n\n\n");
        }
        sb.append("BodyEditor ");
        sb.append(versionName);
        sb.append(new StringBuilder().append("_").append(versionCode).append("\n\n").toString());
        sb.append("Model:");
        sb.append(Build.MODEL);
        sb.append("GPUModel:");
        sb.append(AppPreferences.getGpuModel(activity));
        sb.append(",OS:v");
        sb.append(Build.VERSION.RELEASE);
        sb.append(",CPU:");
        sb.append(Build.CPU_ABI);
        sb.append(",ScreenSize:");
        sb.append(activity.getResources().getDisplayMetrics().widthPixels);
        sb.append("x");
        sb.append(activity.getResources().getDisplayMetrics().heightPixels);
        sb.append(",Screen density:");
        sb.append(activity.getResources().getDisplayMetrics().densityDpi);
        sb.append(",Total Internal Space:");
        sb.append(new StringBuilder().append(StorageUtils.getTotalInternalSpace()).append("M").toString());
        sb.append(",Total External Space:");
        sb.append(new StringBuilder().append(StorageUtils.getTotalExternalSpace()).append("M").toString());
        sb.append(",Free Internal Space:");
        sb.append(new StringBuilder().append(StorageUtils.getFreeInternalSpace()).append("M").toString());
        sb.append(",Free External Space:");
        sb.append(new StringBuilder().append(StorageUtils.getFreeExternalSpace()).append("M").toString());
        sb.append(",Free Space For Saving:");
        // getAvailableSize is divided by 1024 twice as a float, so 52428800 gives "50.0M". The
        // other storage figures are appended as returned, each followed by "M".
        sb.append(new StringBuilder().append(StorageUtils.getAvailableSize(AppPreferences.getSavePath(activity)) / 1024.0f / 1024.0f).append("M").toString());
        sb.append(",Total Memory:");
        sb.append(MemoryInfo.getTotalMemory());
        sb.append(",Free Memory:");
        sb.append(MemoryInfo.getFreeMemory());
        sb.append("M,");
        sb.append(TimeZone.getDefault().getDisplayName(false, 0));
        final Intent emailIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        emailIntent.setType("application/octet-stream");
        emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@mail.example"});
        final String subject = new StringBuilder().append(title).append(" ").append(versionName).toString();
        emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
        emailIntent.putExtra("android.intent.extra.TEXT", sb.toString());
        LogUtils.log(activity.getClass().getSimpleName(), new StringBuilder().append("BasicInfo=").append(sb.toString()).toString());
        // Flushing first writes buffered log lines to disk, so the log files checked below exist
        // and are complete when they are attached.
        LogUtils.flush();
        ArrayList<Uri> uris = new ArrayList();
        String logFolderPath = getLogDir(activity);
        File logFile = new File(new StringBuilder().append(logFolderPath).append("/collagemaker0.log").toString());
        // Each of the three fixed log names is attached only if the file exists. Each one gets a
        // FileProvider URI with the same authority as the share methods.
        if (logFile.exists()) {
            uris.add(FileProvider.getUriForFile(activity, getAppPackageName() + providerSuffix, logFile));
        }
        logFile = new File(new StringBuilder().append(logFolderPath).append("/collagemaker1.log").toString());
        if (logFile.exists()) {
            uris.add(FileProvider.getUriForFile(activity, getAppPackageName() + providerSuffix, logFile));
        }
        logFile = new File(new StringBuilder().append(logFolderPath).append("/instashotservice0.log").toString());
        if (logFile.exists()) {
            uris.add(FileProvider.getUriForFile(activity, getAppPackageName() + providerSuffix, logFile));
        }
        // The stream extra is added only when at least one log exists, so a report with no logs is
        // sent with text only.
        if (!uris.isEmpty()) {
            emailIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
        }
        // When the mail app named here is installed, the intent is limited to that package;
        // otherwise the chooser lists every app that handles SEND_MULTIPLE.
        if (DimensionUtils.isAppInstalled(activity, "com.google.android.gm")) {
            emailIntent.setPackage("com.google.android.gm");
            emailIntent.setFlags(268435456);
        }
        activity.startActivity(Intent.createChooser(emailIntent, subject));
    }

    /**
     * Sends an analytics event with the stored random tag number and the current tags setting; -1,
     * the default for an unset value, skips the event.
     */
    public static void logAutoTagsRandomInt(Context context) {
        int autoTagsRandomInt = AppPreferences.getPreferences(context).getInt("IG_TAGS_AUTO_RANDOM_INT", -1);
        if (autoTagsRandomInt != -1) {
            boolean turnOnTags = AppPreferences.isTurnOnTags(context);
            AnalyticsTracker.trackEventDefault(context, "AutoTagsRandomInt", new StringBuilder().append("rndTags:").append(autoTagsRandomInt).toString(), new StringBuilder().append("setTags:").append(turnOnTags).toString());
        }
    }

    /**
     * Produces one comma-separated key:value line, such as "AppVer:...,OS:...,Model:...". It
     * includes free space at the save path, the stored UUID and the current time in milliseconds.
     */
    public static String buildDeviceInfo(Context context) {
        return new StringBuilder().append("AppVer:").append(DimensionUtils.getVersionName(context)).append(",").append("OS:").append(Build.VERSION.RELEASE).append(",").append("Model:").append(Build.MODEL).append(",").append("TimeZone:").append(TimeZone.getDefault().getDisplayName(false, 0)).append(",").append("Space:").append(StorageUtils.getAvailableSize(AppPreferences.getSavePath(context))).append(",").append("ID:").append(AppPreferences.getUuid(context)).append(",").append("time:").append(System.currentTimeMillis()).toString();
    }

    /**
     * Copies the video behind the URI into the disk-cache folder and returns the copy's path. It
     * returns null when the URI is null, the copy fails or any exception is raised.
     */
    public static String copyVideoToCache(Context context, Uri videoUri) {
        String uriPath = null;
        if (videoUri != null) {
            try {
                File diskCache = new File(getDiskCacheDir(context));
                // The prefix is the md5 of the URI string and createTempFile adds a random part.
                // The suffix "mp4" has no leading dot, so it is appended directly after that
                // random part.
                File tempFile = File.createTempFile(IoUtils.md5Hash(videoUri.toString()), "mp4", diskCache);
                if (FileUtils.copyUriToFile(context, videoUri, tempFile.getAbsolutePath())) {
                    uriPath = tempFile.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uriPath;
    }

    /**
     * Creates an empty uniquely named file such as BodyEditor_yyyyMMdd_HHmmss_<random>.org<ext> in
     * the save folder. The caller supplies ext, including any dot it wants.
     */
    public static File createNewTempFile(Activity activity, String ext) throws IOException {
        String dataStr = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File(AppPreferences.getSavePath(activity));
        // Called to create the save folder if needed; its result is ignored, and if the folder is
        // still unusable createTempFile throws an IOException to the caller.
        checkSavePath(activity);
        File createTempFile = File.createTempFile(new StringBuilder().append("BodyEditor_").append(dataStr).append("_").toString(), new StringBuilder().append(".org").append(ext).toString(), storageDir);
        LogUtils.log("AppUtils", new StringBuilder().append("createNewFile:").append(createTempFile.getAbsolutePath()).toString());
        return createTempFile;
    }

    /**
     * Creates the camera file in the save folder the same way. Its name starts with ".Temp_", so
     * file listings that skip dot-files hide it, and imageType is used as the whole suffix.
     */
    public static File createCameraTempFile(Activity activity, String imageType) throws IOException {
        File dir = new File(AppPreferences.getSavePath(activity));
        checkSavePath(activity);
        File imageF = File.createTempFile(new StringBuilder().append(".Temp_").append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())).append("_").toString(), imageType, dir);
        LogUtils.log("AppUtils", new StringBuilder().append("createCameraTempFile:").append(imageF.getAbsolutePath()).toString());
        return imageF;
    }

    /**
     * resId is an index into AppConstants.resourceIds, not a resource id. Only indexes from 1 to
     * length-1 are looked up; anything else, or an id with no entry name, returns an empty string.
     */
    public static String getResourceName(Context context, int resId) {
        String sourceName = "";
        if (resId <= 0 || resId >= AppConstants.resourceIds.length) {
            return sourceName;
        }
        int id = AppConstants.resourceIds[resId];
        try {
            return context.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return sourceName;
        }
    }

    /**
     * Sends a non-fatal report through Crashlytics; any Throwable raised while reporting is
     * printed and swallowed, so callers never see it.
     */
    public static void reportException(Throwable throwable) {
        try {
            Crashlytics.logException(throwable);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the ShortcutActivity launcher shortcut. Before API 26 this is a launcher broadcast;
     * from API 26 it is a pin request through ShortcutManager.
     */
    public static void createShortcut(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setClass(context, ShortcutActivity.class);
            shortcutIntent.setAction("android.intent.action.MAIN");
            shortcutIntent.addCategory("android.intent.category.DEFAULT");
            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.app_shortcut));
            // The "duplicate" extra set to false asks the launcher not to add a second copy when
            // the shortcut already exists.
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(CollageMakerApplication.getAppContext(), R.drawable.ic_shortcut_edit));
            addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            context.sendBroadcast(addShortcutIntent);
        } else {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService("shortcut");
            String id = "com.jalralin.collagemaker.activity.ShortcutActivity";
            // If the launcher can't pin shortcuts, nothing is requested on API 26 and up, and no
            // error is reported.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = new Intent(context, ShortcutActivity.class);
                shortcutIntent.setAction("android.intent.action.VIEW");
                ShortcutInfo shortcut = new ShortcutInfo.Builder(context, id)
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_shortcut_edit))
                        .setShortLabel(context.getString(R.string.app_shortcut))
                        .setIntent(shortcutIntent).build();
                // ShortcutReceiver is notified through this PendingIntent once the user confirms
                // the pin. 134217728 is FLAG_UPDATE_CURRENT, so a repeated request refreshes the
                // existing PendingIntent.
                PendingIntent shortcutCallbackIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ShortcutReceiver.class), 134217728);
                try {
                    shortcutManager.requestPinShortcut(shortcut, shortcutCallbackIntent.getIntentSender());
                } catch (IllegalStateException exception) {
                    LogUtils.log("AppUtils", "createShortCut error, Android O");
                    reportException(exception);
                }
            }
        }
        // The flag is stored on every path, including when pinning is unsupported or the request
        // threw, so it records that creation was attempted rather than confirmed.
        AppPreferences.getPreferences(context).edit().putBoolean("hasInstallShortcut", true).apply();
    }
}
