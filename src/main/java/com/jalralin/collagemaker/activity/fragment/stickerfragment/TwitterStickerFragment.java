/*
 * Shows an emoji list in a vertical RecyclerView backed by EmojiAdapter, with this fragment as the
 * selection listener. A selected link is looked up as a resource id, and its resource Uri is
 * handed to selectSticker. The adapter saves recent emojis when the view is destroyed, and grid
 * positions map to StickerCacheManager's shared emoji models.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.EmojiAdapter;
import com.jalralin.collagemaker.activity.adapter.EmojiBaseAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jyuj.sacdf.R;

import java.util.List;

public final class TwitterStickerFragment extends BaseStickerPanel
    implements EmojiBaseAdapter.OnItemSelectListener {

  private RecyclerView stickerList;
  private EmojiAdapter adapter;

  @Override
  public final void onItemSelected(String keyword, String link) {
    Uri.parse(link);
    int resId = DimensionUtils.getResourceId(appContext, link);
    // An id of 0 or less passes a null Uri; the scale passed is always 0.0F.
    selectSticker(keyword, resId > 0 ? DimensionUtils.getResourceUri(appContext, resId) : null, 0.0F);
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.fragment_twitter_sticker_layout;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    stickerList = view.findViewById(R.id.emoji_list_view);
    stickerList.setLayoutManager(new LinearLayoutManager(appContext));
    adapter = new EmojiAdapter(appContext);
    adapter.setListener(this);
    stickerList.setAdapter(adapter);
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    if (adapter != null) {
      // Recent emojis are saved before the adapter reference is dropped, so the list persists past
      // this view.
      adapter.saveRecentEmojis();
      adapter = null;
    }
  }

  @Override
  protected final String getStickerKey(int position) {
    // This panel uses an empty key for every position.
    return "";
  }

  @Override
  protected final BaseStickerModel getStickerModel(int position) {
    List<BaseStickerModel> list = StickerCacheManager.getEmojiStickerModels();
    // Positions index into the shared emoji list from StickerCacheManager rather than the adapter;
    // out-of-range positions give null.
    return position >= 0 && position < list.size() ? list.get(position) : null;
  }

  @Override
  protected final String getLogTag() {
    return "TwitterStickerPanel";
  }
}
