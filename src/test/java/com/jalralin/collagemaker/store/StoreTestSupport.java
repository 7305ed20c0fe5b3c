/*
 * Shared helpers for the store tests. setUp resets the app and points its store URL at
 * StoreServer, and it must run before loadStore, which drives the CloudStoreManager singleton and
 * waits on waitFor. waitFor is the polling loop everything else uses: it advances the main looper
 * and sleeps so that worker threads can post back. row, button and page find views in laid-out
 * store fragments. installBilling, pay and waitForBilling wire a billing service into
 * Robolectric's application, so that the app's bind, buy intent and activity result run
 * in-process; installBilling must come before the app binds.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jyuj.sacdf.R;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;

import static org.robolectric.Shadows.shadowOf;

/** The store for the tests: the local server, the lists loaded from it, rows and pages, waiting. */
public final class StoreTestSupport {

    /**
     * Static helpers only; no instances are made.
     */
    private StoreTestSupport() {
    }

    /** A fresh start (EditorRig.reset) with the app pointed at the local store server. */
    public static Application setUp(boolean grantStorage) throws Exception {
        // The URL and the storage grant are set after the reset, so they apply to the fresh state.
        EditorRig.reset();
        Application app = RuntimeEnvironment.getApplication();
        StoreServer.start();
        AppPreferences.setStoreBaseUrl(app, StoreServer.baseUrl());
        if (grantStorage) {
            EditorRig.grantStorage();
        }
        return app;
    }

    /** Play's billing service on this device: the stand-in answers the bind intent, with nothing bought. */
    public static void installBilling() {
        // Purchases live in a static map in the service, so those recorded by an earlier test are
        // dropped here.
        InAppBillingService.clearPurchases();
        // The app's bind intent must carry this same action and package for Robolectric to return
        // the binder below.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // setupService creates the service, and its onBind gives the binder that Robolectric
        // passes to the app's connection on a matching bindService.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(bind));
    }

    /** Waits until the app holds no billing connection (each setup and query ends by letting it go). */
    public static void waitForBilling() throws Exception {
        // A connection that stays bound makes this fail with "timed out" after waitFor's 200
        // rounds.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    /** The phone's part in a purchase: the buy intent's screen runs and its result comes back to the store. */
    public static void pay(Activity store) {
        // Robolectric records the store's startIntentSenderForResult call; its request code is
        // what onActivityResult must get back.
        ShadowActivity.IntentSenderRequest buy = shadowOf(store).getLastIntentSenderRequest();
        // This is the activity the buy PendingIntent started; its intent carries the sku extra
        // that BuyScreen reads.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // create() runs BuyScreen.onCreate, which sets the result and finishes at once.
        Activity screen = Robolectric.buildActivity(InAppBillingService.BuyScreen.class, intent).create().get();
        // The screen's result code and intent are handed back by hand under the store's own
        // request code.
        shadowOf(store).callOnActivityResult(buy.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Anything onActivityResult posted runs before pay returns.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (and lets the worker threads run) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds. Each round advances the looper clock by 100 ms and sleeps 25 ms of
        // real time, so the loop gives up after about 20 s of looper time and at least 5 s of real
        // time.
        for (int i = 0; i < 200; i++) {
            // Advancing the clock also runs delayed posts that fall due within those 100 ms.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            // The real sleep lets worker threads finish and post to the main looper.
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Loads the store lists from the local server and waits until every list is in. */
    public static CloudStoreManager loadStore() throws Exception {
        final CloudStoreManager store = CloudStoreManager.getInstance();
        store.loadAllStoreData();
        // The wait asks for exactly 5 main items, so a start that skips the sticker list times out
        // here.
        waitFor(() -> store.getMainItems().size() == 5 && !store.getFilters().isEmpty()
                && !store.getFonts().isEmpty() && !store.getBackgrounds().isEmpty());
        return store;
    }

    /** Lays out a list fragment's rows and returns the row that shows the pack. */
    public static View row(Fragment list, String packageName) {
        // The rows are laid out at 1080x4000 px so that they are bound as children; a row lying
        // past that height is never found.
        RecyclerView rv = EditorRig.lay((RecyclerView) list.getView().findViewById(R.id.recycleView), 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            Object tag = rv.getChildAt(i).getTag();
            // Rows are matched by their BaseStoreItem tag; rows with any other tag are skipped.
            if (tag instanceof BaseStoreItem && packageName.equals(((BaseStoreItem) tag).packageName)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + packageName);
    }

    /** The row's action button (its id names the action: store_id_download/unlock/buy/use). */
    public static TextView button(Fragment list, String packageName) {
        View row = row(list, packageName);
        // The first id present wins, in the order download, unlock, buy, use.
        for (int id : new int[]{R.id.store_id_download, R.id.store_id_unlock, R.id.store_id_buy, R.id.store_id_use}) {
            if (row.findViewById(id) != null) {
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no button " + packageName);
    }

    /** The store page fragment of the given class, after the pager moved to its tab. */
    public static <T extends Fragment> T page(FragmentActivity activity, int tab, Class<T> type) {
        ViewPager pager = activity.findViewById(R.id.store_viewpager);
        // Idling after the switch lets the pager attach the tab's fragment before the manager is
        // searched for it.
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        T page = EditorRig.find(activity.getSupportFragmentManager(), type);
        if (page == null) {
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return page;
    }
}
