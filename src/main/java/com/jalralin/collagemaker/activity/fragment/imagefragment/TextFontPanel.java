/*
 * Font picker inside the text editor. A tap on the list, or a name passed to applyFontName, sets
 * the typeface and font name on the current text item and stores the choice in app preferences. It
 * then asks a parent ImageTextFragment to update its alignment controls and requests a redraw. A
 * store button opens FontListFragment, and the panel listens to CloudStoreManager from
 * onViewCreated until onDestroyView, so a finished download whose path starts with font_ refreshes
 * the list. When the panel closes, the overridden hooks keep the scale unchanged and hide the
 * tools menu, ad layout and top toolbar.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.RecyclerItemClickListener;
import com.jalralin.collagemaker.activity.adapter.FontAdapter;
import com.jalralin.collagemaker.activity.fragment.base.BaseEditFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.resource.ResourceEntry;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.BasePresenterImpl;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.TextItem;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FontListFragment;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

public class TextFontPanel extends BaseEditFragment implements
        CloudStoreManager.DownloadListener {

    private FontAdapter fontAdapter;
    /**
     * Bound by TextFontPanel_ViewBinding; it is null before binding and after unbind.
     */
    @BindView(R.id.font_recyclerView)
    RecyclerView mRecyclerView;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_text_font_layout;
    }

    /**
     * False, so the base onDestroyView sends no scale to the presenter when the panel closes.
     */
    @Override
    protected final boolean isScaleEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created and the item's font selected before the adapter is attached, so
        // the first draw already marks that font.
        fontAdapter = new FontAdapter(mContext);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(mContext);
        final TextItem item = GraphicsItemManager.getInstance()
                .getCurrentTextItem();
        if (item != null) {
            String fontName = item.getFontName();
            if (!TextUtils.isEmpty(fontName)) {
                fontAdapter.selectFontByFile(fontName);
                // The scroll is deferred with post because the list has no height yet during
                // onViewCreated. The offset puts the selected row near mid-list: for a 600 px list
                // where 15 dp is 45 px, the row's top lands 300 - 45 = 255 px from the top.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPositionWithOffset(fontAdapter.getSelectedIndex(), mRecyclerView.getHeight()/2-DimensionUtils.dpToPx(mContext,15));
                    }
                });
            }
        }
        mRecyclerView.setAdapter(fontAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        // The listener object is not kept in a field; taps arrive in onItemClick with the adapter
        // position.
        new RecyclerItemClickListener(mRecyclerView) {
            @Override
            public final void onItemClick(RecyclerView.ViewHolder vh, int position) {
                TextItem item = GraphicsItemManager.getInstance()
                        .getCurrentTextItem();
                ResourceEntry font = FontAdapter.getFont(position);
                // A tap does nothing when there is no current text item or no font at that
                // position.
                if (item == null || font == null) {
                    return;
                }
                fontAdapter.setSelectedIndex(position);
                AppPreferences.setSelectFontPosition(mContext, position);
                AppPreferences.setTextFont(mContext, font.url);
                item.setTypeface(
                        FontUtils.getTypeface(mContext, font.url));
                item.setFontName(font.url);
                // Extended fonts also copy title, iconUrl and version into the item and the
                // preferences; the unlocked flag comes from the preference keyed by iconUrl.
                if (font.extended) {
                    item.setUnlockIconUrl(font.title);
                    item.setPackName(font.iconUrl);
                    item.setActiveType(font.version);
                    item.setUnlocked(AppPreferences.isFlagEnabled(mContext, font.iconUrl));
                    AppPreferences.setTextPackName(mContext, font.iconUrl);
                    AppPreferences.setTextActiveType(mContext, font.version);
                    AppPreferences.setTextUnlockIconUrl(mContext, font.title);
                }
                // Only an ImageTextFragment parent is told; with any other parent the alignment
                // controls are not refreshed here.
                Fragment fragment = getParentFragment();
                if (fragment != null && fragment instanceof ImageTextFragment) {
                    ((ImageTextFragment) fragment).updateAlignmentVisibility(item);
                }
                requestRender();
            }
        };

        AppCompatImageView btnStore = (AppCompatImageView) view.findViewById(R.id.btn_store);
        btnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsHelper.logSelectContent(mContext, "Click_Image_Text", "Store");

                // The transaction is skipped once the activity is finishing.
                // commitAllowingStateLoss lets a tap after the state is saved go through instead
                // of throwing, and addToBackStack lets Back close the store.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                            R.anim.bottom_in, R.anim.bottom_out, R.anim.bottom_in,
                            R.anim.bottom_out)
                            .replace(R.id.full_screen_fragment_for_store, new FontListFragment(), FontListFragment.class.getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            }
        });
        // Paired with removeDownloadListener in onDestroyView, so a panel whose views are gone
        // stops getting download callbacks.
        CloudStoreManager.getInstance().addDownloadListener(this);
    }

    /**
     * Matches the list to another text item's font with a smooth scroll; an empty or missing font
     * name leaves the selection unchanged.
     */
    public final void updateFromItem(TextItem item) {
        if (item != null) {
            String fontName = item.getFontName();
            if (!TextUtils.isEmpty(fontName)) {
                fontAdapter.selectFontByFile(fontName);
                mRecyclerView.smoothScrollToPosition(fontAdapter.getSelectedIndex());
            }
        }
    }

    /**
     * Applies a font by file name as a tap does, but takes the position from selectFontByFile. The
     * list selection and scroll change even with no current text item; only the item and
     * preference updates need one.
     */
    public final void applyFontName(String name) {
        TextItem item = GraphicsItemManager.getInstance()
                .getCurrentTextItem();
        fontAdapter.selectFontByFile(name);
        int idx = fontAdapter.getSelectedIndex();
        mRecyclerView.scrollToPosition(idx);

        ResourceEntry font = FontAdapter.getFont(idx);
        if (item != null) {
            AppPreferences.setSelectFontPosition(mContext, idx);
            AppPreferences.setTextFont(mContext, font.url);
            item.setTypeface(
                    FontUtils.getTypeface(mContext, font.url));
            item.setFontName(font.url);
            if (font.extended) {
                item.setUnlockIconUrl(font.title);
                item.setPackName(font.iconUrl);
                item.setActiveType(font.version);
                item.setUnlocked(AppPreferences.isFlagEnabled(mContext, font.iconUrl));
                AppPreferences.setTextPackName(mContext, font.iconUrl);
                AppPreferences.setTextActiveType(mContext, font.version);
                AppPreferences.setTextUnlockIconUrl(mContext, font.title);
            }
            Fragment fragment = getParentFragment();
            if (fragment != null && fragment instanceof ImageTextFragment) {
                ((ImageTextFragment) fragment).updateAlignmentVisibility(item);
            }
            requestRender();
        }
    }

    @Override
    protected final BasePresenter createPresenter() {
        return new BasePresenterImpl<>();
    }

    @Override
    protected final String getFragmentName() {
        return "TextFontPanel";
    }

    /**
     * These three false hooks make the base onDestroyView hide the tools menu, ad layout and top
     * toolbar when the panel closes, instead of showing them.
     */
    @Override
    protected final boolean shouldShowToolMenuOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowAdOnDestroy() {
        return false;
    }

    @Override
    protected final boolean shouldShowBottomBarOnDestroy() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        CloudStoreManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public final void onDownloadStart(String path) {

    }

    @Override
    public final void onDownloadProgress(String path, int progress) {

    }

    /**
     * Only paths starting with font_ refresh the adapter; other store downloads are ignored.
     */
    @Override
    public final void onDownloadSuccess(String path) {
        if (path.startsWith("font_")) {
            fontAdapter.refresh();
        }
    }

    @Override
    public final void onDownloadFailed(String path) {

    }
}
