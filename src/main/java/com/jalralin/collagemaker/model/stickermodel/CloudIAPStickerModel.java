/*
 * A cloud sticker item whose image comes from the stored path. Its getViewType computes the pixel
 * width of one grid cell from the screen size and the column count. The column count, package
 * name, active type and flag can be set, but none of them goes into the parcel.
 */
package com.jalralin.collagemaker.model.stickermodel;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.util.DisplayMetrics;

import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jyuj.sacdf.R;

public class CloudIAPStickerModel extends BaseStickerModel {
    /**
     * Cells per row used by getViewType; defaults to 4.
     */
    private int columns = 4;
    private int activeType;
    private String packageName;
    private boolean flagEnabled;

    public CloudIAPStickerModel() {
        viewType = 12;
    }

    public final void setItemPerRow(int columns) {
        this.columns = columns;
    }

    public final void setActiveType(int activeType) { this.activeType = activeType; }

    public final void setPackageName(String packageName) { this.packageName = packageName; }

    public final void setFlagEnabled(boolean flagEnabled) { this.flagEnabled = flagEnabled; }

    @Override
    public final int getViewType() {
        // Takes the shorter screen side, subtracts one gap for each column plus one more, and
        // splits the rest evenly. With a 1080-pixel short side, a 10-pixel gap and 4 columns,
        // (1080 - 10*5)/4 = 257.5, which rounds to 258.
        int columns = this.columns;
        final DisplayMetrics metrics = CollageMakerApplication.getAppContext().getResources().getDisplayMetrics();
        final float size = Math.min(metrics.widthPixels, metrics.heightPixels)
                - CollageMakerApplication.getAppContext().getResources().getDimension(R.dimen.body_sticker_item_space)
                * (columns + 1);
        final float itemWidth = size / (float) columns;
        return Math.round(itemWidth);
    }

    @Override
    public final String resolvePath(Context context) {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base fields are written, so a restored item has the default 4 columns and no
        // package name, active type or flag set.
        super.writeToParcel(dest, flags);
    }

    public static final Creator<CloudIAPStickerModel> CREATOR = new Creator<CloudIAPStickerModel>() {
        @Override
        public CloudIAPStickerModel createFromParcel(Parcel in) {
            CloudIAPStickerModel item = new CloudIAPStickerModel();
            item.stickerId = in.readInt();
            item.viewType = in.readInt();
            item.path = in.readString();
            item.scale = in.readFloat();
            return item;
        }

        @Override
        public CloudIAPStickerModel[] newArray(int size) {
            return new CloudIAPStickerModel[size];
        }
    };

    @Override
    public final Uri resolveUri(Context context) {
        // Converts the stored path as it is; resolvePath likewise returns it unchanged.
        return PathUtils.stringToUri(path);
    }
}
