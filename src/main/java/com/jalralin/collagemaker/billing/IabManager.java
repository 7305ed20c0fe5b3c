/*
 * Singleton that runs in-app billing through a short-lived IabHelper. startSetup binds a fresh
 * helper, queries inventory for the given skus on a background thread, and merges the results into
 * two long-lived Inventory objects before disposing the helper again. purchaseItem builds another
 * helper, launches the purchase flow, and relies on onActivityResult2 forwarding the Activity
 * result to that helper so the purchase callback fires. Both paths report to one settable
 * PurchaseListener first, then to every added listener; setup outcome goes to InitListener. Owning
 * the remove-ads sku sets a stored preference that shouldShowAds and later queries read.
 */
package com.jalralin.collagemaker.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.util.FirebaseAnalyticsHelper;
import com.jyuj.sacdf.R;

import java.util.LinkedList;
import java.util.List;

public final class IabManager {

    private static final String TAG = "IABManager";
    /**
     * Handed unchanged to every IabHelper created by startSetup and purchaseItem.
     */
    private static final String BASE64_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlKSAO2MVV78DgL05PxCi6MbC3HUrNrajFN5MlQTRyQVjBaZaSihqNGgxoxmcj3dXaxVL2crGtfkzjzewgOIbFzv+o4z10eisjgf8PeBK5+3PA3nvp7GGUZwfFdRb61rOnw6R6vdEgcn1EeSd48B0eGtsYxVLfsuyrPPKaxCfC8Y4n70hGDyJW1OEUxd+AToz3OSVcyAC9EmE0zPvFvxMmQcKkFRQ2T1VD7xEQBAxZ8N+9LEdO93U+ggtgZtciZM9TPYhvJiFAXyB+6YCaLFwF2yeTVrxVTJxwzl+D2ScsliiX7VUhydReUrg25aDxz4sE8FMzKkYgDQTZjizkrolowIDAQAB";
    /**
     * Sku whose owned purchase disables ads; checked after inventory queries, in shouldShowAds and
     * in the purchase callback.
     */
    private static final String TAG_REMOVE_ADS = "bodyeditor.removeads";
    /**
     * Created lazily by getInstance and kept for the process lifetime, together with its listeners
     * and inventories.
     */
    private static IabManager instance;
    /**
     * Non-null only between a setup call and the next disposeHelper; every entry point replaces
     * it, so at most one helper is bound at a time.
     */
    private IabHelper helper;
    /**
     * Application context from getInstance, so the singleton does not hold an Activity.
     */
    private Context appContext;
    /**
     * Created when the singleton is constructed, so posted runnables run on the Looper of the
     * thread that first called getInstance.
     */
    private Handler handler = new Handler();
    /**
     * Never shrinks; listeners added stay referenced and notified for the singleton's lifetime.
     */
    private LinkedList<IabManager.PurchaseListener> listeners;
    /**
     * Notified before the entries in listeners; a later setPurchaseListener call replaces it.
     */
    private IabManager.PurchaseListener purchaseListener;
    private InitListener initListener;

    /**
     * Sku details accumulated from every successful query; entries for a repeated sku are
     * overwritten, never cleared.
     */
    private Inventory inventory;
    /**
     * Owned purchases accumulated from queries and completed purchase flows; shouldShowAds reads
     * the remove-ads entry here.
     */
    private Inventory purchases;

