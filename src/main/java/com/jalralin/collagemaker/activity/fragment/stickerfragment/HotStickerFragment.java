/*
 * Shows the "seasonal" sticker group in a three-column grid. The models are taken from
 * StickerCacheManager when the fragment attaches. An image fetcher for the seasonal save path is
 * created on every resume and released when the view is destroyed. Clicks from the adapter go to
 * downloadSticker together with the matching model.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.adapter.StickerAdapter;
import com.jalralin.collagemaker.activity.adapter.StickerGridAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.udpate.StickerCloudStorage;
import com.jyuj.sacdf.R;

import java.util.List;

public final class HotStickerFragment extends BaseStickerPanel
    implements StickerAdapter.ItemClickListener {

  private static final String TAG = "HotStickerPanel";
  private List<BaseStickerModel> stickerModels;

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fetched in onAttach so the list exists before onViewCreated builds the adapter.
    stickerModels = StickerCacheManager.getStickerModels("seasonal");
  }

  @Override
  public final void onItemClick(View view, int position) {
    // The model is resolved through getStickerModel, which gives null for an out-of-range
    // position.
    downloadSticker(view, position, getStickerModel(position));
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_emoji_sticker_layout;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mGridView = view.findViewById(R.id.sticker_gridView);
    mGridView.setNumColumns(3);
    // A transparent colour replaces the grid's default selection highlight.
    mGridView.setSelector(new ColorDrawable(0));
    StickerGridAdapter adapter = new StickerGridAdapter(appContext, stickerModels);
    adapter.setItemClickListener(this);
    mGridView.setAdapter(adapter);
    // Clicks come both from the adapter's item listener and from the grid's own listener.
    mGridView.setOnItemClickListener(this);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // A new fetcher is created on each resume, for the folder where seasonal stickers are saved.
    mImageDownloader = StickerCacheManager.createImageFetcher(StickerCloudStorage
            .getStickerSavePath(appContext, "seasonal"));
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Released only when a fetcher exists; clearing the field prevents a second release.
    if (mImageDownloader != null) {
      StickerCacheManager.releaseImageDownloader();
      mImageDownloader = null;
    }
  }

  @Override
  protected final String getStickerKey(int position) {
    return "HotSticker";
  }

  @Override
  protected final BaseStickerModel getStickerModel(int position) {
    // Out-of-range positions return null instead of throwing.
    if (position < 0 || position >= stickerModels.size()) {
      return null;
    }
    return stickerModels.get(position);
  }

  @Override
  protected final String getLogTag() {
    return TAG;
  }
}
