/*
 * Picker panel for body stickers in the photo editor. The selected sub type decides which pages
 * exist: buildPanels rewrites the shared BaseStickerPanel lists and records each store pack's page
 * index in CloudStoreManager. The pager adapter and tab indicator are then refreshed to match.
 * Jumps to a page by package name depend on those recorded indexes, so the panels are always
 * rebuilt before setCurrentItem.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.adapter.StickerPagerAdapter;
import com.jalralin.collagemaker.activity.fragment.imagefragment.BaseAttachFragment;
import com.jalralin.collagemaker.activity.widget.HorizontalTabPageIndicator;
import com.jalralin.collagemaker.mvp.presenter.TattooPresenter;
import com.jalralin.collagemaker.mvp.tattoo.TattooView;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreDressUpFragment;
import com.jalralin.collagemaker.store.model.StickerItem;
import com.jyuj.sacdf.R;

/**
 * Body sticker picker. The buttons switch between the tattoo (1), muscle (2), face (3) and
 * accessories (4) sub types; each sub type shows its built-in pack, if any, and the store packs of
 * that sub type as pages (BaseStickerPanels). A tap on a sticker places it and opens
 * ImageTattooFragment. Its presenter enters tattoo mode when the picker opens.
 */
public class TattooFragment extends BaseAttachFragment<TattooView, TattooPresenter> implements TattooView {

    /**
     * Views of fragment_tattoo_layout. The four sub-type buttons and their labels are paired by
     * position in updateSubTypeButtons.
     */
    ViewPager mViewPager;
    AppCompatImageButton mBtnApply;
    LinearLayout mBtnTattoo;
    LinearLayout mBtnMuscle;
    LinearLayout mBtnFace;
    LinearLayout mBtnAccessories;
    HorizontalTabPageIndicator mPageIndicator;
    TextView mTvTattoo;
    TextView mTvMuscle;
    TextView mTvFace;
    TextView mTvAccessories;

