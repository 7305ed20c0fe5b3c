/*
 * Static helpers that build three kinds of background item, each by creating the object and then
 * filling one public field. A lookup helper finds a background's position in a list by its URI.
 */
package com.jalralin.collagemaker.model.background;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class ResourceFactory {
    public static ResourceBackground createIdItem(int resId) {
        ResourceBackground idItem = new ResourceBackground();
        idItem.resId = resId;
        return idItem;
    }

    public static SizedBackground createUriItem(String uri) {
        SizedBackground sizedBackground = new SizedBackground();
        sizedBackground.uri = Uri.parse(uri);
        return sizedBackground;
    }

    public static GradientBackground createGradientItem(int resid, GradientDrawable.Orientation orientation, int[] colors) {
        GradientBackground gradientBackground = new GradientBackground(orientation, colors);
        gradientBackground.resId = resid;
        return gradientBackground;
    }

    /**
     * Compares URIs by their string form and skips items whose URI is null, then returns the
     * indexOf result for the first match. A null URI, a null or empty list, or no match all give
     * -1.
     */
    public static int findIndex(Uri uri, List<BackgroundItem> backgroundItemList) {
        if (uri != null && backgroundItemList != null && backgroundItemList.size() > 0) {
            for (BackgroundItem item : backgroundItemList) {
                if (item.getUri() != null && TextUtils.equals(uri.toString(), item.getUri().toString())) {
                    return backgroundItemList.indexOf(item);
                }
            }
        }
        return -1;
    }
}