    private IabManager(final Context appContext2) {
        this.inventory = new Inventory();
        this.purchases = new Inventory();
        // Handles the single result of an inventory query started by startSetup: applies
        // remove-ads, merges the maps, notifies listeners, then disposes the helper whatever the
        // outcome.
        this.inventoryListener = new IabHelper.QueryInventoryListener() {

            @Override
            public final void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
                LogUtils.info(TAG, "Query inventory finished.");
                LogUtils.info(TAG, "" + result.message);
                if (result.isSuccess()) {
                    LogUtils.info(TAG, "Query inventory was successful.");
                    // True only when the remove-ads sku is present with purchaseState 0; this
                    // flag, not a refresh status, is what listeners receive.
                    boolean needToCheckRemoveAds = false;
                    Purchase iapPurchase = inv.getPurchase(TAG_REMOVE_ADS);
                    if (iapPurchase != null && iapPurchase.purchaseState == 0) {
                        needToCheckRemoveAds = true;
                    }
                    LogUtils.info(TAG, "Query inventory finished isRemoveAds = " + needToCheckRemoveAds);
                    // Runs before the maps are merged, so the preference is set even if a listener
                    // reads state during its callback.
                    if (needToCheckRemoveAds) {
                        IabManager.this.removeAdsAndUnlockStickers();
                    }
                    Inventory details = IabManager.this.inventory;
                    // putAll merges rather than replaces, so skus from earlier queries survive a
                    // narrower later query.
                    if (inv != null && inv.skuMap != null) {
                        details.skuMap.putAll(inv.skuMap);
                    }
                    Inventory owned = IabManager.this.purchases;
                    if (inv != null && inv.purchaseMap != null) {
                        owned.purchaseMap.putAll(inv.purchaseMap);
                    }
                    // Listener order is fixed: the single purchaseListener first, then the list,
                    // skipping null entries.
                    if (IabManager.this.purchaseListener != null) {
                        IabManager.this.purchaseListener.onInventoryFinished(needToCheckRemoveAds);
                    }
                    if (IabManager.this.listeners != null) {
                        for (PurchaseListener listener : IabManager.this.listeners) {
                            if (listener != null) {
                                listener.onInventoryFinished(needToCheckRemoveAds);
                            }
                        }
                    }

                    LogUtils.info(TAG, "Initial inventory query finished; enabling main UI.");
                    // InitListener reports true only here, after a successful query; every failure
                    // path reports false.
                    if (IabManager.this.initListener != null) {
                        IabManager.this.initListener.onInitFinished(true);
                    }
                } else {
                    // On failure nothing is merged and no PurchaseListener is called; only
                    // InitListener learns of it.
                    LogUtils.info(TAG, "Failed to query inventory: " + result);
                    if (IabManager.this.initListener != null) {
                        IabManager.this.initListener.onInitFinished(false);
                    }
                }
                // Disposing after every query means a later purchase must build and set up its own
                // helper, which purchaseItem does.
                IabManager.this.disposeHelper();
            }

        };
        this.appContext = appContext2;
        this.listeners = new LinkedList<IabManager.PurchaseListener>();
    }

    /**
     * Applies remove-ads at most once: after the preference is set, repeated calls from the query
     * and purchase paths do nothing.
     */
    private void removeAdsAndUnlockStickers() {
        if (!AppPreferences.isRemoveAdsPurchased(this.appContext)) {
            LogUtils.info(TAG, "removeAdsAndUnlockStickers");
            // For every main store item, clears the flag and zeroes the timestamp stored under its
            // packageName; null items are skipped.
            for (BaseStoreItem item : CloudStoreManager.getInstance().getMainItems()) {
                if (item != null) {
                    AppPreferences.setFlag(CollageMakerApplication.getAppContext(),
                            item.packageName, false);
                    AppPreferences.setTimestamp(CollageMakerApplication.getAppContext(),
                            item.packageName, 0L);
                }
            }
            // Stored last, so a failure in the loop leaves the preference unset and the loop runs
            // again on the next call.
            AppPreferences.setRemoveAdsPurchased(this.appContext);
        }
    }

    public final void setPurchaseListener(IabManager.PurchaseListener purchaseListener2) {
        this.purchaseListener = purchaseListener2;
    }

    public final void setInitListener(InitListener l) {
        this.initListener = l;
    }

    /**
     * No duplicate check: adding the same listener twice makes it receive every callback twice.
     */
    public final void addPurchaseListener(IabManager.PurchaseListener purchaseListener2) {
        if (this.listeners != null) {
            this.listeners.add(purchaseListener2);
        }
    }

    /**
     * Not synchronized; the first caller's context is reduced to the application context, and
     * later contexts are ignored.
     */
    public static IabManager getInstance(final Context con) {
        if (instance == null) {
            instance = new IabManager(con.getApplicationContext());
        }

        return instance;
    }

    /**
     * Ads show unless the preference is set or purchases holds the remove-ads sku with
     * purchaseState 0; for example, no preference and no purchase entry gives true.
     */
    public final boolean shouldShowAds() {
        boolean shoudAds = false;
        if (!AppPreferences.isRemoveAdsPurchased(this.appContext)) {
            Purchase iapPurchase = this.purchases.getPurchase(TAG_REMOVE_ADS);
            if (iapPurchase == null || iapPurchase.purchaseState != 0) {
                shoudAds = true;
            }
        }
        return shoudAds;
    }

    public final Inventory getInventory() {
        return this.inventory;
    }

    public final Inventory getPurchases() {
        return this.purchases;
    }

    /**
     * Binds a new helper and, if setup succeeds with a non-empty sku list, queries inventory
     * asynchronously; InitListener receives exactly one result in every branch except when the
     * helper is gone before the query runs.
     */
    public final void startSetup(final List<String> skus) {
        LogUtils.info(TAG, System.currentTimeMillis() + " start setup");

        // Releases any earlier helper first so its service binding is not left behind when the
        // field is replaced.
        disposeHelper();
        this.helper = new IabHelper(this.appContext, BASE64_PUBLIC_KEY);
        this.helper.debugLog = true;
        this.helper.startSetup(new IabHelper.SetupFinishedListener() {

            @Override
            public final void onSetupFinished(final IabResult result) {
                LogUtils.info(TAG, "" + result.message);
                if (result.isSuccess()) {
                    LogUtils.info(TAG, "Setup successful. Querying inventory.");

                    // Null and empty lists are treated the same: no query runs and InitListener
                    // receives false.
                    if (skus == null || skus.size() == 0) {
                        LogUtils.info(TAG, "Query inventory was failure.");
                        if (IabManager.this.initListener != null) {
                            // initListener is checked again inside the runnable because
                            // setInitListener(null) may run before the post executes.
                            IabManager.this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    if (IabManager.this.initListener != null) {
                                        IabManager.this.initListener.onInitFinished(false);
                                    }
                                }
                            });
                        }
                    } else {
                        IabManager.this.handler.post(new Runnable() {

                            @Override
                            public final void run() {
                                // A dispose between posting and running leaves helper null; then
                                // the query is skipped and no callback fires.
                                if (IabManager.this.helper != null) {
                                    try {
                                        IabHelper helper = IabManager.this.helper;
                                        IabHelper.QueryInventoryListener querylistener =
                                                IabManager.this.inventoryListener;
                                        Handler handler = new Handler();
                                        // Throws if setup has not completed or another async
                                        // operation is flagged, which the catch below turns into a
                                        // false init result.
                                        helper.checkSetupDone("queryInventory");
                                        helper.flagStartAsync("refresh inventory");
                                        // The query runs on its own thread, with a Handler created
                                        // on this Looper and the shared inventoryListener for the
                                        // result.
                                        new Thread(new IabHelper.InventoryQueryTask(helper, skus, handler, querylistener)).start();
                                    } catch (Exception e) {
                                        // Dispose and report failure so a half-started helper is
                                        // not kept bound.
                                        e.printStackTrace();
                                        IabManager.this.disposeHelper();
                                        if (IabManager.this.initListener != null) {
                                            IabManager.this.initListener.onInitFinished(false);
                                        }
                                    }
                                }
                            }

                        });
                    }
                } else {
                    LogUtils.info(TAG, System.currentTimeMillis() + " setup failed");
                    // The failed helper is released before the result is posted to InitListener.
                    IabManager.this.disposeHelper();
                    if (IabManager.this.initListener != null) {
                        IabManager.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (IabManager.this.initListener != null) {
                                    IabManager.this.initListener.onInitFinished(false);
                                }
                            }
                        });
                    }
                }
            }

        });
    }

    /**
     * Each purchase starts with a fresh helper; a failed setup offers a retry dialog that calls
     * this method again.
     */
    public final void purchaseItem(final Activity activity, final String sku, final int requestCode) {
        FirebaseAnalyticsHelper.logSelectContent(activity, "Store_Pay", sku);
        // Drops any helper left from a query or an earlier purchase so only one service binding
        // exists.
        this.disposeHelper();
        this.helper = new IabHelper(this.appContext, BASE64_PUBLIC_KEY);
        this.helper.debugLog = true;
        this.helper.startSetup(new IabHelper.SetupFinishedListener() {

            @Override
            public final void onSetupFinished(final IabResult result) {
                LogUtils.info(TAG, "" + result.message);
                LogUtils.log("STORE_IAB", "purchaseItem setup : " + result.isSuccess());
                if (result.isSuccess()) {
                    LogUtils.info(TAG, "Setup successful. start purchase item.");

                    IabManager.this.launchPurchaseFlow(activity, sku, requestCode);
                } else {
                    LogUtils.info(TAG, "Setup failure. start retry.");
                    // Posted so the dialog is built on the handler's thread, using the caller's
                    // Activity.
                    IabManager.this.handler.post(new Runnable() {

                        @Override
                        public final void run() {
                            IabManager.this.showPurchaseFailedDialog(activity, sku, requestCode);
                        }

                    });
                }
            }

        });
    }

    /**
     * Starts the purchase on the handler thread; the result arrives only after the Activity passes
     * its result to onActivityResult2 while this helper is still set.
     */
    protected final void launchPurchaseFlow(final Activity activity, final String sku,
            final int requestCode) {
        LogUtils.info(TAG, "Launching purchase flow for item.");

        this.handler.post(new Runnable() {

            @Override
            public final void run() {
                if (IabManager.this.helper != null) {
                    try {
                        IabHelper helper = IabManager.this.helper;
                        helper.launchPurchaseFlow(activity, sku,
                                "inapp", requestCode, new IabHelper.PurchaseFinishedListener() {
                                    @Override
                                    public void onPurchaseFinished(final IabResult result,
                                            Purchase purchase) {
                                        LogUtils.info(TAG, "" + result.message);
                                        // If the helper was disposed before the result arrived,
                                        // the result is dropped: no analytics, no listeners, no
                                        // dialog.
                                        if (IabManager.this.helper != null) {
                                            FirebaseAnalyticsHelper.logSelectContent(activity, "Store_Pay",
                                                    result.isSuccess() ? "Success" : "Failed");
                                            LogUtils.log("STORE_IAB",
                                                    "onIabPurchaseFinished result : " + result.isSuccess());
                                            // Response code 7 on an unsuccessful result is handled
                                            // as an owned item: it is recorded and listeners are
                                            // told the purchase succeeded.
                                            if (!result.isSuccess() && result.response == 7) {
                                                if (TAG_REMOVE_ADS.equals(sku)) {
                                                    IabManager.this.removeAdsAndUnlockStickers();
                                                }
                                                // The helper is released before the purchase is
                                                // recorded, so onActivityResult2 returns false from
                                                // here on.
                                                IabManager.this.disposeHelper();
                                                // fall back to the known purchase or a locally built one
                                                if (purchase == null) {
                                                    // Example: sku "x" arrives with purchase null and no
                                                    // stored purchase, but inventory has SkuDetails for
                                                    // "x"; a Purchase with itemType "inapp" and
                                                    // purchaseState 0 is built and added to purchases.
                                                    purchase = IabManager.this.inventory.getPurchase(sku);
                                                    if (purchase == null
                                                            && IabManager.this.inventory.getSkuDetails(sku) != null) {
                                                        purchase = new Purchase();
                                                        purchase.itemType = "inapp";
                                                        purchase.sku = sku;
                                                        purchase.purchaseState = 0;
                                                    }
                                                }
                                                if (purchase != null) {
                                                    LogUtils.info(TAG,
                                                            "Purchased item state:"
                                                                    + purchase.purchaseState);
                                                    // Recording in purchases makes shouldShowAds see the
                                                    // remove-ads sku even before the preference is read.
                                                    IabManager.this.purchases.addPurchase(purchase);
                                                    if (IabManager.this.inventory.hasPurchase(
                                                            purchase.sku)) {
                                                        IabManager.this.inventory.erasePurchase(
                                                                purchase.sku);
                                                    }
                                                    // A second remove-ads call here does nothing when
                                                    // the one above already set the preference.
                                                    if (TAG_REMOVE_ADS.equals(sku)) {
                                                        IabManager.this.removeAdsAndUnlockStickers();
                                                    }
                                                }
                                                // Always reports success in this branch, even when
                                                // no Purchase could be found or built.
                                                if (IabManager.this.purchaseListener != null) {
                                                    IabManager.this.purchaseListener.onPurchaseFinished(sku, true);
                                                }
                                                if (IabManager.this.listeners != null) {
                                                    for (PurchaseListener listener : IabManager.this.listeners) {
                                                        if (listener != null) {
                                                            listener.onPurchaseFinished(sku, true);
                                                        }
                                                    }
                                                }
                                                // Uses the application context, so a window failure
                                                // is caught inside showPurchasedDialog.
                                                IabManager.this.showPurchasedDialog();
                                            } else {
                                                // Success records the purchase and disposes the
                                                // helper; failure keeps the helper until the
                                                // dialog's cancel or retry disposes it.
                                                if (result.isSuccess()) {
                                                    LogUtils.info(TAG, "Purchase success");
                                                    if (purchase != null) {
                                                        LogUtils.info(TAG,
                                                                "Purchased item state:"
                                                                        + purchase.purchaseState);
                                                        IabManager.this.purchases.addPurchase(purchase);
                                                        if (IabManager.this.inventory.hasPurchase(
                                                                purchase.sku)) {
                                                            IabManager.this.inventory.erasePurchase(
                                                                    purchase.sku);
                                                        }
                                                        if (TAG_REMOVE_ADS.equals(sku)) {
                                                            IabManager.this.removeAdsAndUnlockStickers();
                                                        }
                                                    }
                                                    IabManager.this.disposeHelper();
                                                } else {
                                                    LogUtils.info(TAG, "Purchase failure.");
                                                    LogUtils.info(TAG, "Error purchasing: "
                                                            + result);
                                                    // The retry button calls purchaseItem again, which
                                                    // builds a new helper.
                                                    IabManager.this.showPurchaseFailedDialog(activity, sku,
                                                            requestCode);
                                                }
                                                // Listeners receive the real outcome here, after the
                                                // dialog has been requested.
                                                if (IabManager.this.purchaseListener != null) {
                                                    IabManager.this.purchaseListener.onPurchaseFinished(sku, result.isSuccess());
                                                }
                                                if (IabManager.this.listeners != null) {
                                                    for (PurchaseListener listener : IabManager.this.listeners) {
                                                        if (listener != null) {
                                                            listener.onPurchaseFinished(sku, result.isSuccess());
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }

                                }, "");
                    } catch (Exception e) {
                        // Any exception starting the flow is logged and turned into the retry
                        // dialog; listeners are not notified.
                        e.printStackTrace();
                        LogUtils.info(TAG, "Purchase failure.");
                        LogUtils.log("STORE_IAB", "doPurchaseItem e : " + e.getLocalizedMessage());
                        IabManager.this.showPurchaseFailedDialog(activity, sku, requestCode);
                    }
                }
            }
        });
    }

    /**
     * Confirmation dialog whose buttons only close it; a BadTokenException during show is logged
     * and swallowed.
     */
    protected final void showPurchasedDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this.appContext);
            dialog.setTitle(R.string.message);
            dialog.setMessage(R.string.have_purchased);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            dialog.create();
            dialog.show();
        } catch (WindowManager.BadTokenException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true only when a live helper accepts the request code and result; when the helper
     * was already disposed the caller gets false and must handle the result itself.
     */
    public final boolean onActivityResult2(final int requestCode, final int resultCode,
            final Intent data) {
        LogUtils.info(TAG,
                "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        boolean result = false;
        if (this.helper != null && this.helper.handleActivityResult(requestCode, resultCode, data)) {
            LogUtils.info(TAG, "onActivityResult handled by IABUtil.");
            result = true;
        }
        return result;
    }

    /**
     * Manual teardown of the helper: marks setup undone, unbinds the service if a connection
     * exists, clears service fields, and always nulls the helper reference.
     */
    protected final void disposeHelper() {
        try {
            if (this.helper != null) {
                IabHelper disposing = this.helper;
                disposing.logDebug("Disposing.");
                // Cleared first so checkSetupDone fails if anything still holds this helper and
                // tries to use it.
                disposing.setupDone = false;
                if (disposing.serviceConnection != null) {
                    disposing.logDebug("Unbinding from service.");
                    if (disposing.context != null) {
                        try {
                            // unbindService throws IllegalArgumentException when the connection is
                            // not bound; that is caught so the fields below are still cleared.
                            disposing.context.unbindService(disposing.serviceConnection);
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    }
                    // These fields are cleared only when a service connection existed; otherwise
                    // they are left as they were.
                    disposing.serviceConnection = null;
                    disposing.service = null;
                    disposing.purchaseListener = null;
                }
                // Nulling the field makes queued runnables and purchase callbacks that check
                // helper skip their work.
                this.helper = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs an Activity context for the dialog; confirm retries through purchaseItem and cancel
     * disposes the helper, and any exception while showing is swallowed.
     */
    private void showPurchaseFailedDialog(Activity activity, String sku, int requestCode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.purchase_failed_tile);
            builder.setMessage(R.string.purchase_failed);
            builder.setPositiveButton(R.string.confirm,
                    new PurchaseRetryListener(this, activity, sku, requestCode));
            builder.setNegativeButton(R.string.cancel, new PurchaseCancelListener(this));
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the single purchaseListener and the listener list; both receive the same calls in
     * the same order.
     */
    public interface PurchaseListener {

        /**
         * The argument is true only when an owned remove-ads purchase with purchaseState 0 was
         * found, not whether data changed.
         */
        void onInventoryFinished(boolean refreshed);

        /**
         * Called with the requested sku and whether it is treated as purchased, including the
         * response 7 case.
         */
        void onPurchaseFinished(String iap, boolean success);

    }

    /**
     * Assigned in the constructor and reused for every inventory query.
     */
    private IabHelper.QueryInventoryListener inventoryListener;

    public interface InitListener {

        /**
         * Called once per startSetup with true only after a successful inventory query.
         */
        void onInitFinished(boolean success);
    }

}
