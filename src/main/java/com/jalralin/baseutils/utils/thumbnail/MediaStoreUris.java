/*
 * Builds the content URIs for the media store's images table on the internal and external volumes
 * once, when ImageUris is first loaded.
 */
package com.jalralin.baseutils.utils.thumbnail;

import android.net.Uri;

public final class MediaStoreUris {

    public static final class Images {

        public static final class ImageUris {

            public static final Uri internalUri;
            public static final Uri externalUri;

            static {
                internalUri = buildUri("internal");
                externalUri = buildUri("external");
            }

            private static Uri buildUri(String volumeName) {
                return Uri.parse("content://media/" + volumeName + "/images/media");
            }
        }
    }
}
