/*
 * Robolectric tests of store flows started from an editor holding two photos. Each test first sets
 * up the store support and loads the catalogue into the CloudStoreManager singleton, then opens
 * the editor. The store is reached either by posting a MenuAction on the event bus, which starts
 * StoreActivity for a result, or through a panel's own store entry. The store's choice comes back
 * as a result intent whose extras STORE_AUTOSHOW_NAME and STORE_AUTOSHOW_TYPE make the editor open
 * the matching panel. Downloads run asynchronously, so tests poll with waitFor until a button or
 * item reaches the expected state before acting on it.
 */
package com.jalralin.collagemaker.activity;

import static com.jalralin.collagemaker.store.StoreTestSupport.button;
import static com.jalralin.collagemaker.store.StoreTestSupport.page;
import static com.jalralin.collagemaker.activity.EditorRig.*;
import static com.jalralin.collagemaker.store.StoreTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.EventBusUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageFilterFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageTextFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.ImageTattooFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.StickerFragment;
import com.jalralin.collagemaker.activity.fragment.stickerfragment.TattooFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.event.MenuAction;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StickerListFragment;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.store.RemoveAdDetailFragment;
import com.jalralin.collagemaker.store.StoreActivity;
import com.jalralin.collagemaker.store.StoreFilterFragment;
import com.jalralin.collagemaker.store.StoreTestSupport;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreColorItem;
import com.jyuj.sacdf.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The store seen from the editor: menu → store → chosen pack in its panel, store entries in the panels, the ad unlock and remove-ads purchase of a store pack. */
@RunWith(RobolectricTestRunner.class)
public class StoreFromEditorTest extends EditorRig {

    /**
     * Prepares and loads the store before the editor opens, so the editor starts with the
     * catalogue already in place.
     */
    private ImageEditActivity openEditor() throws Exception {
        StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        return open(2, photo("store1.jpg", RED), photo("store2.jpg", BLUE));
    }

