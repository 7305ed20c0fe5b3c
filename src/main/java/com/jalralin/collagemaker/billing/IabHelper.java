package com.jalralin.collagemaker.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.jalralin.baseutils.utils.LogUtils;

import java.util.List;

/**
 * In-app billing helper driven by IabManager. Its host is Google Play's billing service
 * (com.android.vending.billing.InAppBillingService.BIND), which is not part of this build: setup
 * always finishes with "billing unavailable" (3), as the helper reports a device without Play.
 * So every purchase ends in IabManager's "purchase failed" dialog, inventory queries fail, and
 * nothing is ever bought.
 */
public final class IabHelper {
    private static final String TAG = "IabHelper";
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final String UNAVAILABLE = "Billing service unavailable on device.";

    boolean debugLog;
    boolean setupDone;
    ServiceConnection serviceConnection;
    Context context;
    Object service;
    PurchaseFinishedListener purchaseListener;
    // Name of the running async operation, null when none runs.
    private String asyncOperation;

    /**
     * The public key would verify purchase signatures sent by the service; with no service there
     * is nothing to verify, so it is not kept.
     */
    IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    void startSetup(SetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        // No billing service to bind: report it unavailable.
        if (listener != null) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE));
        }
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            LogUtils.log(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void flagStartAsync(String operation) {
        if (asyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            PurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        if (listener != null) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE), null);
        }
    }

    /**
     * No purchase flow of this helper ever waits for an activity result.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    void logDebug(String message) {
        if (debugLog) {
            LogUtils.log(TAG, message);
        }
    }

    public interface SetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * Queries the given SKUs on a worker thread and posts the result to the handler. Without the
     * billing service the answer is "unavailable" with an empty inventory.
     */
    static final class InventoryQueryTask implements Runnable {
        private final IabHelper helper;
        private final Handler handler;
        private final QueryInventoryListener listener;

        InventoryQueryTask(IabHelper helper, List<String> skus, Handler handler, QueryInventoryListener listener) {
            this.helper = helper;
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void run() {
            final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE);
            final Inventory inventory = new Inventory();
            helper.flagEndAsync();
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }
    }
}
