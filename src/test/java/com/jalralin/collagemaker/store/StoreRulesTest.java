/*
 * Checks three store rules against the local store server, through the CloudStoreManager singleton
 * and the values AppPreferences keeps. Each test, and each simulated restart, begins with
 * StoreTestSupport.setUp and then polls with waitFor, because the loads finish on other threads.
 * State is staged by writing preferences directly (a kept list version, an unlock flag and its
 * time) before the load that should act on it.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.activity.EditorRig.*;
import static com.jalralin.collagemaker.store.StoreTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Application;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.model.BaseStoreItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The store's rules: list versions, the 24 h ad unlock, ready packs. */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest extends EditorRig {

    /**
     * 3,600,000 ms. The timestamps below sit at 25 h and 23 h, one on each side of the 24 h
     * window.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    /** A list is fetched only when update_config names a newer version than the one kept. */
    @Test
    public void updateConfigFetchesOnlyNewerLists() throws Exception {
        Application app = StoreTestSupport.setUp(true);
        // The fetch further down leaves version 1 kept, so update_config names 1. With 1 already
        // kept, 1 is not newer, and this load must skip the sticker list.
        AppPreferences.setLocalStickerPackageVersion(app, 1);
        final CloudStoreManager store = CloudStoreManager.getInstance();
        store.loadAllStoreData();
        // Only the other lists are awaited here, because loadStore's wait for five main items
        // would time out while stickers are skipped.
        waitFor(() -> !store.getFilters().isEmpty() && !store.getFonts().isEmpty() && !store.getBackgrounds().isEmpty());
        // The sleep and one more looper idle give a late sticker fetch time to land, so the empty
        // checks below show it never ran.
        Thread.sleep(300);
        waitFor(() -> true);
        assertTrue(store.getMainItems().isEmpty());
        assertFalse(CloudStoreManager.getStickerFile().exists());
        assertTrue(AppPreferences.getPreferences(app).getLong("lastUpdateConfigTime", 0) > 0);

        // Next start: the kept update_config (not fetched again within the day) now names a newer
        // sticker list than the one kept, so that list is fetched.
        AppPreferences.setLocalStickerPackageVersion(app, 0);
        StoreTestSupport.setUp(true);
        // Now 1 is newer than the kept 0, so loadStore's wait for five main items can be met.
        StoreTestSupport.loadStore();
        assertTrue(CloudStoreManager.getStickerFile().exists());
        assertEquals(1, AppPreferences.getPreferences(app).getInt("LocalStickerPackageVersion", 0));
    }

    /** A pack unlocked by an ad locks again once 24 h have passed; the check runs when the store starts. */
    @Test
    public void adUnlockExpiresAfter24Hours() throws Exception {
        Application app = StoreTestSupport.setUp(true);
        StoreTestSupport.loadStore();
        // A false flag marks the pack as open. The timestamp puts its unlock 25 h in the past.
        AppPreferences.setFlag(app, "tattoo_demo", false);
        AppPreferences.setTimestamp(app, "tattoo_demo", System.currentTimeMillis() - 25 * HOUR);

        StoreTestSupport.setUp(true);
        final CloudStoreManager store = CloudStoreManager.getInstance();
        store.loadAllStoreData();
        // The flag turning true again is the start-up check locking the pack. If that never
        // happens, waitFor fails after its rounds.
        waitFor(() -> AppPreferences.isFlagEnabled(app, "tattoo_demo"));

        AppPreferences.setFlag(app, "tattoo_demo", false);
        AppPreferences.setTimestamp(app, "tattoo_demo", System.currentTimeMillis() - 23 * HOUR);
        // Calling run directly does the same check on this thread. At 23 h the unlock is still
        // inside the window, so the flag stays false.
        new StoreUnlockCheckTask(store).run();
        assertFalse(AppPreferences.isFlagEnabled(app, "tattoo_demo"));
    }

    /** A downloaded sticker pack is ready; with a picture gone it is unpacked again from its kept zip. */
    @Test
    public void downloadedPackIsReadyAndRepairsMissingFiles() throws Exception {
        Application app = StoreTestSupport.setUp(true);
        final CloudStoreManager store = StoreTestSupport.loadStore();
        final BaseStoreItem pack = store.getMainItems().get(0);
        assertEquals("sticker_demo", pack.packageName);
        assertFalse(CloudStoreManager.isItemReady(pack));
        // The download runs off the main thread, and a nonzero sticker_demo_DownloadTime is taken
        // as its end.
        store.downloadItem(pack);
        waitFor(() -> AppPreferences.getPreferences(app).getLong("sticker_demo_DownloadTime", 0) > 0);
        assertTrue(CloudStoreManager.isItemReady(pack));

        File picture = new File(AppPreferences.getSavePath(app), ".sticker/sticker_demo/sticker_2.png");
        assertTrue(picture.delete());
        // The repair happens inside isItemReady itself: the picture is back as soon as the call
        // returns, with no download in between.
        assertTrue(CloudStoreManager.isItemReady(pack));
        assertTrue(picture.isFile());
    }
}