    /**
     * Kept in 1..4 (tattoo, muscle, face, accessories); onViewCreated and setAutoShowItem both
     * reject other values.
     */
    private int stickerSubType = 1;
    private StickerPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tattoo_layout;
    }

    @Override
    protected String getFragmentName() {
        return "TattooFragment";
    }

    @Override
    protected TattooPresenter createPresenter() {
        return new TattooPresenter();
    }

    /**
     * The preview keeps the area above the picker panel (324 dp: tab bar, pages and sub-type
     * buttons), at the same scale as in ImageTattooFragment.
     */
    @Override
    protected Rect getContentRect(int width, int height) {
        // Example: if 324 dp comes to 972 px, a screen 1920 px high keeps a preview 948 px high.
        return new Rect(0, 0, width, height - DimensionUtils.dpToPx(mContext, 324.0f));
    }

    @Override
    protected float getScale() {
        return 1.0f;
    }

    @Override
    protected boolean shouldResetToolbar() {
        return false;
    }

    @Override
    public void updateDisplaySize() {
    }

    /**
     * As the sticker panel does, the picker holds the photo still: a photo moved before a body
     * sticker is placed is not where the sticker's Apply merges it.
     */
    @Override
    public void onResume() {
        super.onResume();
        GraphicsManager.setTouchEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GraphicsManager.setTouchEnabled(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String autoShowName = null;
        if (getArguments() != null) {
            // Defaults to tattoo when the argument is absent; an out-of-range value is set back to
            // 1 below.
            stickerSubType = getArguments().getInt("STICKER_SUB_TYPE", 1);
            autoShowName = getArguments().getString("STORE_AUTOSHOW_NAME");
        }
        if (stickerSubType < 1 || stickerSubType > 4) {
            stickerSubType = 1;
        }
        // Builds the shared lists and records the store page indexes before the adapter and the
        // auto-show jump use them.
        buildPanels(stickerSubType);
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager(), stickerSubType);
        mViewPager.setAdapter(pagerAdapter);
        mPageIndicator.setViewPager(mViewPager);
        if (autoShowName != null) {
            // Opens on the store pack the caller named, using the index that buildPanels just
            // recorded for it.
            mViewPager.setCurrentItem(CloudStoreManager.getInstance().getStickerPosition(autoShowName));
        }
        updateSubTypeButtons();

        mBtnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is removed first. ImageTattooFragment then opens only if a tattoo is
                // active and it is not already visible, so Apply with nothing placed just closes
                // the picker.
                removeFragment(TattooFragment.class);
                if (GraphicsManager.isTattooActive() && !isFragmentVisible(ImageTattooFragment.class)) {
                    showFragment(ImageTattooFragment.class, null, false, true);
                }
            }
        });

        View storeButton = view.findViewById(R.id.btn_store);
        if (storeButton != null) {
            storeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tab order of the dress-up store: tattoo, face, muscle, accessories.
                    int[] storeTabs = {0, 0, 2, 1, 3};
                    Bundle args = new Bundle();
                    args.putString("STORE_FROM", TattooFragment.class.getSimpleName());
                    args.putInt("EXTRA_KEY_STORE_TAB", storeTabs[stickerSubType]);
                    StoreDressUpFragment fragment = new StoreDressUpFragment();
                    fragment.setArguments(args);
                    // Opened in the activity's full-screen store container and added to the back
                    // stack, so Back returns to this picker.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in, R.anim.bottom_out)
                            .replace(R.id.full_screen_fragment_for_store, fragment, StoreDressUpFragment.class.getName())
                            .addToBackStack(null).commitAllowingStateLoss();
                }
            });
        }
    }

    public void onSwitchStickerSubType(View view) {
        // Any view other than the muscle, face or accessories button, including the tattoo button,
        // selects sub type 1.
        int subType = 1;
        if (view == mBtnMuscle) {
            subType = 2;
        } else if (view == mBtnFace) {
            subType = 3;
        } else if (view == mBtnAccessories) {
            subType = 4;
        }
        LogUtils.log("TesterLog-Sticker", "switch body sticker sub type: " + subType);
        setAutoShowItem(null, subType);
    }

    /**
     * Shows the pages of the given sub type and, when packageName names one of them, that page.
     */
    public void setAutoShowItem(String packageName, int subType) {
        // Ignored while mViewPager is null and for sub types outside 1..4.
        if (mViewPager == null || subType < 1 || subType > 4) {
            return;
        }
        // The same sub type keeps its pages and only moves to the requested one.
        if (subType != stickerSubType) {
            stickerSubType = subType;
            buildPanels(subType);
            // The adapter and indicator are told only after the shared lists have changed, so they
            // see the new contents.
            pagerAdapter.setSelectedValue(subType);
            mPageIndicator.notifyDataSetChanged();
            updateSubTypeButtons();
        }
        mViewPager.setCurrentItem(packageName == null ? 0
                : CloudStoreManager.getInstance().getStickerPosition(packageName), false);
    }

    /**
     * Fills the shared panel lists: the built-in pack of the sub type first, then each store
     * pack of that sub type.
     */
    private static void buildPanels(int subType) {
        // Static lists shared with BaseStickerPanel. addPanel appends to all five at once, so
        // index i describes the same page in each.
        BaseStickerPanel.stickerIconIds.clear();
        BaseStickerPanel.stickerNames.clear();
        BaseStickerPanel.stickerPaths.clear();
        BaseStickerPanel.stickerEnabledFlags.clear();
        BaseStickerPanel.stickerPremiumFlags.clear();

        // Only tattoo and muscle have a built-in pack at index 0; face and accessories start
        // straight with store packs.
        if (subType == 1) {
            addPanel(R.drawable.ic_tab_tattoo, "GeneralStickerPanel", "tattoo_for_general", false);
        } else if (subType == 2) {
            addPanel(R.drawable.ic_tab_muscle, "AbsFemaleStickerPanel", "tattoo_abs_female", false);
        }
        for (StickerItem item : CloudStoreManager.getInstance().getStickers()) {
            // Keeps items with stickerType 2 and this sub type, and skips a package already listed
            // so a duplicate store entry adds no second page.
            if (item.stickerType != 2 || item.stickerSubType != subType
                    || BaseStickerPanel.stickerPaths.contains(item.packageName)) {
                continue;
            }
            // Recorded before adding, so the index is the page this pack gets. With the built-in
            // tattoo pack at 0, the first matching store pack is page 1.
            CloudStoreManager.getInstance().setStickerPosition(item, BaseStickerPanel.stickerNames.size());
            // activeType 1 marks the page premium; every page starts with its enabled flag false.
            addPanel(0, "CloudStickerPanel", item.packageName, item.activeType == 1);
        }
    }

    private static void addPanel(int iconId, String name, String path, boolean premium) {
        BaseStickerPanel.stickerIconIds.add(iconId);
        BaseStickerPanel.stickerNames.add(name);
        BaseStickerPanel.stickerPaths.add(path);
        BaseStickerPanel.stickerEnabledFlags.add(false);
        BaseStickerPanel.stickerPremiumFlags.add(premium);
    }

    private void updateSubTypeButtons() {
        LinearLayout[] buttons = {mBtnTattoo, mBtnMuscle, mBtnFace, mBtnAccessories};
        TextView[] texts = {mTvTattoo, mTvMuscle, mTvFace, mTvAccessories};
        for (int i = 0; i < buttons.length; i++) {
            // Button i stands for sub type i + 1. For sub type 3, only the face button (index 2)
            // is selected and its label turns color_8365ff, while the others stay white.
            boolean selected = i + 1 == stickerSubType;
            buttons[i].setSelected(selected);
            texts[i].setTextColor(selected ? ContextCompat.getColor(mContext, R.color.color_8365ff)
                    : ContextCompat.getColor(mContext, android.R.color.white));
        }
    }
}
