/*
 * Decides from remote config and stored counters whether a photo-after-save interstitial is due,
 * re-parsing the config's interstitialControl object on each call. shouldShowAfterSave also starts
 * a new daily cycle on the first check of a day. isPhotoAdDue only reads, so preloading can ask
 * without changing state. The first ad of a cycle uses firstInterval, later ones photoInterval.
 */
package com.jalralin.collagemaker.advertisement.model;

import android.content.Context;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.TimeUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;

import org.json.JSONObject;

public final class InterstitialControl {
  private int mode = 0;// selects which set of fields the constructor fills: 1 the legacy ones, 2 the photo ones

  private boolean legacyEnabled = true;
  private int legacyInterval = 1;
  private int legacyFirstInterval = 1;

  private boolean enabled = true;
  private int photoInterval = 1;
  private int firstInterval = 1;

  /**
   * Only the photo fields receive the arguments; the legacy fields keep their initial values.
   */
  private InterstitialControl(boolean enabled, int interval, int firstInterval) {
    mode = 2;
    if (mode == 1) {
      legacyEnabled = enabled;
      legacyInterval = interval;
      legacyFirstInterval = firstInterval;
    } else if (mode == 2) {
      this.enabled = enabled;
      photoInterval = interval;
      this.firstInterval = firstInterval;
    }
  }

  private static InterstitialControl loadControl(Context context) {
    String control = com.obrobex.baseadlib.config.RemoteConfigHelper.getConfig(context);
    if (!TextUtils.isEmpty(control)) {
      try {
        JSONObject jsonObject = new JSONObject(control);
        if (jsonObject.has("interstitialControl")) {
          JSONObject object = jsonObject.optJSONObject("interstitialControl");
          // When the key exists, missing fields give a disabled control with intervals of 2. A
          // non-object value leaves object null, and the resulting exception is caught below.
          boolean enabled = object.optBoolean("enablePhotoInterstitial", false);
          int interval = object.optInt("photoInterstitialInterval", 2);
          int firstInterval = object.optInt("firstPhotoInterstitialInterval", 2);
          return new InterstitialControl(enabled, interval, firstInterval);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // No config, no key or a parse error all yield a disabled control.
    return new InterstitialControl(false, 1, 1);
  }

  public static boolean shouldShowAfterSave(Context context) {
    InterstitialControl control = loadControl(context);
    if (control.enabled) {
      long lastSavedDate = AppPreferences.getPreferences(context).getLong("LastPhotoSavedDate", -1);
      // On the first check of a new day, or the first ever, the time is stored synchronously with
      // commit and the cycle restarts with a zero count, so firstInterval applies again.
      if (lastSavedDate == -1 || !TimeUtils.isToday(lastSavedDate)) {
        lastSavedDate = System.currentTimeMillis();
        AppPreferences.getPreferences(context).edit().putLong("LastPhotoSavedDate", lastSavedDate).commit();
        AppPreferences.setFirstPhotoInterstitialFinished(context, false);
        AppPreferences.setPhotoSaveTimesSinceLastInterstitial(context, 0);
      }
      int saveTimes = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context);
      if (!AppPreferences.isFirstPhotoInterstitialFinished(context)) {
        // The threshold is the interval minus one: with firstInterval 2, saveTimes 0 gives false
        // and 1 gives true, while an interval of 1 or less is due at any non-negative count.
        return saveTimes >= control.firstInterval - 1;
      } else {
        return saveTimes >= control.photoInterval - 1;
      }
    }
    return false;
  }

  public static boolean isPhotoAdDue(Context context) {
    InterstitialControl control = loadControl(context);
    if (control.enabled) {
      int saveTimes = AppPreferences.getPhotoSaveTimesSinceLastInterstitial(context);
      if (!AppPreferences.isFirstPhotoInterstitialFinished(context)) {
        return saveTimes >= control.firstInterval - 1;
      } else {
        return saveTimes >= control.photoInterval - 1;
      }
    }
    return false;
  }
}
