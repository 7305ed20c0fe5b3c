/*
 * Builds a sticker grid from the config at tattoo_sticker/tattoo_for_general/config.json and
 * forwards a tapped entry, as a Uri, to the inherited selectTattooSticker together with the
 * config's needMultiply flag. TattooStickerParser calls back onParsed, which sets the flag and the
 * path list. It also installs a GridLayoutManager and an AnimationStickerAdapter sized by
 * itemPerRow. The tap handler depends on those fields, so taps are ignored until onParsed sets
 * them and stay ignored when the parse yields null. Neither a sticker key nor a sticker model is
 * given.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.AnimationStickerAdapter;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.store.model.StoreTattooItem;
import com.jalralin.collagemaker.store.TattooStickerParser;
import com.jyuj.sacdf.R;

import java.util.List;

public class GeneralStickerPanel extends BaseStickerPanel {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The multiply flag from the config; false when parsing gave null.
     */
    private boolean mIsEnabled;
    /**
     * Parsed sticker paths, read by position on tap; null without a config.
     */
    private List<String> mStickerPaths;
    private AnimationStickerAdapter mAdapter;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_general_sticker_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TattooStickerParser.parseTattooSticker(this.appContext, new TattooStickerParser.ParserCallback() {
            @Override
            public final String getAssetPath() {
                return "tattoo_sticker/tattoo_for_general/config.json";
            }

            @Override
            public final void onParsed(StoreTattooItem tattooItem) {
                GeneralStickerPanel.this.mIsEnabled = tattooItem != null ? tattooItem.needMultiply : false;
                // Falls back to three columns when no config was parsed
                int spanCount = tattooItem != null ? tattooItem.itemPerRow : 3;
                GeneralStickerPanel.this.mRecyclerView.setLayoutManager(new GridLayoutManager(GeneralStickerPanel.this.appContext, spanCount));
                GeneralStickerPanel.this.mStickerPaths = tattooItem != null ? tattooItem.tattooItemsUrls : null;
                GeneralStickerPanel.this.mAdapter = new AnimationStickerAdapter(GeneralStickerPanel.this.appContext, GeneralStickerPanel.this.mStickerPaths, spanCount);
                GeneralStickerPanel.this.mRecyclerView.setAdapter(GeneralStickerPanel.this.mAdapter);
            }
        });
        new RecyclerItemClickListener(this.mRecyclerView) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Skips taps until onParsed has stored both fields; get throws if position is past
                // the end of the list.
                if (GeneralStickerPanel.this.mAdapter != null && GeneralStickerPanel.this.mStickerPaths != null) {
                    String path = GeneralStickerPanel.this.mStickerPaths.get(position);
                    // An empty path selects nothing.
                    if (!TextUtils.isEmpty(path)) {
                        GeneralStickerPanel.this.selectTattooSticker(Uri.parse(path), GeneralStickerPanel.this.mIsEnabled);
                    }
                }
            }
        };
    }

    @Override
    protected final String getLogTag() {
        return "GeneralStickerPanel";
    }

    @Override
    protected final String getStickerKey(int position) {
        // This panel supplies no key for any position.
        return null;
    }

    @Override
    protected final BaseStickerModel getStickerModel(int position) {
        return null;
    }
}
