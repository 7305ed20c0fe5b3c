/*
 * Fills a caller-supplied AdUnitList with ad placements for one screen or format, then hands the
 * list to a single shared AdRequestor and returns that helper's result. Most builders add a
 * network's entries only when its "Admob" or "Fan" flag in AppPreferences is on, in a fixed order
 * per case. Unit IDs and layout or width extras travel inside AdParams. Card, banner and video
 * lists go to the helper with an order that AdOrderConfig reads under a key, using a JSON array
 * string as the fallback.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.advertisement.model.AdType;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.util.ImageCountUtils;
import com.jyuj.sacdf.R;
import com.obrobex.admob.AdmobInitializer;
import com.obrobex.baseadlib.ads.AdParams;
import com.obrobex.baseadlib.ads.AdPlacement;
import com.obrobex.baseadlib.ads.AdUnitList;
import com.obrobex.baseadlib.config.AdOrderConfig;
import com.obrobex.fan.FanSource;
import com.obrobex.funnyad.effects.FunnyAdUtils;
import com.obrobex.zjad.ZjAdSource;

public final class AdSourceBuilder
{

    private static int lastTypeIndex = -1;
    /**
     * Shared request helper, created on first use by getHelper and then reused by every builder
     * method.
     */
    private static AdRequestor helper;

    private static AdRequestor getHelper()
    {
        if (helper == null)
            helper = new AdRequestor();
        return helper;
    }

    /**
     * Adds interstitial placements chosen by adType, then passes the list and the type to the
     * helper's loadAds. Photo-unlock-stickers gets one Admob entry, splash gets Admob then Fan,
     * and every other type gets Fan then two Admob entries. With both flags off nothing is added,
     * but the list is still handed on.
     */
    public static AdUnitList addAdsForType(Context context, AdUnitList adUnitList, AdType adType)
    {
        if (adType == AdType.AD_TYPE_PHOTO_UNLOCK_STICKERS)
        {
            if (AppPreferences.isAdTypeEnabled(context, "Admob"))
                adUnitList.add(new AdPlacement(AdmobInitializer.INTERSTITIAL, "r",
                        new AdParams("YOUR_ADMOB_AD_UNIT_ID_1")));
        }
        else if (adType == AdType.AD_TYPE_SPLASH)
        {
            if (AppPreferences.isAdTypeEnabled(context, "Admob"))
            {
                adUnitList.add(new AdPlacement(AdmobInitializer.INTERSTITIAL, "h",
                        new AdParams("YOUR_ADMOB_AD_UNIT_ID_2")));
            }

            if (AppPreferences.isAdTypeEnabled(context, "Fan"))
                adUnitList.add(new AdPlacement(FanSource.INTERSTITIAL, "h",
                        new AdParams("YOUR_FAN_PLACEMENT_ID_1")));
        }
        else
        {
            // Here Fan is added before Admob, the reverse of the splash branch, so the two cases
            // give different list orders.
            if (AppPreferences.isAdTypeEnabled(context, "Fan"))
                adUnitList.add(new AdPlacement(FanSource.INTERSTITIAL, "h",
                        new AdParams("YOUR_FAN_PLACEMENT_ID_2")));
            if (AppPreferences.isAdTypeEnabled(context, "Admob"))
            {
                adUnitList.add(new AdPlacement(AdmobInitializer.INTERSTITIAL, "h",
                        new AdParams("YOUR_ADMOB_AD_UNIT_ID_3")));
                adUnitList.add(new AdPlacement(AdmobInitializer.INTERSTITIAL, "r",
                        new AdParams("YOUR_ADMOB_AD_UNIT_ID_4")));
            }

        }

        return getHelper().loadAds(context, adUnitList, adType);
    }

    /**
     * Adds native placements for the default slot: one Fan entry, then two Admob entries with
     * separate unit IDs. The list is ordered by the value stored under "order_funny".
     */
    public static AdUnitList addDefaultAds(Context context, AdUnitList adUnitList)
    {

        if (AppPreferences.isAdTypeEnabled(context, "Fan"))
            adUnitList.add(new AdPlacement(FanSource.NATIVE, "h",
                    new AdParams("YOUR_FAN_PLACEMENT_ID_3")));
        if (AppPreferences.isAdTypeEnabled(context, "Admob"))
        {
            AdParams adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_5");

            adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "h", adParams));

            adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_6");

            adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "n", adParams));
        }

        return getHelper().loadCardAds(AdOrderConfig.getOrder(context, "order_funny", "[\"a-n-h\",\"f-n-h\",\"a-n-l\"]"), adUnitList);
    }

    public static AdUnitList addCardAds(Context context, AdUnitList adUnitList, int displayType)
    {
        // Fan cover width for case 4: the screen width less 16dp on each side. For example, on a
        // 1080px screen where 16dp is 48px, this gives 1080 − 96 = 984.
        float coverWidth = FunnyAdUtils.getScreenWidth(context) - 2 * DimensionUtils.dpToPx(context, 16f);

        switch (displayType)
        {
            case 1:
            {
                // this page only uses the house ad and skips the ordering step
                adUnitList.add(new AdPlacement(ZjAdSource.NATIVE, "n", new AdParams("")));
                return adUnitList;
            }
            case 2:
            case 3:
                // Cases 2 and 3 use 90% of the screen width instead, for example 1080 × 0.9 = 972.
                float coverWidthHome = FunnyAdUtils.getScreenWidth(context) * 0.9f;

                // Both Admob home cards carry the home card layout in their extras. The Fan card
                // also carries coverWidthHome.
                if (AppPreferences.isAdTypeEnabled(context, "Admob"))
                {
                    AdParams adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_7");

                    adParams.getExtras().putInt("layout_id", R.layout.native_card_ad_home_layout);
                    adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "h", adParams));

                    adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_8");

                    adParams.getExtras().putInt("layout_id", R.layout.native_card_ad_home_layout);
                    adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "r", adParams));
                }

                if (AppPreferences.isAdTypeEnabled(context, "Fan"))
                {
                    AdParams adParamsFan = new AdParams("YOUR_FAN_PLACEMENT_ID_4");

                    adParamsFan.getExtras().putInt("layout_id", R.layout.native_card_ad_home_layout);
                    adParamsFan.getExtras().putFloat("cover_width", coverWidthHome);
                    adUnitList.add(new AdPlacement(FanSource.NATIVE, "h", adParamsFan));
                }
                break;
            // In case 4 the Admob entries get no layout extra, and Fan gets the margin-based
            // coverWidth.
            case 4:
                if (AppPreferences.isAdTypeEnabled(context, "Admob"))
                {
                    AdParams adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_9");

                    adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "h", adParams));

                    adParams = new AdParams("YOUR_ADMOB_AD_UNIT_ID_10");

                    adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE, "r", adParams));
                }
                if (AppPreferences.isAdTypeEnabled(context, "Fan"))
                {
                    AdParams adParamsFan = new AdParams("YOUR_FAN_PLACEMENT_ID_5");
                    adParamsFan.getExtras().putFloat("cover_width", coverWidth);
                    adUnitList.add(new AdPlacement(FanSource.NATIVE, "h", adParamsFan));
                }
                break;
            // Any other displayType adds nothing, but the list still goes through ordering below.
            default:
                break;
        }

        // Only displayType 4 reads "order_card_result". Types 2 and 3, and any unmatched value,
        // read "order_card_home". Both keys share the same fallback array.
        return getHelper().loadCardAds(AdOrderConfig.getOrder(context, displayType == 4 ? "order_card_result" : "order_card_home", "[\"a-n-h\",\"f-n-h\",\"a-n-r\"]"), adUnitList);
    }

    /**
     * The ZjAdSource native banner is added first and unconditionally, with an empty ID and the
     * custom banner layout, so the list holds at least this entry even when both flags are off.
     * Admob then adds a native banner and two plain banners, and Fan adds a native banner and a
     * plain banner.
     */
    public static AdUnitList addBannerAds(Context context, AdUnitList adUnitList)
    {
        AdParams adZjParams = new AdParams("");
        adZjParams.getExtras().putInt("layout_id", R.layout.native_admob_banner_custom);
        adUnitList.add(new AdPlacement(ZjAdSource.NATIVE_BANNER, "n", adZjParams));

        if (AppPreferences.isAdTypeEnabled(context, "Admob"))
        {
            AdParams adParam = new AdParams("YOUR_ADMOB_AD_UNIT_ID_11");

            adParam.getExtras().putInt("layout_id", R.layout.native_admob_banner_custom);
            adUnitList.add(new AdPlacement(AdmobInitializer.NATIVE_BANNER, "h", adParam));

            adParam = new AdParams("YOUR_ADMOB_AD_UNIT_ID_12");
            adUnitList.add(new AdPlacement(AdmobInitializer.BANNER, "r", adParam));

            adParam = new AdParams("YOUR_ADMOB_AD_UNIT_ID_13");
            adUnitList.add(new AdPlacement(AdmobInitializer.BANNER, "h", adParam));
        }
        if (AppPreferences.isAdTypeEnabled(context, "Fan"))
        {
            AdParams adParamsFan = new AdParams("YOUR_FAN_PLACEMENT_ID_6");

            adParamsFan.getExtras().putInt("layout_id", R.layout.native_banner_with_cta_for_facebook);
            adUnitList.add(new AdPlacement(FanSource.NATIVE_BANNER, "h", adParamsFan));

            adParamsFan = new AdParams("YOUR_FAN_PLACEMENT_ID_7");
            adUnitList.add(new AdPlacement(FanSource.BANNER, "h", adParamsFan));
        }

        // Banner lists are ordered through getBannerOrder rather than getOrder, under the key
        // "order_banner".
        return getHelper().loadCardAds(AdOrderConfig.getBannerOrder(context, "order_banner", "[\"a-b-h\",\"a-n-h\",\"f-b-h\",\"f-n-h\",\"a-b-r\",\"s\"]"), adUnitList);
    }

    /**
     * Admob adds one video placement when its flag is on. Fan's video is added only when its flag
     * is on and the image-count rule below passes.
     */
    public static AdUnitList addVideoAds(Context context, AdUnitList adUnitList)
    {
        if (AppPreferences.isAdTypeEnabled(context, "Admob"))
        {
            AdParams adParam = new AdParams("YOUR_ADMOB_AD_UNIT_ID_14");
            adUnitList.add(new AdPlacement(AdmobInitializer.VIDEO, "h", adParam));
        }

        if (AppPreferences.isAdTypeEnabled(context, "Fan"))
        {
            // At 100 or more images the Fan video is always added. Below that, it is added when
            // the value from DimensionUtils.nextInt(100) is at most the count. For example, with
            // 30 images a draw of 25 adds it and a draw of 60 does not.
            int imageCount = ImageCountUtils.getCount(context);
            // the more images, the more likely the Fan video is added
            if (imageCount >= 100 || DimensionUtils.nextInt(100) <= imageCount)
            {
                AdParams adParamsFan = new AdParams("YOUR_FAN_PLACEMENT_ID_8");
                adUnitList.add(new AdPlacement(FanSource.VIDEO, "r", adParamsFan));
            }

        }

        // Video lists are ordered through getVideoOrder under the key "order_video".
        return getHelper().loadCardAds(AdOrderConfig.getVideoOrder(context, "order_video", "[\"a-v-h\",\"f-v-r\"]"), adUnitList);
    }

}
