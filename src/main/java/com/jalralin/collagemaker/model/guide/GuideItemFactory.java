package com.jalralin.collagemaker.model.guide;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.meta.GuideVideoInfo;

import java.io.IOException;

/*
 * Creates guide items for the list of instruction videos, backed by video files in the "guide" assets folder.
 */
public final class GuideItemFactory {

    /**
     * fileName is relative to the "guide" assets folder. openFd throws IOException when the asset
     * is missing or cannot be opened as a descriptor, for example when it is stored compressed.
     */
    public static BaseGuideHolder createAssetGuide(String title, String fileName, String subTitle, int position, int imageResId, Activity activity, VideoPlayerFactory<GuideVideoInfo> presenter) throws IOException {
        return new AssetGuideItem(activity.getAssets().openFd("guide/" + fileName), presenter, Glide.with(activity), title, subTitle, position, imageResId);
    }
}
