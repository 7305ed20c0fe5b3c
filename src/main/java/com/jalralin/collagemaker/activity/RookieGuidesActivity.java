/*
 * Shows a vertical list of guide videos read from assets and auto-plays the item in view as the
 * user scrolls. onCreate sets up the list view and calls loadGuides, which fills the shared guides
 * list, attaches an adapter and a scroll listener, and jumps to the position passed in the intent.
 * The auto player gets the same guides list at field initialization, so the list is cleared and
 * refilled in place rather than replaced. Scroll events and onResume pass the visible range to the
 * auto player. onStop releases the video loader, and onRestart rebuilds the items.
 */
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.adapter.SpacingItemDecoration;
import com.jalralin.collagemaker.activity.adapter.VideoAdapter;
import com.jalralin.collagemaker.model.guide.BaseGuideHolder;
import com.jalralin.collagemaker.model.guide.GuideItemFactory;
import com.jalralin.collagemaker.util.ShareUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jalralin.collagemaker.video.autoplay.PlayerFactory;
import com.jalralin.collagemaker.video.autoplay.VideoAutoPlayer;
import com.jalralin.collagemaker.video.autoplay.VideoAutoPlayerImpl;
import com.jalralin.collagemaker.video.loader.VideoLoader;
import com.jalralin.collagemaker.video.loader.VideoLoaderListener;
import com.jalralin.collagemaker.video.manager.VideoPlayerFactory;
import com.jalralin.collagemaker.video.meta.GuideVideoInfo;
import com.jalralin.collagemaker.video.helper.AutoPlayHelper;
import com.jalralin.collagemaker.video.helper.AutoPlayHelperImpl;
import com.jyuj.sacdf.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RookieGuidesActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private AppCompatImageView closeButton;
    /**
     * Shared by reference with the auto player and the VideoAdapter, so it must be changed in
     * place and never reassigned.
     */
    private final List<BaseGuideHolder> guides = new ArrayList<>();
    /**
     * Built before onCreate runs, so it captures the guides list while it is still empty and sees
     * later additions through the shared reference.
     */
    private final VideoAutoPlayer adapter = new VideoAutoPlayerImpl(new PlayerFactory(), guides);

    private LinearLayoutManager layoutManager;
    private AutoPlayHelper autoPlayHelper;
    /**
     * One loader is shared by every guide item and by the VideoAdapter; it is released in onStop.
     */
    private final VideoPlayerFactory<GuideVideoInfo> videoLoader = new VideoLoader(new VideoLoaderListener() {
    });

    /**
     * Holds the last state from onScrollStateChanged so that onScrolled can pass it to the auto
     * player along with the visible range.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_rookie_guide);

        recyclerView = findViewById(R.id.rv_guide);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimensionUtils.dpToPx(this, 27.0F)));
        closeButton = findViewById(R.id.btn_close);
        UiUtils.setClickListener(closeButton, this);
        loadGuides();
    }

    private void loadGuides() {
        try {
            // Clearing first keeps a reload from onRestart from appending a second copy of every
            // guide.
            guides.clear();
            guides.add(GuideItemFactory.createAssetGuide(getResources().getString(R.string.guide_title_manual), "manual.mp4", getResources().getString(R.string.guide_tips_manual), R.drawable.ic_manual,
                    R.drawable.ic_manual, this, videoLoader));
            guides.add(GuideItemFactory.createAssetGuide(getResources().getString(R.string.guide_title_breast),  "breast.mp4", getResources().getString(R.string.guide_tips_breast), R.drawable.ic_breast,
                    R.drawable.ic_breast, this, videoLoader));
            guides.add(GuideItemFactory.createAssetGuide(getResources().getString(R.string.guide_title_hip),  "hip.mp4", getResources().getString(R.string.guide_tips_hip), R.drawable.ic_hip,
                    R.drawable.ic_hip, this, videoLoader));
            guides.add(GuideItemFactory.createAssetGuide(getResources().getString(R.string.guide_title_waist),  "waist.mp4", getResources().getString(R.string.guide_tips_waist), R.drawable.ic_waist,
                    R.drawable.ic_waist, this, videoLoader));
            guides.add(GuideItemFactory.createAssetGuide(getResources().getString(R.string.guide_title_face),  "face.mp4", getResources().getString(R.string.guide_tips_face), R.drawable.ic_face,
                    R.drawable.ic_face, this, videoLoader));
        } catch (IOException e) {
            // If one createAssetGuide call throws, the guides after it are skipped, but the
            // adapter below is still attached with those added before the failure.
            ShareUtils.reportException(e);
        }
        VideoAdapter videoAdapter = new VideoAdapter(videoLoader, this,  guides);
        recyclerView.setAdapter(videoAdapter);
        // Removes the listener added by an earlier load, so repeated reloads do not stack
        // listeners.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Only when scrolling settles does the auto player get the first and last visible
                // positions to choose what plays.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !guides.isEmpty()) {
                    adapter.onScrollIdle(autoPlayHelper, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy){
                if (!guides.isEmpty()) {
                    // The third argument is the visible item count; for example, first 2 and last
                    // 4 give 4 - 2 + 1 = 3.
                    adapter.onScrolling(autoPlayHelper, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1, scrollState);
                }
            }
        });
        // auto player helper
        autoPlayHelper = new AutoPlayHelperImpl(layoutManager, recyclerView);
        // The launching screen may pass a starting index, with 0 as the default; an index outside
        // the loaded list is ignored.
        final int selection = getIntent().getIntExtra("BODY_MENU_INDEX", 0);
        if (selection < guides.size()) {
            recyclerView.scrollToPosition(selection);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null list view means onCreate has run, and an empty list means there is nothing to
        // rebuild.
        if (recyclerView != null && !guides.isEmpty()) {
            loadGuides();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!guides.isEmpty()) {
            // Posted so that it runs after the list view's pending layout, when the visible
            // positions reflect the resumed screen.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    adapter.onScrollIdle(autoPlayHelper, layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this release, onRestart recreates the guide items and adapter with the same
        // loader.
        videoLoader.release();
    }
}
