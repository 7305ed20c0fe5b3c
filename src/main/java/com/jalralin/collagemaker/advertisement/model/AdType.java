/*
 * Interstitial placements; InterstitialAdManager keeps at most one loaded ad per value.
 */
package com.jalralin.collagemaker.advertisement.model;

public enum AdType {
  AD_TYPE_PHOTO_AFTER_SAVE,
  AD_TYPE_PHOTO_UNLOCK_STICKERS,
  AD_TYPE_SPLASH,
}
