/*
 * A recently used sticker identified directly by its uri field rather than by a resource lookup.
 * Both resolve methods just return that URI or its text.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class RecentStickerModel extends BaseStickerModel {

    public RecentStickerModel() {
        viewType = 8;
    }

    @Override
    public final int getViewType() {
        return StickerCacheManager.getItemSize(viewType);
    }

    @Override
    public final String resolvePath(Context context) {
        // A null uri yields an empty string. BaseStickerModel does not write uri, so an item
        // rebuilt by CREATOR has no uri: it returns an empty string here and null from resolveUri.
        return uri != null? uri.toString(): "";
    }

    public static final Parcelable.Creator<RecentStickerModel> CREATOR = new Parcelable.Creator<RecentStickerModel>() {
        @Override
        public RecentStickerModel createFromParcel(Parcel in) {
            RecentStickerModel item = new RecentStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            return item;
        }

        @Override
        public RecentStickerModel[] newArray(int size) {
            return new RecentStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        return uri;
    }
}
