/*
 * Runs StickerUpgradeService against the local store server twice on the same application: first
 * with no active network, then with the saved network restored. After each run it checks what
 * StickerCloudStorage and StickerCacheManager hold. runUntilStopped starts the service with the
 * config URL extra and polls until it calls stopSelf. The offline run has to come first, because
 * what the online run keeps would stay for the empty checks.
 */
package com.jalralin.collagemaker.udpate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import storeserver.StoreServer;

/**
 * StickerUpgradeService (declared in the manifest): fetches the seasonal sticker config from the
 * store server, keeps it for the "Hot" sticker tab, and stops itself; offline it only stops.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerUpgradeServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 400 times, sleeping 25 ms and idling the main looper each time (about 10 s in
     * all), then fails if the service has not stopped itself.
     */
    private StickerUpgradeService runUntilStopped(String url) throws InterruptedException {
        Intent intent = new Intent(app, StickerUpgradeService.class)
                .putExtra("KEY_STICKER_SEASONAL_UPGRADE_SERVER_URL", url);
        StickerUpgradeService service = Robolectric.buildService(StickerUpgradeService.class, intent)
                .create().startCommand(0, 1).get();
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            // Idling runs whatever the service's work posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void keepsTheSeasonalConfigAndStopsOfflineWithout() throws Exception {
        StoreServer.start();
        String url = StoreServer.baseUrl() + "stickers/seasonal.json";

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so the online run can restore it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the service's run must leave nothing kept.
        shadowOf(cm).setActiveNetworkInfo(null);
        runUntilStopped(url);
        assertEquals("", StickerCloudStorage.getJsonInfo(app, "seasonal"));
        assertTrue(StickerCacheManager.getStickerModels("seasonal").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        runUntilStopped(url);
        // The kept version and the two cached models show the config was both stored and parsed.
        assertEquals(2, StickerCloudStorage.getPreferences(app).getInt("seasonal_version", 0));
        List<BaseStickerModel> hot = StickerCacheManager.getStickerModels("seasonal");
        assertEquals(2, hot.size());
        // The path resolves to the server base URL, so this model's picture is loaded from the
        // server.
        assertEquals(StoreServer.baseUrl() + "packs/sticker_demo/sticker_2.png", hot.get(1).resolvePath(app));
    }
}
