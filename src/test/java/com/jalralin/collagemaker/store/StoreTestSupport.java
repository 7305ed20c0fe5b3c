package com.jalralin.collagemaker.store;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.RequestThrottle;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItemManager;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jyuj.sacdf.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import storeserver.StoreServer;

/** Store setup shared by the store tests: the local server, fresh store singletons, waiting. */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    /** A fresh start: the app pointed at the local store server, no store, billing or editor state left. */
    public static Application setUp(boolean grantStorage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreServer.start();
        AppPreferences.setStoreBaseUrl(app, StoreServer.baseUrl());
        if (grantStorage) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        RequestThrottle.clearThrottle("sclick:button-click");
        // No picture left from an earlier editor: the store counts the edited photos.
        GraphicsItemManager.getInstance().clearItems();
        reset(CloudStoreManager.class);
        reset(IabManager.class);
        return app;
    }

    /** Leaves no store, billing or editor state behind for the tests that follow. */
    public static void tearDown() throws Exception {
        GraphicsItemManager.getInstance().clearItems();
        reset(CloudStoreManager.class);
        reset(IabManager.class);
    }

    private static void reset(Class<?> type) throws Exception {
        Field f = type.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Clicks after the app's double-tap guard (500 ms) has passed. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper (and lets the worker threads run) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Loads the store lists from the local server and waits until every list is in. */
    public static CloudStoreManager loadStore() throws Exception {
        final CloudStoreManager store = CloudStoreManager.getInstance();
        store.loadAllStoreData();
        waitFor(() -> store.getMainItems().size() == 3 && !store.getFilters().isEmpty()
                && !store.getFonts().isEmpty() && !store.getBackgrounds().isEmpty());
        return store;
    }

    /** Lays out a list fragment's rows and returns the row that shows the pack. */
    public static View row(Fragment list, String packageName) {
        RecyclerView rv = list.getView().findViewById(R.id.recycleView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            Object tag = rv.getChildAt(i).getTag();
            if (tag instanceof BaseStoreItem && packageName.equals(((BaseStoreItem) tag).packageName)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + packageName);
    }

    /** The row's action button (its id names the action: store_id_download/unlock/buy/use). */
    public static TextView button(Fragment list, String packageName) {
        View row = row(list, packageName);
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
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            all.addAll(f.getChildFragmentManager().getFragments());
        }
        for (Fragment f : all) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
