/*
 * An emoji sticker drawn from the Android resource identified by stickerId, parcelled with only
 * the base fields. resolvePath and resolveUri look up the same resource URI. resolvePath also
 * stores its text form in path, or an empty string when the resource is not found.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.jalralin.baseutils.utils.DimensionUtils;

public class EmojiStickerModel extends BaseStickerModel {

    public EmojiStickerModel() {
        viewType = 2;
    }

    @Override
    public final int getViewType() {
        // Maps the stored type code through StickerCacheManager rather than returning it.
        return StickerCacheManager.getItemSize(viewType);
    }


    @Override
    public final String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        path = uri != null ? uri.toString() : "";
        return path;
    }

    public static final Creator<EmojiStickerModel> CREATOR = new Creator<EmojiStickerModel>() {
        @Override
        public EmojiStickerModel createFromParcel(Parcel in) {
            // Reads in the order BaseStickerModel.writeToParcel writes.
            EmojiStickerModel item = new EmojiStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            return item;
        }

        @Override
        public EmojiStickerModel[] newArray(int size) {
            return new EmojiStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }
}