    /** Menu 17 opens the store for result 100; the pack used there opens in the sticker / filter panel. */
    @Test
    public void storeMenuOpensTheStoreAndItsChoiceOpensThePanel() throws Exception {
        ImageEditActivity editor = openEditor();
        EventBusUtils.getInstance().post(this, new MenuAction(17));
        // Keeps the started-for-result request so that its intent can later carry results back to
        // the editor.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);

        // Two photos: the body tab is hidden, and a tab asked for by index still lands on its page.
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
                new Intent(request.intent).putExtra("EXTRA_KEY_STORE_TAB", 2)).setup().get();
        // With tab 2 asked for, the pager shows 4 pages and lands on Sticker.
        ViewPager pager = store.findViewById(R.id.store_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Sticker", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

        // The first press starts the download; the button is looked up again on each poll until
        // its id becomes store_id_use, and the second press uses the pack and finishes the store.
        press(button(page(store, 1, StickerListFragment.class), "sticker_demo"));
        waitFor(() -> button(page(store, 1, StickerListFragment.class), "sticker_demo").getId() == R.id.store_id_use);
        press(button(page(store, 1, StickerListFragment.class), "sticker_demo"));
        assertTrue(store.isFinishing());
        // Hands the store's own result intent back to the editor as the answer to the original
        // request.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(store).getResultIntent());
        ShadowLooper.idleMainLooper();
        StickerFragment stickers = FragmentFactory.findFragment(editor, StickerFragment.class);
        assertNotNull(stickers);
        ViewPager tabs = stickers.getView().findViewById(R.id.view_pager);
        assertTrue(tabs.getCurrentItem() > 0);
        // The sticker panel opens on the tab at the pack's position, which must be past the first
        // tab.
        assertEquals(CloudStoreManager.getInstance().getStickerPosition("sticker_demo"), tabs.getCurrentItem());

        // Removes the sticker panel so that the next result opens the filter panel on its own.
        FragmentFactory.removeFragment(editor, StickerFragment.class);
        // A pack listed first whose filter has the same name (D1): the used pack's own filter is selected
        CloudStoreManager.getInstance().getVisibleFilters().add(0, StoreColorItem.fromJson(
                new JSONObject("{\"packageID\":\"bodyeditor.filter_same\",\"count\":1,\"letter\":\"D\"}")));
        // Type 2 with the pack name asks for the filter panel on that pack.
        Intent filter = new Intent().putExtra("STORE_AUTOSHOW_NAME", "filter_demo").putExtra("STORE_AUTOSHOW_TYPE", 2);
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, filter);
        ShadowLooper.idleMainLooper();
        assertNotNull(FragmentFactory.findFragment(editor, ImageFilterFragment.class));
        settle();
        // The second photo gets D1 from filter_demo's own LUT, even though a pack listed earlier
        // also has a filter named D1.
        assertEquals("D1", GraphicsManager.getGridContainer().getGridItems().get(1).getGpuFilter().getFilterProperty().getName());
        assertTrue(GraphicsManager.getGridContainer().getGridItems().get(1).getGpuFilter().getFilterProperty().getLutName().endsWith("/filter_demo1.png"));
    }

    /** A font pack (one unlocked by an ad) used with no text on the picture: the text panel opens on a new text in that font, locked: Save asks for the unlock. */
    @Test
    public void fontPackUsedWithNoTextOpensANewTextInThatFont() throws Exception {
        ImageEditActivity editor = openEditor();
        // Takes the first font of the catalogue.
        BaseStoreItem font = CloudStoreManager.getInstance().getFonts().get(0);
        // A pack unlocked by an ad: locked after its download
        font.activeType = 1;
        // Sets the pack's flag before the download, as the later Save check expects.
        AppPreferences.setFlag(editor, "font_demo", true);
        CloudStoreManager.getInstance().downloadItem(font);
        // Waits for the asynchronous download to finish before the pack is chosen.
        waitFor(() -> CloudStoreManager.isItemReady(font));
        EventBusUtils.getInstance().post(this, new MenuAction(17));
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("STORE_AUTOSHOW_NAME", "font_demo").putExtra("STORE_AUTOSHOW_TYPE", 3));
        settle();
        assertNotNull(FragmentFactory.findFragment(editor, ImageTextFragment.class));
        // With no text on the picture, a new text item is created and selected, carrying the
        // pack's font file.
        assertTrue(GraphicsManager.getSelectedTextItem().getFontName().endsWith("/DejaVuSansMono-Oblique.ttf"));
        ((TextView) editor.findViewById(R.id.edittext_input)).setText("Hi");
        // Applies the edit, then the panel; Save then shows the unlock panel because the font is
        // still locked.
        click(editor, R.id.btn_apply_edit);
        click(FragmentFactory.findFragment(editor, ImageTextFragment.class).getView().findViewById(R.id.btn_apply));
        click(editor, R.id.btn_save);
        assertNotNull(FragmentFactory.findFragment(editor, UnLockStickerFragment.class));

        // The editor opened on the pack, as the home screen's store opens it.
        editor = open(new Intent(editor.getIntent()).putExtra("STORE_AUTOSHOW_NAME", "font_demo").putExtra("STORE_AUTOSHOW_TYPE", 3));
        assertNotNull(FragmentFactory.findFragment(editor, ImageTextFragment.class));
        assertTrue(GraphicsManager.getSelectedTextItem().getFontName().endsWith("/DejaVuSansMono-Oblique.ttf"));
    }

    /** The sticker panel's store button opens the sticker list; the filter list's last item opens the filter store. */
    @Test
    public void panelsOpenTheirStoreLists() throws Exception {
        ImageEditActivity editor = openEditor();
        // Opens the sticker panel directly on the demo pack.
        editor.showFragmentByType("sticker_demo", 0, 0);
        ShadowLooper.idleMainLooper();
        StickerFragment stickers = FragmentFactory.findFragment(editor, StickerFragment.class);
        stickers.getView().findViewById(R.id.btn_store).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(FragmentFactory.findFragment(editor, StickerListFragment.class));

        FragmentFactory.removeFragment(editor, StickerListFragment.class);
        FragmentFactory.removeFragment(editor, StickerFragment.class);
        // Lets delayed main-thread work left by the two removals run before the filter menu action
        // is posted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        EventBusUtils.getInstance().post(this, new MenuAction(3));
        ShadowLooper.idleMainLooper();
        assertNotNull(FragmentFactory.findFragment(editor, ImageFilterFragment.class));
        RecyclerView list = editor.findViewById(R.id.filter_list);
        waitFor(() -> list.getAdapter() != null);
        // Scrolls to the last item and lays the list out so that item has a view; clicking it
        // opens the filter store.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        lay(list, 1080, 200);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        StoreFilterFragment store = FragmentFactory.findFragment(editor, StoreFilterFragment.class);
        // Download, then Use: the pack's filter is selected and on the photos
        press(button(store, "filter_demo"));
        // First press downloads and the poll waits for the Use button; the second press applies
        // the pack's D1 to the photos.
        waitFor(() -> button(store, "filter_demo").getId() == R.id.store_id_use);
        press(button(store, "filter_demo"));
        assertEquals("D1", GraphicsManager.getGridContainer().getGridItems().get(1).getGpuFilter().getFilterProperty().getName());
    }

    /** An unlock-by-ad body pack from the store, used in the editor: applying asks for an ad; none comes; closing unlocks it for 24 h. */
    @Test
    public void adPackUsedInTheEditorUnlocksOnCloseWhenNoAdComes() throws Exception {
        ImageEditActivity editor = openEditor();
        // The second main item is the tattoo pack, checked by name before it is used.
        BaseStoreItem tattoo = CloudStoreManager.getInstance().getMainItems().get(1);
        assertEquals("tattoo_demo", tattoo.packageName);
        CloudStoreManager.getInstance().downloadItem(tattoo);
        waitFor(() -> CloudStoreManager.isItemReady(tattoo));
        EventBusUtils.getInstance().post(this, new MenuAction(17));
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        Intent chosen = new Intent().putExtra("STORE_AUTOSHOW_NAME", "tattoo_demo")
                .putExtra("STORE_AUTOSHOW_TYPE", 1).putExtra("STICKER_SUB_TYPE", 1);
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, chosen);
        waitFor(() -> FragmentFactory.findFragment(editor, TattooFragment.class) != null);
        TattooFragment panel = FragmentFactory.findFragment(editor, TattooFragment.class);
        // The sticker grid lives in the panel's first child fragment; it is polled until its
        // adapter is set, then laid out so child 0 exists to click.
        GridView grid = panel.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.sticker_gridView);
        waitFor(() -> grid.getAdapter() != null);
        lay(grid, 320, 400);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(() -> FragmentFactory.findFragment(editor, ImageTattooFragment.class) != null);
        // Picking an item from the pack leaves the tattoo locked until it is unlocked.
        assertTrue(GraphicsManager.isTattooLocked(editor));

        // Applying a locked tattoo shows the unlock panel instead of applying it.
        press(editor.findViewById(R.id.btn_tattoo_apply));
        assertNotNull(FragmentFactory.findFragment(editor, UnLockStickerFragment.class));
        // Remove ads instead: the purchase fails unpaid and ads stay on.
        press(editor.findViewById(R.id.tv_removeads));
        View removeAds = FragmentFactory.findFragment(editor, RemoveAdDetailFragment.class).getView();
        press(removeAds.findViewById(R.id.btn_buy));
        // The purchase fails without payment, and the billing manager still reports that ads
        // should show.
        assertEquals("Purchase failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(IabManager.getInstance(editor).shouldShowAds());
        press(removeAds.findViewById(R.id.btn_back));
        assertNull(FragmentFactory.findFragment(editor, RemoveAdDetailFragment.class));

        press(editor.findViewById(R.id.tv_watch));
        // Twenty seconds of virtual time pass with no ad, after which the panel's title shows the
        // no-ads dialog text.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(editor.getString(R.string.noads_dialog_title),
                ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        // The pack's flag stays set while the dialog is open; closing it clears the flag and
        // unlocks the tattoo.
        assertTrue(AppPreferences.isFlagEnabled(editor, "tattoo_demo"));
        press(editor.findViewById(R.id.iv_cancel));
        assertFalse(AppPreferences.isFlagEnabled(editor, "tattoo_demo"));
        assertFalse(GraphicsManager.isTattooLocked(editor));
        long unlocked = AppPreferences.getIabPreferences(editor).getLong("tattoo_demoTime", 0);
        // The unlock time is stored under the pack name plus Time and must fall within the last
        // minute.
        assertTrue(System.currentTimeMillis() - unlocked < 60000);
    }
}
