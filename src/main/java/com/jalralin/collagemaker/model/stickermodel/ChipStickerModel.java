/*
 * A chip sticker whose image is an Android resource found from stickerId. It also has a position
 * and extra text, which travel through the parcel after the base fields. resolvePath and
 * resolveUri both ask DimensionUtils for the resource URI, and resolvePath also keeps the result
 * in path.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Parcel;

import com.jalralin.baseutils.utils.DimensionUtils;

public class ChipStickerModel extends BaseStickerModel {
    /**
     * Starts at the origin; in this class it is only set from a parcel.
     */
    private PointF position = new PointF(0f, 0f);
    private String extraData = "";

    public ChipStickerModel() {
        viewType = 10;
    }

    @Override
    public final int getViewType() {
        // Returns the size that StickerCacheManager gives for this type code, not the code itself.
        return StickerCacheManager.getItemSize(viewType);
    }


    @Override
    public final String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        // A missing resource leaves path as an empty string rather than null.
        path = uri != null ? uri.toString() : "";
        return path;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then x, y and extraData, the same order createFromParcel reads them.
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.position.x);
        dest.writeFloat(this.position.y);
        dest.writeString(this.extraData);
    }

    public static final Creator<ChipStickerModel> CREATOR = new Creator<ChipStickerModel>() {
        @Override
        public ChipStickerModel createFromParcel(Parcel in) {
            ChipStickerModel item = new ChipStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            item.position.x = in.readFloat();
            item.position.y = in.readFloat();
            item.extraData = in.readString();
            return item;
        }

        @Override
        public ChipStickerModel[] newArray(int size) {
            return new ChipStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }
}
