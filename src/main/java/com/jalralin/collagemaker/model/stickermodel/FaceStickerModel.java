/*
 * A face sticker backed by the Android resource found from stickerId, carrying a list of chip
 * stickers. The chips are written after the base fields. They are read back with
 * ChipStickerModel's class loader, so each element is rebuilt through its own CREATOR.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.jalralin.baseutils.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceStickerModel extends BaseStickerModel {

    /**
     * Starts empty and is replaced wholesale by the list read from a parcel.
     */
    private List<ChipStickerModel> chips = new ArrayList<>();

    public FaceStickerModel() {
        viewType = 9;
    }

    @Override
    public final int getViewType() {
        // Gives the size that StickerCacheManager maps to the stored type code.
        return StickerCacheManager.getItemSize(viewType);
    }

    @Override
    public final String resolvePath(Context context) {
        Uri uri = DimensionUtils.getResourceUri(context, stickerId);
        // An unknown resource yields an empty path instead of null.
        path = uri != null ? uri.toString() : "";
        return path;
    }

    /**
     * The base fields come first, then the chips, matching the read order in CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(chips);
    }

    public static final Creator<FaceStickerModel> CREATOR = new Creator<FaceStickerModel>() {
        @Override
        public FaceStickerModel createFromParcel(Parcel in) {
            FaceStickerModel item = new FaceStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            item.chips = in.readArrayList(ChipStickerModel.class.getClassLoader());
            return item;
        }

        @Override
        public FaceStickerModel[] newArray(int size) {
            return new FaceStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        return DimensionUtils.getResourceUri(context, stickerId);
    }
}
