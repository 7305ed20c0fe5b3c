/*
 * Reorders an AdUnitList's placements by a JSON order string and returns the same list object;
 * loadAds hands its list back unchanged.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.advertisement.model.AdType;
import com.obrobex.baseadlib.ads.AdPlacement;
import com.obrobex.baseadlib.ads.AdUnitList;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the placements of an ad unit list into the order a config names. An order is a JSON array
 * of tokens "network-format-level" (network a AdMob, f FAN; format n native, b banner, v video;
 * level h, r, l or n) or a bare "s" for the house ads, e.g. ["a-n-h","f-n-h","a-n-l"]. Placements
 * no token names keep their order after the named ones.
 */
final class AdRequestor {

    /**
     * Interstitial lists are tried in the order AdSourceBuilder added them.
     */
    AdUnitList loadAds(Context context, AdUnitList adUnitList, AdType adType) {
        return adUnitList;
    }

    AdUnitList loadCardAds(String order, AdUnitList adUnitList) {
        JSONArray tokens;
        try {
            tokens = new JSONArray(order);
        } catch (JSONException e) {
            LogUtils.log("AdRequestor", "unreadable ad order " + order + ", list kept as built");
            return adUnitList;
        }
        List<AdPlacement> placements = adUnitList.getPlacements();
        List<AdPlacement> sorted = new ArrayList<>(placements.size());
        // Each token pulls in every unplaced placement whose source equals it or whose source plus
        // "-" plus level equals it: token "a-n-h" takes a placement with source "a-n" and level
        // "h".
        for (int i = 0; i < tokens.length(); i++) {
            String token = tokens.optString(i);
            for (AdPlacement placement : placements) {
                String source = placement.getSource();
                // The contains check keeps a placement from being added twice when several tokens,
                // or a repeated token, match it.
                if (!sorted.contains(placement)
                        && (token.equals(source) || token.equals(source + "-" + placement.getLevel()))) {
                    sorted.add(placement);
                }
            }
        }
        for (AdPlacement placement : placements) {
            if (!sorted.contains(placement)) {
                sorted.add(placement);
            }
        }
        // The order is built in a separate list first because the loops above read placements; it
        // is then written back into the list getPlacements returned.
        placements.clear();
        placements.addAll(sorted);
        return adUnitList;
    }
}
