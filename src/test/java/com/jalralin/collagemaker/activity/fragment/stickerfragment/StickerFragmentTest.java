/*
 * Robolectric tests cover the sticker panel (tool 5): emoji from the built-in tab, the recent row,
 * a pack downloaded from the local store, a panel rebuilt in a fresh process started by a shared
 * photo, the order of the recent-sticker cache, and parceling of sticker models. Placed stickers
 * are counted through GraphicsItemManager's singleton list. Recents go through StickerCacheManager
 * and AppPreferences, so each test depends on the panel being opened and closed in the order
 * shown.
 */
package com.jalralin.collagemaker.activity.fragment.stickerfragment;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.DummyActivity;
import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ShareBodyActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.stickermodel.FaceStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.model.stickermodel.TypoStickerModel;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.store.StoreTestSupport;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The sticker panel (tool 5): emoji, the recent row, a pack downloaded from the store. */
@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest extends EditorRig {

    /**
     * Returns the singleton's own emoji list, so the size checks see each sticker as soon as it is
     * placed.
     */
    private static List<?> stickers() {
        return GraphicsItemManager.getInstance().emojiItems;
    }

    /** Opens the sticker panel from the tool menu. */
    public static StickerFragment openPanel(ImageEditActivity editor) throws Exception {
        // Tool 5 of the editor's menu opens the panel; the result is null if no StickerFragment is
        // attached.
        click(tool(editor, 5));
        return FragmentFactory.findFragment(editor, StickerFragment.class);
    }

    /** Row `position` of the emoji list (laid out tall enough to hold it). */
    public static View emojiRow(StickerFragment panel, int position) throws Exception {
        // The emoji tab lives in a child fragment of the panel, so it is looked up in the panel's
        // child fragment manager.
        RecyclerView list = find(panel.getChildFragmentManager(), TwitterStickerFragment.class).getView().findViewById(R.id.emoji_list_view);
        // Measures at an exact 1080x1200, lays out and settles twice, so the requested row is
        // bound. findViewHolderForAdapterPosition returns null for a row not laid out, and then
        // itemView would throw.
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1200);
            settle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Two emoji placed from the emoji tab; reopened, the recent row offers the last one first and places it again. */
    @Test
    public void emojiAndRecentEmoji() throws Exception {
        ImageEditActivity editor = open(32, photo("sticker.jpg", RED));
        StickerFragment panel = openPanel(editor);
        // Tab 0 is always the built-in emoji tab.
        assertEquals("EMOJI", BaseStickerPanel.getStickerPath(0));
        // Row 3 of the list is used, and the tags of its first two images are kept to compare with
        // the recent row later.
        View people = emojiRow(panel, 3);
        Object first = people.findViewById(R.id.emoji_img_view_0).getTag();
        Object second = people.findViewById(R.id.emoji_img_view_1).getTag();
        click(people.findViewById(R.id.emoji_img_view_0));
        click(people.findViewById(R.id.emoji_img_view_1));
        // Two clicks place two stickers, and the last one placed becomes the selected item with
        // non-empty bounds.
        assertEquals(2, stickers().size());
        assertSame(stickers().get(1), GraphicsItemManager.getInstance().getSelectedItem());
        assertFalse(((EmojiItem) stickers().get(1)).getBounds().isEmpty());

        // Apply closes the panel. Reopening it shows row 1 as the recent row, newest first: the
        // second emoji, then the first.
        click(panel.getView().findViewById(R.id.btn_apply));
        assertNull(FragmentFactory.findFragment(editor, StickerFragment.class));
        View recent = emojiRow(openPanel(editor), 1);
        assertEquals(second, recent.findViewById(R.id.emoji_img_view_0).getTag());
        assertEquals(first, recent.findViewById(R.id.emoji_img_view_1).getTag());
        click(recent.findViewById(R.id.emoji_img_view_0));
        // A tap on a recent emoji places a third sticker.
        assertEquals(3, stickers().size());
    }

    /**
     * The tabs are built from the store packs (none for body-sticker packs); a pack's tab downloads it from
     * the local store (not without a network), and two of its stickers are placed and kept as recent.
     */
    @Test
    public void downloadedPackStickers() throws Exception {
        // Sets up the local store, then loads its lists before the editor opens, so the panel can
        // build its tabs from them.
        Context app = StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        ImageEditActivity editor = open(32, photo("sticker.jpg", RED));
        StickerFragment panel = openPanel(editor);
        ViewPager pager = panel.getView().findViewById(R.id.view_pager);
        // Three pages: the emoji tab plus the two sticker packs, in the order checked below.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(Arrays.asList("EMOJI", "sticker_demo", "sticker_paid"),
                Arrays.asList(BaseStickerPanel.getStickerPath(0), BaseStickerPanel.getStickerPath(1),
                        BaseStickerPanel.getStickerPath(2)));
        // Page 1 is the sticker_demo pack; settling lets its CloudStickerFragment be created
        // before it is looked up.
        pager.setCurrentItem(1);
        settle();
        CloudStickerFragment pack = find(panel.getChildFragmentManager(), CloudStickerFragment.class);
        View download = pack.getView().findViewById(R.id.store_id_download);

        // The current network is saved so it can be restored after the offline attempt.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the download click only shows the "network unavailable" toast
        // and writes no pack file.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(download);
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        File packDir = new File(AppPreferences.getSavePath(app), ".sticker/sticker_demo");
        assertFalse(new File(packDir, "sticker_1.png").exists());

        // With the network restored, the same click downloads the pack. The loop polls until the
        // grid's adapter holds the pack's two stickers.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(download);
        GridView grid = pack.getView().findViewById(R.id.sticker_gridView);
        StoreTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The grid needs a measure and layout pass before getChildAt returns item views to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(2, stickers().size());
        // Each placed sticker points at its file under the save path's .sticker/sticker_demo
        // folder, in click order.
        assertEquals(new File(packDir, "sticker_1.png").getPath(), ((EmojiItem) stickers().get(0)).getPath());
        assertEquals(new File(packDir, "sticker_2.png").getPath(), ((EmojiItem) stickers().get(1)).getPath());

        click(panel.getView().findViewById(R.id.btn_apply));
        // Apply records both pack stickers as recent URIs.
        assertEquals(2, AppPreferences.getRecentStickerUris(app).size());
    }

    /**
     * A new process started by a shared photo, the store lists saved by an earlier run but not loaded: the panel
     * loads them itself and, once they are in, its tabs show the packs.
     */
    @Test
    public void sharedPhotoPanelLoadsTheStoreLists() throws Exception {
        // The store is loaded and then the rig is reset, giving a fresh process in which the saved
        // lists exist but are not in memory.
        Application app = StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        EditorRig.reset();
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareBodyActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photo("shared.jpg", RED))));
        // The share activity is started with the photo's file URI. Each getNextStartedActivity
        // takes the intent it launched: first the dummy activity, then the editor.
        start(ShareBodyActivity.class, share);
        start(DummyActivity.class, shadowOf(app).getNextStartedActivity());
        StickerFragment panel = openPanel(open(shadowOf(app).getNextStartedActivity()));
        ViewPager pager = panel.getView().findViewById(R.id.view_pager);
        // The tabs may appear only after the panel's own load, so the test polls for three pages
        // before checking them.
        StoreTestSupport.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("EMOJI", "sticker_demo", "sticker_paid"),
                Arrays.asList(BaseStickerPanel.getStickerPath(0), BaseStickerPanel.getStickerPath(1),
                        BaseStickerPanel.getStickerPath(2)));
    }

    /** Closing the panel saves the stickers used (pack files and resources); read back newest first, gone files dropped. */
    @Test
    public void recentStickersAreKeptNewestFirst() throws Exception {
        // Opening the panel comes first, since closing it is what saves the cache.
        ImageEditActivity editor = open(32, photo("sticker.jpg", RED));
        openPanel(editor);
        Uri a = Uri.parse("android.resource://" + editor.getPackageName() + "/drawable/sticker_a");
        File kept = new File(editor.getCacheDir(), "kept.png");
        // kept.png must exist, while gone.png is never created, so only the latter is dropped on
        // read-back.
        assertTrue(kept.createNewFile());
        StickerCacheManager.addToCache(a);
        StickerCacheManager.addToCache(Uri.fromFile(new File(editor.getCacheDir(), "gone.png")));
        StickerCacheManager.addToCache(Uri.fromFile(kept));
        // Adding a again makes it the newest entry. Newest first, the list is a, kept, gone, a;
        // the duplicate a and the missing gone are dropped, leaving [a, kept].
        StickerCacheManager.addToCache(a);
        editor.removeFragment(StickerFragment.class);
        settle();
        assertEquals(List.of(a.toString(), Uri.fromFile(kept).toString()), StickerCacheManager.getRecentStickers());
    }

    /** Face and typo stickers parceled and read back keep their scale. */
    @Test
    public void stickersComeBackFromAParcel() {
        FaceStickerModel face = new FaceStickerModel();
        face.setDefaultScale(0.5f);
        TypoStickerModel typo = new TypoStickerModel();
        typo.setDefaultScale(0.25f);
        // Both models are written to one parcel and, after rewinding to position 0, read back in
        // the same order. The 0f delta requires the scale to be exact.
        Parcel parcel = Parcel.obtain();
        face.writeToParcel(parcel, 0);
        typo.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FaceStickerModel faceBack = FaceStickerModel.CREATOR.createFromParcel(parcel);
        TypoStickerModel typoBack = TypoStickerModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(0.5f, faceBack.getScale(), 0f);
        assertEquals(0.25f, typoBack.getScale(), 0f);
    }
}
