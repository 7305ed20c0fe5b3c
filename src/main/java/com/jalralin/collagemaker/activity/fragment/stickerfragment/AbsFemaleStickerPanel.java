/*
 * Fills a sticker grid from the tattoo config in the asset file
 * tattoo_sticker/tattoo_abs_female/config.json and passes a tapped sticker's Uri to the inherited
 * selectTattooSticker. onViewCreated hands TattooStickerParser a callback. Its onParsed stores the
 * needMultiply flag and the item paths in fields, then builds the grid and the
 * AnimationStickerAdapter. The click listener reads those same fields, so a tap before onParsed
 * has run, or after it received null, does nothing. Stickers are keyed by position and have no
 * model.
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

public class AbsFemaleStickerPanel extends BaseStickerPanel {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The needMultiply value from the config, or false when none was parsed; it is passed along
     * with every selected sticker.
     */
    private boolean mIsEnabled;
    /**
     * Item paths as parsed; a tap at position i reads entry i.
     */
    private List<String> mStickerPaths;
    private AnimationStickerAdapter mAdapter;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_body_abs_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TattooStickerParser.parseTattooSticker(this.appContext, new TattooStickerParser.ParserCallback() {
            @Override
            public final String getAssetPath() {
                return "tattoo_sticker/tattoo_abs_female/config.json";
            }

            @Override
            public final void onParsed(StoreTattooItem tattooItem) {
                AbsFemaleStickerPanel.this.mIsEnabled = tattooItem != null ? tattooItem.needMultiply : false;
                // Falls back to three columns when no config was parsed
                int spanCount = tattooItem != null ? tattooItem.itemPerRow : 3;
                AbsFemaleStickerPanel.this.mRecyclerView.setLayoutManager(new GridLayoutManager(AbsFemaleStickerPanel.this.appContext, spanCount));
                AbsFemaleStickerPanel.this.mStickerPaths = tattooItem != null ? tattooItem.tattooItemsUrls : null;
                AbsFemaleStickerPanel.this.mAdapter = new AnimationStickerAdapter(AbsFemaleStickerPanel.this.appContext, AbsFemaleStickerPanel.this.mStickerPaths, spanCount);
                AbsFemaleStickerPanel.this.mRecyclerView.setAdapter(AbsFemaleStickerPanel.this.mAdapter);
            }
        });
        new RecyclerItemClickListener(this.mRecyclerView) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Both fields are set together in onParsed, so this skips taps before parsing;
                // position must lie inside mStickerPaths or get throws.
                if (AbsFemaleStickerPanel.this.mAdapter != null && AbsFemaleStickerPanel.this.mStickerPaths != null) {
                    String path = AbsFemaleStickerPanel.this.mStickerPaths.get(position);
                    // Empty or null entries are skipped rather than parsed into a Uri.
                    if (!TextUtils.isEmpty(path)) {
                        AbsFemaleStickerPanel.this.selectTattooSticker(Uri.parse(path), AbsFemaleStickerPanel.this.mIsEnabled);
                    }
                }
            }
        };
    }

    @Override
    protected final String getLogTag() {
        return "AbsFemaleStickerPanel";
    }

    @Override
    protected final String getStickerKey(int position) {
        return "AnimationSticker_" + position;
    }

    @Override
    protected final BaseStickerModel getStickerModel(int position) {
        return null;
    }
}
