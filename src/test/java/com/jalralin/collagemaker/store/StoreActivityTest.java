/*
 * Opens StoreActivity over a prepared store and drives its tabs, rows, detail page, buy, restore
 * and storage-permission flows through presses and dialog buttons. Most tests start from open();
 * those that need the billing service use openWithBilling(), and the storage tests build the
 * activity themselves after setUp(false), which leads to a storage request. Outcomes are read from
 * button ids and text, toasts, dialogs, pack flags, the billing manager, result intents, and files
 * under the save path. In the pack flags, true means the pack is still locked. Asynchronous steps
 * are awaited with waitFor or by idling the main looper.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.store.StoreTestSupport.button;
import static com.jalralin.collagemaker.store.StoreTestSupport.page;
import static com.jalralin.collagemaker.store.StoreTestSupport.row;
import static com.jalralin.collagemaker.activity.EditorRig.*;
import static com.jalralin.collagemaker.store.StoreTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.EditorRig;
import com.android.vending.billing.InAppBillingService;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ConsumePurchasesFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.StoragePermissionFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.billing.IabManager;
import com.jyuj.sacdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The store screen: tabs, the list from the local server, detail, download, buy, restore. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest extends EditorRig {

    private Application app;

    private StoreActivity open() throws Exception {
        // The store data is loaded after the activity is set up, so the tabs already exist when
        // the list arrives.
        app = StoreTestSupport.setUp(true);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreTestSupport.loadStore();
        return activity;
    }

    /** The store on a phone with Play: the billing stand-in answers, and the store's own queries are over. */
    private StoreActivity openWithBilling() throws Exception {
        // Billing is installed before the activity is opened, and the helper then waits until the
        // store's own billing queries have finished. Only then can the tests press buy or restore.
        StoreTestSupport.installBilling();
        StoreActivity activity = open();
        StoreTestSupport.waitForBilling();
        return activity;
    }

    /** The system's answer to the last storage request, delivered as the system does (which ends the request): denied. */
    private static void deny(Activity activity) {
        // Takes the permission request the activity started and answers it with a denial of
        // write-storage access, delivered as an activity result.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
    }

    private File saved(String path) {
        // Pack files are expected under the app's save path, for example
        // ".sticker/sticker_demo/sticker_1.png".
        return new File(AppPreferences.getSavePath(app), path);
    }

    /** One photo: five tabs; each row's button shows its pack's state (free, unlock by ad, paid). */
    @Test
    public void tabsShowTheServerListWithEachPacksState() throws Exception {
        StoreActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.store_viewpager);
        // Tabs in order: 0 tattoo, 1 filter, 2 sticker, 3 font, 4 background; the page lookups
        // below use these indexes.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Body", pager.getAdapter().getPageTitle(0));
        assertEquals("BG", pager.getAdapter().getPageTitle(4));

        StickerListFragment stickers = page(activity, 2, StickerListFragment.class);
        TextView free = button(stickers, "sticker_demo");
        // The button's id tells which action the row offers: download, unlock or buy.
        assertEquals(R.id.store_id_download, free.getId());
        assertEquals("Free", free.getText().toString());
        TextView paid = button(stickers, "sticker_paid");
        assertEquals(R.id.store_id_buy, paid.getId());
        assertEquals("$0.99", paid.getText().toString());

        TextView tattoo = button(page(activity, 0, TattooStoreFragment.class), "tattoo_demo");
        assertEquals(R.id.store_id_unlock, tattoo.getId());
        // The unlock button shows an icon to the left of its text.
        assertNotNull(tattoo.getCompoundDrawables()[0]);
        assertEquals(R.id.store_id_download,
                button(page(activity, 1, StoreFilterFragment.class), "filter_demo").getId());
        assertEquals(R.id.store_id_download,
                button(page(activity, 3, FontListFragment.class), "font_demo").getId());
        assertEquals(R.id.store_id_download,
                button(page(activity, 4, StoreBgFragment.class), "bg_demo").getId());

        // A paid pack the test itself marks as bought is offered as a download.
        AppPreferences.setFlag(app, "sticker_paid", false);
        // Clearing the flag marks the paid pack as owned. The page is fetched again and its list
        // rebound, because the row shows its old state until it is bound again.
        stickers = page(activity, 2, StickerListFragment.class);
        ((RecyclerView) stickers.getView().findViewById(R.id.recycleView)).getAdapter().notifyDataSetChanged();
        assertEquals(R.id.store_id_download, button(stickers, "sticker_paid").getId());
    }

    /** Row → detail page → free download → files on disk → Use returns the pack to the caller. */
    @Test
    public void detailDownloadsThePackAndUseReturnsIt() throws Exception {
        StoreActivity activity = open();
        StickerListFragment stickers = page(activity, 2, StickerListFragment.class);
        press(row(stickers, "sticker_demo"));
        StickerDetailFragment detail = (StickerDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StickerDetailFragment.class.getName());
        TextView status = detail.getView().findViewById(R.id.store_text);
        assertEquals("Free download", status.getText().toString());

        press(detail.getView().findViewById(R.id.store_id_download));
        // The download runs in the background. Once it finishes, the status turns from "Free
        // download" to "Use", and the files are checked only after that.
        waitFor(() -> "Use".equals(status.getText().toString()));
        assertTrue(saved(".sticker/sticker_demo/sticker_1.png").isFile());
        assertTrue(saved(".sticker/sticker_demo/sticker_2.png").isFile());
        assertTrue(saved(".sticker/sticker_demo/.icon.png").isFile());

        press(detail.getView().findViewById(R.id.store_id_use));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("sticker_demo", result.getStringExtra("STORE_AUTOSHOW_NAME"));
        // The pack's name and the type 0 come back to the caller in the result intent.
        assertEquals(0, result.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
    }

    /** A pack's page without storage access: Download, denied; Download, allowed after the explanation, denied for good → the settings dialog. */
    @Test
    public void detailDownloadDeniedForGoodOffersTheSettings() throws Exception {
        app = StoreTestSupport.setUp(false);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreTestSupport.loadStore();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        press(row(page(activity, 2, StickerListFragment.class), "sticker_demo"));
        // This is the download button on the detail page, not the one on the list row.
        View download = activity.getSupportFragmentManager().findFragmentByTag(StickerDetailFragment.class.getName())
                .getView().findViewById(R.id.store_id_download);
        press(download);
        deny(activity);

        // With a rationale due, the next press shows the explanation dialog instead of asking
        // directly.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        press(download);
        DialogFragment allow = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AllowStorageAccessFragment.class.getName());
        press(((android.support.v7.app.AlertDialog) allow.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The rationale is switched off before the second denial, so that denial counts as final.
        // The looper idle then lets the settings dialog fragment be added.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        deny(activity);
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(StoragePermissionFragment.class.getName()));
    }

    /** The Free buttons of the filter, font and background tabs each bring their pack to disk. */
    @Test
    public void rowButtonsDownloadFilterFontAndBackgroundPacks() throws Exception {
        StoreActivity activity = open();
        // All three downloads are started before waiting, so they run side by side.
        press(button(page(activity, 1, StoreFilterFragment.class), "filter_demo"));
        press(button(page(activity, 3, FontListFragment.class), "font_demo"));
        TextView bg = button(page(activity, 4, StoreBgFragment.class), "bg_demo");
        press(bg);
        // The background button is looked up again inside the wait, because its row is rebound
        // with a new id once the pack is on disk.
        waitFor(() -> saved(".filter/filter_demo/filter_demo1.png").isFile()
                && saved(".font/font_demo/DejaVuSansMono-Oblique.ttf").isFile()
                && saved(".bg/bg_demo/bg_1.png").isFile()
                && button(page(activity, 4, StoreBgFragment.class), "bg_demo").getId() == R.id.store_id_use);
        assertEquals("Use", button(page(activity, 4, StoreBgFragment.class), "bg_demo").getText().toString());
    }

    /** The unlock-by-ad pack downloads one second after the tap (the ad is asked when it is used). */
    @Test
    public void unlockDownloadsTheAdPackAfterASecond() throws Exception {
        StoreActivity activity = open();
        press(button(page(activity, 0, TattooStoreFragment.class), "tattoo_demo"));
        // Checked right after the tap, before the delayed download.
        assertNull(CloudStoreManager.getInstance().getItemPrice("tattoo_demo"));
        waitFor(() -> saved(".sticker/tattoo_demo/info.json").isFile());
        // After the download the pack's flag is still enabled.
        assertTrue(AppPreferences.isFlagEnabled(app, "tattoo_demo"));
    }

    /** Without a network the download shows the no-network message and fetches nothing. */
    @Test
    public void downloadWithoutNetworkShowsTheMessage() throws Exception {
        StoreActivity activity = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Setting no active network makes the download path report that no network is available.
        shadowOf(cm).setActiveNetworkInfo(null);
        press(button(page(activity, 2, StickerListFragment.class), "sticker_demo"));
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(CloudStoreManager.getInstance().getItemPrice("sticker_demo"));
        // No archive was fetched for the pack.
        assertFalse(saved(".sticker/sticker_demo/.zip").exists());
    }

    /** Buying the paid pack fails unpaid: the app's "purchase failed" dialog, retry fails again, the pack stays locked. */
    @Test
    public void buyFailsWithThePurchaseFailedDialog() throws Exception {
        StoreActivity activity = open();
        press(button(page(activity, 2, StickerListFragment.class), "sticker_paid"));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Purchase failed", shadowOf(failed).getTitle().toString());
        // The positive button retries, and the retry fails again: a new dialog replaces the first.
        press(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != failed);
        assertTrue(AppPreferences.isFlagEnabled(app, "sticker_paid"));
        // Nothing is recorded under the "bodyeditor." product id, and ads stay on, so no purchase
        // counted.
        assertNull(IabManager.getInstance(app).getPurchases().getPurchase("bodyeditor.sticker_paid"));
        assertTrue(IabManager.getInstance(app).shouldShowAds());
        assertFalse(saved(".sticker/sticker_paid/.zip").exists());
    }

    /** Through IabHelper and the billing service: the buy screen opens and ends unpaid, "Purchase failed". */
    @Test
    public void buyThroughTheBillingServiceEndsUnpaid() throws Exception {
        StoreActivity activity = openWithBilling();
        press(button(page(activity, 2, StickerListFragment.class), "sticker_paid"));
        // The helper drives the buy screen the press opened through to its result.
        StoreTestSupport.pay(activity);
        assertEquals("Purchase failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(AppPreferences.isFlagEnabled(app, "sticker_paid"));
    }

    /** A purchase the test itself records in the billing service fails its signature check: refused. */
    @Test
    public void recordedPurchaseIsRefusedForItsSignature() throws Exception {
        StoreActivity activity = openWithBilling();
        // The purchase is put into the billing service before buying, so the outcome depends on
        // the purchase being checked, not on whether one exists.
        InAppBillingService.recordPurchase("bodyeditor.sticker_paid");
        press(button(page(activity, 2, StickerListFragment.class), "sticker_paid"));
        StoreTestSupport.pay(activity);
        assertEquals("Purchase failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(AppPreferences.isFlagEnabled(app, "sticker_paid"));
        assertNull(IabManager.getInstance(app).getPurchases().getPurchase("bodyeditor.sticker_paid"));
        assertTrue(IabManager.getInstance(app).shouldShowAds());
    }

    /** With the billing service and nothing owned, restore succeeds and unlocks nothing. */
    @Test
    public void restoreWithNothingOwned() throws Exception {
        StoreActivity activity = openWithBilling();
        activity.findViewById(R.id.btn_restore).performClick();
        // The progress dialog is captured right after the click; the wait ends once it is
        // dismissed.
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Purchases restored", ShadowToast.getTextOfLatestToast());
        // Restore succeeded, yet the paid pack stays locked and ads stay on.
        assertTrue(AppPreferences.isFlagEnabled(app, "sticker_paid"));
        assertTrue(IabManager.getInstance(app).shouldShowAds());
    }

    /** A long press on restore opens the purchases screen: nothing bought, so no rows and its message. */
    @Test
    public void longPressOnRestoreOpensTheEmptyPurchasesScreen() throws Exception {
        StoreActivity activity = open();
        activity.findViewById(R.id.btn_restore).performLongClick();
        // Idling lets the fragment transaction commit, so the purchases screen can be found by
        // tag.
        ShadowLooper.idleMainLooper();
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(ConsumePurchasesFragment.class.getName());
        RecyclerView list = screen.getView().findViewById(R.id.purchasesRecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Purchases restored, but you did not purchase any products.", ShadowToast.getTextOfLatestToast());
    }

    /** Restore ends in "restore failed" (no billing service) and closes its progress dialog. */
    @Test
    public void restoreFailsWithoutBilling() throws Exception {
        StoreActivity activity = open();
        activity.findViewById(R.id.btn_restore).performClick();
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The progress dialog is already showing when the click returns. One looper idle is then
        // enough to deliver the failure and dismiss it.
        assertTrue(progress.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("Restore failed", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }

    /** No storage access: asked; denied; asked again after the explanation; denied again for good (never ask again) → the settings dialog → the app's settings page. */
    @Test
    public void storageDeniedTwiceLeadsToTheSettingsPage() throws Exception {
        app = StoreTestSupport.setUp(false);
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        StoreTestSupport.loadStore();
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        press(button(page(activity, 2, StickerListFragment.class), "sticker_demo"));
        // The first press asks the system for write-storage access directly, with no explanation
        // first.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(storage, request.requestedPermissions[0]);
        deny(activity);
        // The denial is remembered in the app's preferences.
        assertTrue(AppPreferences.isDeniedStorageAccess(app));

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        press(button(page(activity, 2, StickerListFragment.class), "sticker_demo"));
        DialogFragment allow = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(AllowStorageAccessFragment.class.getName());
        press(((android.support.v7.app.AlertDialog) allow.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // A new request object shows the positive button asked again.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != request);
        request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(storage, false);
        deny(activity);
        ShadowLooper.idleMainLooper();

        DialogFragment notice = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(StoragePermissionFragment.class.getName());
        // Older started activities are cleared so the next one read is the one this press starts.
        shadowOf(activity).clearNextStartedActivities();
        press(((android.support.v7.app.AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The pack's archive was never fetched along the whole path.
        assertFalse(saved(".sticker/sticker_demo/.zip").exists());
    }
}
