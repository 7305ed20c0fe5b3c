/*
 * Converts between file paths, strings and Android uris, mainly to turn an image uri into a
 * readable file path. getPathFromUri is the main route. It first unwraps a photos-provider wrapper
 * with fixGooglePhotosPath and sends file-scheme or absolute-path input through getUriPath. Any
 * other content or document uri is resolved through the content resolver or queryDataColumn, and
 * failures are reported to AnalyticsTracker. The other helpers are string and uri checks that keep
 * no state of their own, so they can be called in any order.
 */
package com.jalralin.baseutils.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.thumbnail.MediaStoreUris;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PathUtils {
    /**
     * Removes, through the iterator, every path for which FileUtils.fileExists is false, so the
     * caller's own list shrinks and that same instance is returned; null comes back as null.
     */
    public static ArrayList<String> filterExistingImagePaths(ArrayList<String> paths) {
        if (paths != null) {
            Iterator<String> iter = paths.iterator();
            while (iter.hasNext()) {
                String path = iter.next();
                if (!FileUtils.fileExists(path)) {
                    iter.remove();
                }
            }
            LogUtils.info("PathUtils", "checkImagePaths size:" + paths.size());
        }

        return paths;
    }

    public static String getStickerPackageName(Uri uri) {
        String packageName = "";
        if (uri == null) {
            return packageName;
        }

        try {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() > 1) {
                packageName = pathSegments.get(pathSegments.size() - 2);
            }
        } catch (Exception e) {
            LogUtils.info("PathUtils", "getStickerPackageName" + " e : " + e);
            e.printStackTrace();
        }

        return packageName;
    }

    /**
     * Returns the text after the last slash, or the input unchanged when it has no slash; a
     * trailing slash, null or empty input all give the empty string.
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        if (filePath.contains("/")) {
            filePath = filePath.substring(filePath.lastIndexOf("/") + 1); //  /fdf/a.png  ->  a.png
        }
        return filePath;
    }

    /**
     * Unwraps a Google Photos content uri to the uri it wraps; null if it wraps no media uri.
     */
    public static Uri fixGooglePhotosUri(Uri uri) {
        String uriString = uri.toString();
        if (!uriString.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            return uri;
        }

        // A wrapper with no embedded media uri cannot be unwrapped, so null is returned rather
        // than the wrapper; uri must not be null, since toString is called on it first.
        if (isUnresolvedGooglePhotosUri(uri)) {
            return null;
        }

        uriString = fixGooglePhotosPath(uriString);
        return Uri.parse(uriString);
    }

    /**
     * Maps the code from DimensionUtils.getUriType to a flag: 0 gives true, 1 gives false, and any
     * other code falls back to defaultValue.
     */
    public static boolean getBooleanByUriType(Context context, boolean defaultValue, Uri uri) {
        int uriType = DimensionUtils.getUriType(context, uri);
        if (uriType == 0) {
            return true;
        } else if (uriType == 1) {
            return false;
        }
        return defaultValue;
    }

    public static boolean isValidUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        Pattern pattern = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)([A-Za-z0-9-~]+(?:(?![A-Za-z0-9-~]).[A-Za-z0-9-~]+)*.)([A-Za-z0-9-~\\/])+$");
        Matcher matcher = pattern.matcher(link);
        return matcher.matches();
    }

    public static String fixGooglePhotosPath(String uriString) {
        if (uriString.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            String decodedString = Uri.decode(uriString);
            int startIndex = decodedString.lastIndexOf("content://media");
            if (startIndex < 0 || startIndex > decodedString.length()) {
                startIndex = decodedString.lastIndexOf("file:///");
            }
            if (startIndex >= 0 && startIndex < decodedString.length()) {
                String mediaString = decodedString.substring(startIndex);
                int endIndex = -1;
                for (String endSegment : new String[]{"/ACTUAL", "/NO_TRANSFORM", "/ORIGINAL"}) {
                    endIndex = mediaString.lastIndexOf(endSegment);
                    if (endIndex > 0 && endIndex < mediaString.length()) {
                        break;
                    }
                }

                if (endIndex != -1) {
                    uriString = mediaString.substring(0, endIndex);
                }
            }
        }

        return uriString;
    }

    private static boolean isUnresolvedGooglePhotosUri(Uri uri) {
        String uriString = uri.toString();
        if (uriString.startsWith("content://com.google.android.apps.photos.contentprovider")) {
            uriString = Uri.decode(uriString);
            int startIndex = uriString.lastIndexOf("/content://media");
            if (startIndex < 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Queries the _data column of contentUri with the given selection and returns the first row's
     * value; it returns null when the query yields no cursor or any step throws.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = new String[]{column};

        String filePath = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(column);
                filePath = cursor.getString(columnIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closing sits outside the try, so the cursor is also closed after an exception in the
        // query or the read.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return filePath;
    }

    /**
     * Resolves imageUri in stages: unwrap, take a direct path for file or absolute strings,
     * otherwise look the uri up by its authority. A path that exists on disk is returned as is.
     * Otherwise failure events are sent and the unchecked path, possibly null, is still returned.
     * An unresolved provider wrapper skips every lookup and returns null.
     */
    public static String getPathFromUri(Context context, Uri imageUri) {
        Uri fixedUri = Uri.parse(fixGooglePhotosPath(imageUri.toString()));
        String uriString = fixedUri.toString();
        String imagePath = null;
        if (isFileOrAbsolutePath(uriString)) {
            imagePath = getUriPath(fixedUri);
        } else if (!isUnresolvedGooglePhotosUri(fixedUri)) {
            // DocumentsContract exists only from KITKAT on, hence the API-level gate; a uri that
            // is not a document uri goes to a plain MediaStore DATA query.
            boolean useStorageOrDrm = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, fixedUri));
            if (!useStorageOrDrm) {
                //Others
                try {
                    Cursor cursor = context.getContentResolver().query(fixedUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // The index is bounds-checked because getColumnIndex returns -1 when
                            // the provider has no DATA column.
                            if (column_index >= 0 && column_index < cursor.getColumnCount()) {
                                imagePath = cursor.getString(column_index);
                            }
                        }
                        cursor.close();
                    }
                } catch (Exception e) {
                    AnalyticsTracker.reportException(context, "Util/imageUriToPath/Error", e);
                }
            } else if ("com.android.providers.media.documents".equals(fixedUri.getAuthority())) {
                //MediaDocuments
                String id = DocumentsContract.getDocumentId(fixedUri);
                String selection = "_id=?";
                // Media document ids have the form type:number, e.g. image:42, and the part after
                // the colon is used as the _id looked up in
                // MediaStoreUris.Images.ImageUris.externalUri.
                String[] selectionArgs = new String[]{id.split(":")[1]};

                imagePath = queryDataColumn(context, MediaStoreUris.Images.ImageUris.externalUri, selection, selectionArgs);
            } else if ("com.android.providers.downloads.documents".equals(fixedUri.getAuthority())) {
                //DownloadsDocuments
                String id = DocumentsContract.getDocumentId(fixedUri);
                try {
                    // Download document ids are parsed as a number and appended to the public
                    // downloads uri; a non-numeric id leaves imagePath null.
                    Uri imageUri1 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    imagePath = queryDataColumn(context, imageUri1, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if ("com.android.externalstorage.documents".equals(fixedUri.getAuthority())) {
                String docId = DocumentsContract.getDocumentId(fixedUri);
                // External storage ids have the form volume:relative/path, e.g. primary:DCIM/a.jpg
                // becomes the external storage directory plus /DCIM/a.jpg. Other volumes are found
                // by trying each child of /storage and keeping the first one under which the
                // relative path exists.
                String[] split = docId.split(":");
                String type = split[0];
                String pathInfo = split[1];
                if ("primary".equalsIgnoreCase(type)) {
                    imagePath = Environment.getExternalStorageDirectory() + "/" + pathInfo;
                } else {
                    String rootPath = "/storage";

                    File baseFile = new File(rootPath);
                    File[] files = baseFile.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            File mmcFile = new File(files[i].getAbsolutePath(), pathInfo);
                            if (mmcFile.exists()) {
                                imagePath = files[i].getAbsolutePath() + "/" + pathInfo;
                                break;
                            }
                        }
                    }
                }
            } else {
                try {
                    // For any other document provider the document id itself is taken as the path,
                    // and it passes the existence check below only if it names a real file.
                    imagePath = DocumentsContract.getDocumentId(fixedUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null result sends its own event with the uri path; any path that fails the
            // existence check then also sends the priority event with the full uri and the
            // attempted path.
            if (imagePath == null) {
                AnalyticsTracker.sendEvent(context, "Utils", "imageUriToPath", fixedUri.getPath());
            }
            if (FileUtils.fileExists(imagePath)) {
                return imagePath;
            }
            AnalyticsTracker.sendPriorityEvent(context, "FailedToConvertImageUriToPath", fixedUri.toString(), imagePath);
        }
        return imagePath;
    }

    public static String getUriPath(Uri uri) {
        if (uri == null) {
            return "";
        }

        String string = uri.toString();
        if (string.startsWith("/")) {
            return string;
        }

        String encodedPath = uri.getEncodedPath();
        return Uri.decode(encodedPath);
    }

    /**
     * android.resource strings are parsed as uris, and anything else is taken as a file path and
     * turned into a file uri.
     */
    public static Uri stringToUri(String path) {
        return path.startsWith("android.resource") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    public static boolean isFileOrAbsolutePath(String uriString) {
        return uriString != null && (uriString.startsWith("file://") || uriString.startsWith("/"));
    }

    public static boolean isSameUri(Uri uri1, Uri uri2) {
        return uri1 != null && uri2 != null && TextUtils.equals(getUriPath(uri1), getUriPath(uri2));
    }
}
