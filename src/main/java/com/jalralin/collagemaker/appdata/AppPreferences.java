/*
 * Wraps two private SharedPreferences files, the main "collagemaker" store and a separate "iab"
 * store, behind static getters and setters so callers never handle key names or defaults
 * themselves. Every accessor resolves its file through getPreferences or getIabPreferences, which
 * retry with the application context when the given context throws a NullPointerException. Values
 * that differ between the single-photo and collage sides are chosen by a boolean flag, and the
 * single variants append AppConfig.getKeySuffix() so each suffix keeps its own value.
 * upgradePreferences rewrites values stored under older version codes into the key layout that the
 * language and background accessors read. Most setters write with apply, while the two
 * interstitial setters use commit.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.ListJsonUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public final class AppPreferences {

    /**
     * Resolves the main "collagemaker" file in private mode. Only a NullPointerException from the
     * given context, such as a null context, triggers the fallback. Any other exception from the
     * first call propagates to the caller unchanged.
     */
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences pref = null;
        try {
            pref = context.getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            // another context:
            try {
                // The fallback uses the application-wide context. Any failure here is only
                // printed, which leaves pref null.
                pref = CollageMakerApplication.getAppContext().getSharedPreferences("collagemaker", Context.MODE_PRIVATE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A null result is logged together with the original context, so the failing caller
            // shows up in the log, and then returned as is.
            if (pref == null) {
                LogUtils.log("PreferenceException", "getSharedPreferences return null," + context);
            }
        }
        return pref;
    }

    /**
     * Uses the same fallback as getPreferences, but for the separate "iab" file and without the
     * inner catch or the null log. An exception thrown by the fallback call reaches the caller.
     */
    public static SharedPreferences getIabPreferences(Context context) {
        SharedPreferences preferences;
        try {
            preferences = context.getSharedPreferences("iab", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            preferences = CollageMakerApplication.getAppContext().getSharedPreferences("iab", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Defaults to 0 when no code was ever stored. upgradePreferences treats 0 as nothing to
     * migrate.
     */
    public static int getCollageVersionCode(Context context) {
        return getPreferences(context).getInt("CollageVersionCode", 0);
    }

    /**
     * Migrates stored values across version-code thresholds. Each block runs only when the stored
     * code is positive and below the threshold, and the running code has reached it. For example,
     * old 12 with new 22 runs both the language block (13) and the background block (22). Old 20
     * runs only the background block, and old 0 runs neither.
     */
    public static void upgradePreferences(Context context) {
        int oldVersion = getCollageVersionCode(context);
        int newVersion = DimensionUtils.getVersionCode(context);
        LogUtils.log("Preferences", "onUpgrade oldVersion = " + oldVersion);
        // One editor collects every migrated value and is applied once at the end. The reads below
        // therefore still see the pre-migration values, not the ones just put into the editor.
        SharedPreferences.Editor editor = getPreferences(context).edit();

        if (oldVersion > 0 && oldVersion < 13 && newVersion >= 13) {
            // Reads through the application context rather than the passed one, but both resolve
            // the same file name. Each case replaces one stored language label with its new
            // string, and labels not listed are left untouched.
            String lang = getLanguage(CollageMakerApplication.getAppContext());
            switch (lang) {
                case "Espa\u00f1a":
                    editor.putString("language", "Espa\u00f1ol");
                    break;
                case "Русский язык":
                    editor.putString("language", "Русский");
                    break;
                case "Indonesia":
                    editor.putString("language", "Bahasa Indonesia");
                    break;
                case "ti\u1ebfng Vi\u1ec7t":
                    editor.putString("language", "Ti\u1ebfng Vi\u1ec7t");
                    break;
                case "slovenský jazyk":
                    editor.putString("language", "Slovenčina");
                    break;
                case "हिंदी":
                    editor.putString("language", "हिन्दी");
                    break;
            }
        }


        // Converts the old single-bit background modes stored by codes below 22 into the mode plus
        // background-ID pair read by getBackgroundMode and getBackgroundId.
        if (oldVersion > 0 && oldVersion < 22 && newVersion >= 22) {
            // Resets the same key that setLocalStickerPackageVersion writes back to 0.
            editor.putInt("LocalStickerPackageVersion", 0);
            Context context2 = CollageMakerApplication.getAppContext();
            // Without an application context the whole background conversion is skipped. The
            // sticker version reset above is still applied.
            if (context2 != null) {
                int oldMode;

                oldMode = getPreferences(context2).getInt("BackgroundMode", -1);
                // The collage pattern URI is read once. It is then copied into each single-side
                // pattern key whose old mode was present, and a null URI copies nothing.
                String uri = getPreferences(context2).getString("BGPatternUri", null);
                // getInt returns -1 when no mode was stored, so keys that were never set stay
                // absent. The collage fallback ("White", 0x4) matches the collage defaults of
                // getBackgroundId and getBackgroundMode.
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "White", 0x4);
                    editor.putString("BackgroundID", newData.second);
                    editor.putInt("BackgroundMode", newData.first);
                }

                // The single-side keys repeat one conversion for the suffixes 1, 2, 4 and so on up
                // to 512. They share the prefixes that the single accessors extend with
                // AppConfig.getKeySuffix(). Each uses the ("Blur", 0x2) fallback, which matches
                // the single-side defaults.
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode1", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID1", newData.second);
                    editor.putInt("SingleBackgroundMode1", newData.first);
                    // Because the URI comes from the collage key, every converted single-side
                    // entry receives the same pattern.
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri1", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode2", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID2", newData.second);
                    editor.putInt("SingleBackgroundMode2", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri2", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode4", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID4", newData.second);
                    editor.putInt("SingleBackgroundMode4", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri4", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode8", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID8", newData.second);
                    editor.putInt("SingleBackgroundMode8", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri8", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode16", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID16", newData.second);
                    editor.putInt("SingleBackgroundMode16", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri16", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode32", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID32", newData.second);
                    editor.putInt("SingleBackgroundMode32", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri32", uri);
                    }
                }
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode64", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID64", newData.second);
                    editor.putInt("SingleBackgroundMode64", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri64", uri);
                    }
                }

                oldMode = getPreferences(context2).getInt("SingleBackgroundMode128", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID128", newData.second);
                    editor.putInt("SingleBackgroundMode128", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri128", uri);
                    }
                }

                oldMode = getPreferences(context2).getInt("SingleBackgroundMode256", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID256", newData.second);
                    editor.putInt("SingleBackgroundMode256", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri256", uri);
                    }
                }

                // This suffix is the last one converted. A single-side key with any other suffix
                // keeps its old mode value and gets no background ID.
                oldMode = getPreferences(context2).getInt("SingleBackgroundMode512", -1);
                if (oldMode != -1) {
                    Pair<Integer, String> newData = createBackgroundPair(oldMode, "Blur", 0x2);
                    editor.putString("SingleBackgroundID512", newData.second);
                    editor.putInt("SingleBackgroundMode512", newData.first);
                    if (uri != null) {
                        editor.putString("SingleBGPatternUri512", uri);
                    }
                }


            }
        }

        // apply publishes the whole batch to the in-memory store at once and writes it to disk in
        // the background.
        editor.apply();
    }

    /**
     * Maps an old bit-flag mode to a pair whose first value is the new mode and whose second is
     * the background ID. For example, 0x8 gives (0x10, "B1") and 0x20 gives (0x4, "White"). A mode
     * that is not listed, such as 0x3, falls through the switch and returns the two arguments
     * unchanged, so the caller's fallback pair is stored.
     */
    private static Pair<Integer, String> createBackgroundPair(int oldMode, String oldModeId, int uriMode) {
        switch (oldMode) {
            // Colour and blur keep their numeric mode, and white moves to 0x4. Every other listed
            // mode collapses to 0x10 and is told apart only by its ID.
            case 0x1:
                oldModeId = "Color";
                uriMode = 0x1;
                break;
            case 0x2:
                oldModeId = "Blur";
                uriMode = 0x2;
                break;
            case 0x4:
                oldModeId = "A1";
                uriMode = 0x10;
                break;
            case 0x8:
                oldModeId = "B1";
                uriMode = 0x10;
                break;
            case 0x10:
                oldModeId = "C1";
                uriMode = 0x10;
                break;
            case 0x20:
                oldModeId = "White";
                uriMode = 0x4;
                break;
            case 0x40:
                oldModeId = "G1";
                uriMode = 0x10;
                break;
            case 0x80:
                oldModeId = "E1";
                uriMode = 0x10;
                break;
            case 0x100:
                oldModeId = "F1";
                uriMode = 0x10;
                break;
            case 0x200:
                oldModeId = "H1";
                uriMode = 0x10;
                break;
            case 0x400:
                oldModeId = "Emoji";
                uriMode = 0x10;
                break;
            case 0x800:
                oldModeId = "Ornaments";
                uriMode = 0x10;
                break;
            case 0x1000:
                oldModeId = "Halloween";
                uriMode = 0x10;
                break;
            case 0x2000:
                oldModeId = "Thanksgiving";
                uriMode = 0x10;
                break;
            case 0x4000:
                oldModeId = "Xmas";
                uriMode = 0x10;
                break;
        }
        return new Pair<>(uriMode, oldModeId);
    }

    public static int getSavedCount(Context context) {
        return getPreferences(context).getInt("SavedCount", 0);
    }

    public static void setSavedCount(Context context, int count) {
        getPreferences(context).edit().putInt("SavedCount", count).apply();
    }

    public static boolean isRated(Context context) {
        return getPreferences(context).getBoolean("isRated", false);
    }

    public static void setRated(Context context) {
        getPreferences(context).edit().putBoolean("isRated", true).apply();
    }

    /**
     * The value is stored under the literal key "getRateCount", and it reads as 0 until something
     * writes that exact key.
     */
    public static int getRateCount(Context context) {
        return getPreferences(context).getInt("getRateCount", 0);
    }

    /**
     * Reads as 1 when no type was stored.
     */
    public static int getRateType(Context context) {
        return getPreferences(context).getInt("RateType", 1);
    }

    public static void setRateState(Context context, int state) {
        getPreferences(context).edit().putInt("RateState", state).apply();
    }

    public static String getUuid(Context context) {
        return getPreferences(context).getString("uuid", "");
    }

    public static int getNewUserVersion(Context context) {
        return getPreferences(context).getInt("NewUserVersion", -1);
    }

    public static boolean isDebugMode(Context context) {
        return getPreferences(context).getBoolean("debugMode", false);
    }

    public static void setLogCollection(Context context, boolean enable) {
        getPreferences(context).edit().putBoolean("logCollection", enable).apply();
    }

    /**
     * upgradePreferences reads the language through this getter, so its case labels must match the
     * exact strings that setLanguage stored.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString("language", "");
    }

    public static void setLanguage(Context context, String language) {
        getPreferences(context).edit().putString("language", language).apply();
    }

    /**
     * A stored path is returned only while FileUtils reports that it exists. If the key is missing
     * or the directory is gone, the result falls back to the directory from
     * ShareUtils.ensureBodyEditorDir, and the stale stored value is left in place.
     */
    public static String getSavePath(Context context) {
        if (getPreferences(context).contains("savePath")) {
            String path = getPreferences(context).getString("savePath", null);
            if (FileUtils.fileExists(path)) {
                return path;
            }
        }
        return ShareUtils.ensureBodyEditorDir();
    }

    public static String getGpuModel(Context context) {
        return getPreferences(context).getString("gpuModel", "");
    }

    /**
     * The default index is 2 when no level was stored.
     */
    public static int getImageBgBlurLevel(Context context) {
        return getPreferences(context).getInt("imageBgBlurLevel", 2);
    }

    public static void setImageBgBlurLevel(Context context, int index) {
        getPreferences(context).edit().putInt("imageBgBlurLevel", index).apply();
    }

    public static void setImageCustomMode(Context context, boolean bound) {
        getPreferences(context).edit().putBoolean("IsImageCustomMode", bound).apply();
    }

    /**
     * The single side reads a per-suffix key, so each suffix keeps its own colour. Both sides
     * default to white.
     */
    public static int getImageBgColor(Context context, boolean single) {
        if (single) {
            return getPreferences(context).getInt("SingleImageBGColor" +
                    AppConfig.getKeySuffix(), Color.WHITE);
        } else {
            return getPreferences(context).getInt("ImageBGColor", Color.WHITE);
        }
    }

    public static void setImageBgColor(Context context, int color, boolean single) {
        if (single) {
            getPreferences(context).edit().
                    putInt("SingleImageBGColor" + AppConfig.getKeySuffix(), color).apply();
        } else {
            getPreferences(context).edit().putInt("ImageBGColor", color).apply();
        }
    }

    /**
     * A null URI is ignored, so the previously stored pattern stays in effect.
     */
    public static void setBgPatternUri(Context context, Uri uri, boolean single) {
        if (uri != null) {
            if (single) {
                getPreferences(context).edit().putString("SingleBGPatternUri"
                        + AppConfig.getKeySuffix(), uri.toString()).apply();
            } else {
                getPreferences(context).edit().putString("BGPatternUri",
                        uri.toString()).apply();
            }
        }
    }

    /**
     * A missing or empty stored string resolves to the resource URI of pattern_basic_001. Any
     * other string is parsed as is. The default URI is built on every call, even when it is not
     * used.
     */
    public static Uri getBgPatternUri(Context context, boolean single) {
        String uri;
        if (single) {
            uri = getPreferences(context).getString("SingleBGPatternUri"
                    + AppConfig.getKeySuffix(), "");
        } else {
            uri = getPreferences(context).getString("BGPatternUri", "");
        }
        Uri defaultUri = DimensionUtils.getResourceUri(context, R.drawable.pattern_basic_001);
        return TextUtils.isEmpty(uri) ? defaultUri : Uri.parse(uri);
    }

    public static void setBackgroundId(Context context, String bgId, boolean single) {
        if (single) {
            getPreferences(context).edit().putString("SingleBackgroundID"
                    + AppConfig.getKeySuffix(), bgId).apply();
        } else {
            getPreferences(context).edit().putString("BackgroundID", bgId)
                    .apply();
        }
    }

    /**
     * The defaults "Blur" for single and "White" for collage pair with getBackgroundMode's 2 and
     * 4. These are the same pairs that upgradePreferences falls back to.
     */
    public static String getBackgroundId(Context context, boolean single) {
        if (single) {
            return getPreferences(context).getString("SingleBackgroundID"
                    + AppConfig.getKeySuffix(), "Blur");
        } else {
            return getPreferences(context).getString("BackgroundID", "White");
        }
    }

    public static void setBackgroundActiveType(Context context, int activeType, boolean single) {
        if (single) {
            getPreferences(context).edit().putInt("SingleBackgroundActiveType"
                    + AppConfig.getKeySuffix(), activeType).apply();
        } else {
            getPreferences(context).edit().putInt("BackgroundActiveType", activeType)
                    .apply();
        }
    }

    /**
     * Returns -1 on either side when no active type was stored.
     */
    public static int getBackgroundActiveType(Context context, boolean single) {
        if (single) {
            return getPreferences(context).getInt("SingleBackgroundActiveType"
                    + AppConfig.getKeySuffix(), -1);
        } else {
            return getPreferences(context).getInt("BackgroundActiveType", -1);
        }
    }

    public static void setBackgroundMode(Context context, int bgType, boolean single) {
        if (single) {
            getPreferences(context).edit().putInt("SingleBackgroundMode"
                    + AppConfig.getKeySuffix(), bgType).apply();
        } else {
            getPreferences(context).edit().putInt("BackgroundMode", bgType).apply();
        }
    }

    /**
     * The single side defaults to 2 and the collage side to 4. Keep these in step with
     * getBackgroundId and with the fallback pairs in upgradePreferences.
     */
    public static int getBackgroundMode(Context context, boolean single) {
        if (single) {
            return getPreferences(context).getInt("SingleBackgroundMode" +
                    AppConfig.getKeySuffix(), 2);
        } else {
            return getPreferences(context).getInt("BackgroundMode",
                    4);
        }
    }

    /**
     * Returns -1 when no mode was recorded. The colour getter below uses the same marker.
     */
    public static int getBackgroundModeBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundModeBeforeFrame", -1);
    }

    public static int getBackgroundColorBeforeFrame(Context context) {
        return getPreferences(context).getInt("BackgroundColorBeforeFrame", -1);
    }

    /**
     * Both sides read the same suffixed key, so the flag changes only the default: 1 when single,
     * 2 otherwise. A value written by setImagePositionMode therefore applies to both sides.
     */
    public static int getImagePositionMode(Context context, boolean single) {
        return getPreferences(context).getInt("imagePositionMode"
                        + AppConfig.getKeySuffix(),
                single ? 1 : 2);
    }

    public static void setImagePositionMode(Context context, int mode) {
        getPreferences(context).edit().putInt("imagePositionMode" + AppConfig.getKeySuffix(), mode).apply();
    }

    public static boolean isNewUser(Context context) {
        return getPreferences(context).getBoolean("isNewUser", true);
    }

    public static boolean isFirstEnter(Context context) {
        return getPreferences(context).getBoolean("isFirstEnter", true);
    }

    public static void setShowAnimCircleVersion(Context context, int version) {
        getPreferences(context).edit().putInt("ShowAnimCircleVersion", version).apply();
    }

    /**
     * Splits a '#'-separated string into a list. For "a#b#", String.split yields ["a", "b"]
     * because trailing empty pieces are dropped, while "a##b" keeps an empty middle entry. A
     * missing or empty value gives an empty list. Any exception is printed and returns whatever
     * had been added so far.
     */
    public static ArrayList<String> getRecentEmojiList(Context context) {
        ArrayList<String> recentEmojiList = new ArrayList<>();
        try {
            String emojiArray = getPreferences(context).getString("recentEmojiArray", null);
            if (emojiArray != null && !emojiArray.equals("")) {
                String[] emojiList = emojiArray.split("#");
                for (String aEmojiList : emojiList) {
                    recentEmojiList.add(aEmojiList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentEmojiList;
    }

    public static void savePidAfterLastCrashCheck(Context context) {
        // Records the id of the process that makes this call.
        getPreferences(context).edit().putInt("PidAfterLastCrashCheck", android.os.Process.myPid()).apply();
    }

    public static boolean isNoGa(Context context) {
        return getPreferences(context).getBoolean("NoGA", false);
    }

    public static boolean isTurnOnTags(Context context) {
        return getPreferences(context).getBoolean("isTurnOnTags", true);
    }

    /**
     * Read from the separate "iab" file, not the main one. Returns false until
     * setRemoveAdsPurchased runs, and no method in this class sets it back.
     */
    public static boolean isRemoveAdsPurchased(Context context) {
        return getIabPreferences(context).getBoolean("bodyeditor.removeads", false);
    }

    public static void setRemoveAdsPurchased(Context context) {
        getIabPreferences(context).edit().putBoolean("bodyeditor.removeads", true).apply();
    }

    /**
     * Defaults to a border fraction of 1.0 when unset. The radius getter below defaults to 0.0.
     */
    public static float getCollagePercentageBorder(final Context context) {
        return getPreferences(context).getFloat("CollagePercentageBorder", 1.0f);
    }

    public static float getCollagePercentageRadius(final Context context) {
        return getPreferences(context).getFloat("CollagePercentageRadius", 0.0f);
    }

    public static void setRecentVideoFolder(Context context, String path) {
        getPreferences(context).edit().putString("RecentVideoFolder", path).apply();
    }

    /**
     * Returns null, not a path, when no folder was stored.
     */
    public static String getRecentPhotoFolder(Context context) {
        return getPreferences(context).getString("RecentPhotoFolder", null);
    }

    public static void setRecentPhotoFolder(Context context, String path) {
        getPreferences(context).edit().putString("RecentPhotoFolder", path).apply();
    }

    public static boolean isFirstPhotoInterstitialFinished(final Context context) {
        return getPreferences(context).getBoolean("isFirstPhotoInterstitialFinished", false);
    }

    public static void setFirstPhotoInterstitialFinished(final Context context, final boolean value) {
        // Unlike most setters here, commit writes to disk synchronously on the calling thread
        // before returning. Its success flag is ignored.
        getPreferences(context).edit().putBoolean("isFirstPhotoInterstitialFinished", value).commit();
    }

    public static int getPhotoSaveTimesSinceLastInterstitial(final Context context) {
        return getPreferences(context).getInt("PhotoSaveTimesSinceLastInterstitial", 0);
    }

    public static void setPhotoSaveTimesSinceLastInterstitial(final Context context, final int value) {
        // Also committed synchronously, so the counter is on disk before this method returns.
        getPreferences(context).edit().putInt("PhotoSaveTimesSinceLastInterstitial", value).commit();
    }

    /**
     * Decodes a JSON list of URI strings. Entries that are files or absolute paths are kept only
     * while the local file exists. Every other entry is kept without any check. A missing or empty
     * value gives an empty list, and any exception is printed and returns the URIs gathered so
     * far.
     */
    public static ArrayList<Uri> getRecentStickerUris(final Context context) {
        ArrayList<Uri> backgroundPhotoList = new ArrayList<>();
        final SharedPreferences Preference = getPreferences(context);
        String listJson = Preference.getString("RecentSticker", "");
        try {
            if (!TextUtils.isEmpty(listJson)) {
                ArrayList<String> listString = (ArrayList<String>) ListJsonUtils.fromJson(listJson);
                for (String lists : listString) {
                    Uri value = Uri.parse(lists);
                    if (value != null && PathUtils.isFileOrAbsolutePath(value.toString())) {
                        // local stickers whose file is gone are dropped and cleaned up
                        if (FileUtils.isLocalUriExists(value)) {
                            backgroundPhotoList.add(value);
                        } else {
                            // The stored JSON is not rewritten, so this entry is skipped again on
                            // every later read.
                            FileUtils.deleteFile(PathUtils.getUriPath(value));
                        }
                    } else {
                        backgroundPhotoList.add(value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backgroundPhotoList;
    }

    public static void setSelectFontPosition(Context context, int position) {
        getPreferences(context).edit().putInt("SelectFontPosition", position).apply();
    }

    public static void setTextFont(Context context, String fontName) {
        // Null or empty names are ignored, so the previously stored font stays. setTextPackName
        // below follows the same rule.
        if (!TextUtils.isEmpty(fontName)) {
            getPreferences(context).edit().putString("KEY_TEXT_FONT", fontName).apply();
        }
    }

    public static void setTextPackName(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            getPreferences(context).edit().putString("KEY_TEXT_PACK_NAME", name).apply();
        }
    }

    public static void setTextActiveType(Context context, int textActiveType) {
        getPreferences(context).edit().putInt("KEY_TEXT_ACTIVE_TYPE", textActiveType).apply();
    }

    public static void setTextUnlockIconUrl(Context context, String textUnlockIconUrl) {
        getPreferences(context).edit().putString("KEY_TEXT_UNLOCK_ICON_URL", textUnlockIconUrl).apply();
    }

    public static long getAppWallClickedTime(final Context context) {
        return getPreferences(context).getLong("appWallClickedTime", 0);
    }

    /**
     * @param count layout view count
     * @param id    layout item id
     */
    public static void setTemplateDrawableId(final Context context, int count, int id) {
        LogUtils.log("Preferences", "setTemplateDrawableId count = " + count + ", id = " + id);
        // Each view count has its own key. For example, count 3 writes "TemplateDrawableId_3" and
        // leaves the entries for other counts alone.
        getPreferences(context).edit().putInt("TemplateDrawableId_" + count, id).apply();
    }

    public static int getTemplateDrawableId(final Context context, int count) {
        // When no ID was saved for this count, it falls back to ImageLayoutConfig's default for
        // the same count.
        return getPreferences(context).getInt("TemplateDrawableId_" + count, ImageLayoutConfig.getDefaultTemplateDrawableId(count));
    }

    public static boolean isEnabledShowAnimCircle(Context context) {
        // Reads as enabled until setEnabledShowAnimCircle stores false.
        return getPreferences(context).getBoolean("enabledShowAnimCircle", true);
    }

    public static void setEnabledShowAnimCircle(final Context context, boolean showAnimCircle) {
        getPreferences(context).edit().putBoolean("enabledShowAnimCircle", showAnimCircle).apply();
    }

    public static void disableShowGuideAnimCircle(Context context) {
        getPreferences(context).edit().putBoolean("enabledShowGuideAnimCircle", false).apply();
    }

    public static void setPatternGradientPosition(Context context, int position) {
        getPreferences(context).edit().putInt("PatternGradientPosition", position).apply();
    }

    public static int getPatternGradientPosition(Context context) {
        // Returns -1 when no position was stored.
        return getPreferences(context).getInt("PatternGradientPosition", -1);
    }

    public static void setTextStyle(final Context context, int index) {
        getPreferences(context).edit().putInt("TextStyle", index).apply();
    }


    public static long getFirstEnterTime(final Context context) {
        return getPreferences(context).getLong("FirstEnterTime", 0);
    }

    public static void setTargetZoomScale(final Context context, float scale) {
        getPreferences(context).edit().putFloat("TargetZoomScale", scale).apply();
    }

    public static float getTargetZoomScale(final Context context) {
        // The zoom scale is 0.1 when nothing was stored.
        return getPreferences(context).getFloat("TargetZoomScale", 0.1f);
    }

    public static void setPositionModeBeforeTattoo(Context context, int positionMode) {
        getPreferences(context).edit().putInt("PositionModeBeforeTattoo", positionMode).apply();
    }

    public static int getPositionModeBeforeTattoo(Context context) {
        // The position mode is 1 when nothing was saved before a tattoo.
        return getPreferences(context).getInt("PositionModeBeforeTattoo", 1);
    }

    public static boolean isEnableBodyManualNewMark(final Context context) {
        return getPreferences(context).getBoolean("EnableBodyManualNewMark", true);
    }

    public static void disableBgNewMark(final Context context) {
        getPreferences(context).edit().putBoolean("EnableBgNewMark", false).apply();
    }

    public static void setMaskShapeIndex(final Context context, int index) {
        getPreferences(context).edit().putInt("MaskShapeIndex", index).apply();
    }

    public static int getMaskShapeIndex(Context context) {
        return getPreferences(context).getInt("MaskShapeIndex", 0);
    }

    public static void setMaskShapeScale(final Context context, float scale) {
        getPreferences(context).edit().putFloat("MaskShapeScale", scale).apply();
    }

    public static float getMaskShapeScale(Context context) {
        // The scale defaults to 1 and the shape index above to 0 when unset.
        return getPreferences(context).getFloat("MaskShapeScale", 1);
    }

    public static boolean isFlagEnabled(final Context context, String key) {
        // Flags live in the "iab" file under the given key and count as enabled until they are set
        // to false.
        return getIabPreferences(context).getBoolean(key, true);
    }

    public static void setFlag(final Context context, String sku, boolean enable) {
        getIabPreferences(context).edit().putBoolean(sku, enable).apply();
    }

    public static void setTimestamp(final Context context, String sku, long timestamp) {
        // The timestamp key is the SKU plus "Time". For example, sku "x" writes "xTime" in the
        // "iab" file, next to the flag stored under the bare SKU.
        getIabPreferences(context).edit().putLong(sku + "Time", timestamp).apply();
    }


    public static void setLocalStickerPackageVersion(final Context context, int version) {
        // These package versions are plain integers in the main file. upgradePreferences also
        // resets the sticker version to 0.
        getPreferences(context).edit().putInt("LocalStickerPackageVersion", version).apply();
    }

    public static void setLocalBgPackageVersion(final Context context, int version) {
        getPreferences(context).edit().putInt("LocalBgPackageVersion", version).apply();
    }

    public static void setLocalFontPackageVersion(final Context context, int version) {
        getPreferences(context).edit().putInt("LocalFontPackageVersion", version).apply();
    }

    public static void setLocalFilterPackageVersion(final Context context, int version) {
        getPreferences(context).edit().putInt("LocalFilterPackageVersion", version).apply();
    }

    public static void setLastUpdateConfigTime(final Context context, long time) {
        getPreferences(context).edit().putLong("lastUpdateConfigTime", time).apply();
    }

    /**
     * Base URL (ending in "/") of the store server that every store request is built on.
     */
    public static String getStoreBaseUrl(final Context context) {
        // Once setStoreBaseUrl stores a value, that value replaces the built-in default for every
        // later read.
        return getPreferences(context).getString("StoreBaseUrl", "http://store.example/bodyeditor/");
    }

    public static void setStoreBaseUrl(final Context context, String url) {
        getPreferences(context).edit().putString("StoreBaseUrl", url).apply();
    }

    public static void disableMoveToNewFilter(final Context context) {
        getPreferences(context).edit().putBoolean("EnableMove2NewFilter", false).apply();
    }

    public static void setDeniedStorageAccess(final Context context) {
        getPreferences(context).edit().putBoolean("HasDeniedStorageAccess", true).apply();
    }

    public static boolean isDeniedStorageAccess(final Context context) {
        // Returns false until setDeniedStorageAccess runs, and no method in this class clears it.
        return getPreferences(context).getBoolean("HasDeniedStorageAccess", false);
    }

    public static int getMaxTextureSize(final Context context) {
        // Returns -1 when no texture size was stored.
        return getPreferences(context).getInt("MaxTextureSize", -1);
    }

    public static void setBodyHipMode(Context context, int bodyHipMode) {
        getPreferences(context).edit().putInt("BodyHipMode", bodyHipMode).apply();
    }

    public static boolean isAdTypeEnabled(Context context, String type) {
        // Each ad type string gets its own key, "EnableAdType" plus the type, and counts as
        // enabled until set to false.
        return getPreferences(context).getBoolean("EnableAdType" + type, true);
    }

    public static void setAbTestSplashAd(Context context, boolean enable) {
        getPreferences(context).edit().putBoolean("EnableABTestSplashAD", enable).apply();
    }

    public static boolean isAbTestSplashAd(Context context) {
        // Reads as disabled until setAbTestSplashAd stores true.
        return getPreferences(context).getBoolean("EnableABTestSplashAD", false);
    }

    public static boolean isFetchRemoteConfigEnabled(Context context) {
        // Reads as enabled when nothing was stored.
        return getPreferences(context).getBoolean("EnableFetchRemoteConfig", true);
    }
}
