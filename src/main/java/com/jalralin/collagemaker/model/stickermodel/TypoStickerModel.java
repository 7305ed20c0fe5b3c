/*
 * A resource-backed sticker with type code 11 that parcels only the base fields. resolvePath and
 * resolveUri both look up the resource URI for stickerId. resolvePath also saves its text in path,
 * or an empty string when none is found.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.jalralin.baseutils.utils.DimensionUtils;

public class TypoStickerModel extends BaseStickerModel {

    public TypoStickerModel() {
        viewType = 11;
    }

    @Override
    public final int getViewType() {
        // Returns the size that StickerCacheManager gives for the stored type code.
        return StickerCacheManager.getItemSize(viewType);
    }

    @Override
    public final String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        path = uri != null ? uri.toString() : "";
        return path;
    }

    public static final Creator<TypoStickerModel> CREATOR = new Creator<TypoStickerModel>() {
        @Override
        public TypoStickerModel createFromParcel(Parcel in) {
            // Reads the four base fields in the order BaseStickerModel writes them; the
            // constructor first sets 11, then the parcel value replaces it.
            TypoStickerModel item = new TypoStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            return item;
        }

        @Override
        public TypoStickerModel[] newArray(int size) {
            return new TypoStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }
}
