/*
 * A seasonal cloud sticker whose image is either a local file or a download saved under the
 * seasonal sticker folder. It writes its own parcel layout without scale: stickerId, viewType,
 * sourceType, path, remotePath. resolveUri chooses the file according to sourceType.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalralin.baseutils.utils.FileUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;

import java.io.File;

public class StickerSeasonalModel extends CloudStickerModel {

    public StickerSeasonalModel() {
        viewType = 1;
        // Larger than the base default of 0.13; scale is not parcelled here, so a restored item
        // also gets 0.35.
        scale = 0.35f;
    }

    @Override
    public final int getViewType() {
        return StickerCacheManager.getItemSize(viewType);
    }

    @Override
    public final String resolvePath(Context context) {
        return path;
    }

    // Written in the same order that CREATOR reads the fields back.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stickerId);
        dest.writeInt(this.viewType);
        dest.writeInt(this.sourceType);
        dest.writeString(this.path);
        dest.writeString(this.remotePath);
    }

    public static final Parcelable.Creator<StickerSeasonalModel> CREATOR = new Parcelable.Creator<StickerSeasonalModel>() {
        @Override
        public StickerSeasonalModel createFromParcel(Parcel in) {
            StickerSeasonalModel item = new StickerSeasonalModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            // Fields are assigned directly rather than through setPath, so the parcelled
            // sourceType is kept instead of being recomputed.
            item.sourceType = in.readInt();
            item.path = in.readString();
            item.remotePath = in.readString();
            return item;
        }

        @Override
        public StickerSeasonalModel[] newArray(int size) {
            return new StickerSeasonalModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        Uri uri = null;

        // Type 5 uses path only if that file exists. Type 4 takes the part of remotePath after its
        // last slash and looks for it in the seasonal save directory, so "sets/star.png" gives
        // star.png. A remotePath with no slash is used whole. Any other type, such as 7, or a
        // missing file returns null.
        if (sourceType == 5 && FileUtils.fileExists(path)) {
            uri = PathUtils.stringToUri(path);
        } else if (sourceType == 4) {
            String fileName = remotePath.substring(remotePath.lastIndexOf("/") + 1);
            File desFile = new File(StickerCloudStorage.getStickerSavePath(context, "seasonal") + "/" + fileName);
            if (FileUtils.fileExists(desFile.getAbsolutePath())) {
                uri = PathUtils.stringToUri(desFile.getAbsolutePath());
            }
        }
        return uri;
    }
}
