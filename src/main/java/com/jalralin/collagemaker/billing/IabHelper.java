/*
 * Runs in-app billing as a small state machine around a bound service. startSetup must come first:
 * once the service connects and answers OK for in-app items, setupDone becomes true, and
 * checkSetupDone guards the later calls. A purchase is split between launchPurchaseFlow, which
 * stores the request code and listener, and handleActivityResult, which matches them and reports
 * the outcome. InventoryQueryTask reads owned purchases and SKU details on another thread, with
 * flagStartAsync and flagEndAsync allowing one async operation at a time. Purchases from either
 * path pass through verifiedPurchase before the app sees them.
 */
package com.jalralin.collagemaker.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.jalralin.baseutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing helper driven by IabManager: it binds Google Play's billing service
 * (com.android.vending.billing.InAppBillingService.BIND) and speaks its version 3 protocol. Where no
 * service answers the intent, setup finishes with "billing unavailable" (3). Every purchase the
 * service returns must carry a signature that verifies against the app's public key, or it is
 * refused.
 */
public final class IabHelper {
    /**
     * Every response code the helper produces or tests against comes from the constants below; the
     * service may return others, which pass through unchanged.
     */
    private static final String TAG = "IabHelper";
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final String UNAVAILABLE = "Billing service unavailable on device.";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    /**
     * Only gates the logDebug messages; LogUtils.log calls outside logDebug are always written.
     */
    boolean debugLog;
    /**
     * True only after isBillingSupported answered OK, so a failed setup leaves it false and
     * startSetup may be tried again.
     */
    boolean setupDone;
    ServiceConnection serviceConnection;
    Context context;
    /**
     * Null until onServiceConnected and set back to null when the service disconnects.
     */
    IInAppBillingService service;
    /**
     * Set only once a buy intent was obtained, and cleared when its result is handled.
     */
    PurchaseFinishedListener purchaseListener;
    // Name of the running async operation, null when none runs.
    private String asyncOperation;
    private final String base64PublicKey;
    // Request code of the purchase flow waiting for its activity result.
    private int requestCode;

    IabHelper(Context context, String base64PublicKey) {
        // The application context is kept rather than the one passed in, so an activity given here
        // is not held by the helper.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the billing service and asks whether it supports in-app items; the listener hears the
     * answer on the main thread.
     */
    void startSetup(final SetupFinishedListener listener) {
        // Only a setup that already succeeded blocks a new one.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Stays "unavailable" when no interface came from the binder or the support query
                // throws.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    logDebug("isBillingSupported failed: " + e);
                }
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                // Either result reaches the listener here; on success the message is "Setup
                // successful. (response: 0)".
                listener.onSetupFinished(new IabResult(response, setupDone ? "Setup successful." : UNAVAILABLE));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // setPackage limits the bind to that one package, so no other app can answer the intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When binding fails no connection callback follows, so the failure has to be reported
        // here or the listener would never hear.
        if (!context.bindService(bind, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE));
        }
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            LogUtils.log(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A second operation while one runs throws, naming both, instead of queueing.
     */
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
        // Cleared without checking which operation ran.
        asyncOperation = null;
    }

    /**
     * Asks the service for the SKU's buy intent and starts it for a result; an answer other than OK
     * goes to the listener at once. handleActivityResult finishes the flow.
     */
    void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            PurchaseFinishedListener listener, String extraData) throws RemoteException, IntentSender.SendIntentException {
        checkSetupDone("launchPurchaseFlow");
        // extraData goes to the service as the developer payload of the purchase; a
        // RemoteException reaches the caller.
        Bundle answer = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
        int response = answer.getInt(RESPONSE_CODE);
        // An answer other than OK ends the flow here: no request code or listener is stored, so no
        // activity result will be matched.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(response, "Unable to buy item " + sku + "."), null);
            return;
        }
        PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
        // Stored before the intent starts, so handleActivityResult can recognise its result.
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        // The fill-in intent is empty and all flag values are 0, so the intent sender runs as the
        // service built it.
        activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
    }

    /**
     * Finishes the purchase flow started with this request code: the purchase data and its
     * signature are read from the result, and only a purchase whose signature verifies is reported
     * as bought. Returns false for another request code.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Also false when no flow is waiting, e.g. when the same result is delivered twice after
        // the listener was cleared.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // Any result other than RESULT_OK counts as user canceled (1); RESULT_OK without data, or
        // without a code in it, counts as error (6); otherwise the service's own code is used.
        int response = resultCode != Activity.RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED
                : data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
        Purchase purchase = null;
        // Every failure code other than canceled, e.g. 3 or 6, gets the same "Purchase failed."
        // text.
        String message = response == BILLING_RESPONSE_RESULT_USER_CANCELED ? "User canceled." : "Purchase failed.";
        if (response == BILLING_RESPONSE_RESULT_OK) {
            purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            // A code of 0 whose signature fails to verify is reported as error 6 with no purchase.
            response = purchase == null ? BILLING_RESPONSE_RESULT_ERROR : response;
            message = purchase == null ? "Signature verification failed." : "Purchase successful.";
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before the call, so a listener that starts a new flow from its callback keeps
        // the listener it just set.
        purchaseListener = null;
        listener.onPurchaseFinished(new IabResult(response, message), purchase);
        return true;
    }

    /**
     * The purchase in the data (JSON), or null when the signature (base64) does not verify against
     * the public key with SHA1withRSA, or either is missing or malformed.
     */
    Purchase verifiedPurchase(String data, String signature) {
        try {
            // Verification covers the exact UTF-8 bytes of the data string, so any change to the
            // JSON text makes it fail.
            Signature check = Signature.getInstance("SHA1withRSA");
            // The key is decoded from base64 and rebuilt on every call; a malformed key ends in
            // the catch below and refuses the purchase.
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            check.update(data.getBytes("UTF-8"));
            if (!check.verify(Base64.decode(signature, Base64.DEFAULT))) {
                LogUtils.log(TAG, "Purchase refused: signature verification failed.");
                return null;
            }
            // The JSON is parsed only after the signature passed, so fields are never read from
            // unverified data.
            JSONObject json = new JSONObject(data);
            Purchase purchase = new Purchase();
            // Always "inapp", whatever item type the purchase flow was launched with.
            purchase.itemType = ITEM_TYPE_INAPP;
            // productId is required: getString throws when it is missing, which refuses the
            // purchase; a missing purchaseState becomes 0.
            purchase.sku = json.getString("productId");
            purchase.purchaseState = json.optInt("purchaseState");
            return purchase;
        } catch (Exception e) {
            LogUtils.log(TAG, "Purchase refused: " + e);
            return null;
        }
    }

    void logDebug(String message) {
        // Messages are dropped unless debugLog is set.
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
     * Reads the owned in-app purchases (those whose signature verifies) and the details of the
     * given SKUs on a worker thread, and posts the result to the handler.
     */
    static final class InventoryQueryTask implements Runnable {
        /**
         * The helper is used for verifiedPurchase, the package name and flagEndAsync.
         */
        private final IabHelper helper;
        private final IInAppBillingService service;
        private final List<String> skus;
        private final Handler handler;
        private final QueryInventoryListener listener;

        InventoryQueryTask(IabHelper helper, List<String> skus, Handler handler, QueryInventoryListener listener) {
            this.helper = helper;
            // The service reference is taken when the task is built, so a later disconnect does
            // not change what run uses.
            this.service = helper.service;
            this.skus = skus;
            this.handler = handler;
            this.listener = listener;
        }

        @Override
        public void run() {
            final Inventory inventory = new Inventory();
            int response;
            try {
                // SKU details are asked for only when reading purchases returned OK; otherwise the
                // first failing code is the result.
                response = queryPurchases(inventory);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    response = querySkuDetails(inventory);
                }
            } catch (RemoteException | JSONException e) {
                response = BILLING_RESPONSE_RESULT_ERROR;
            }
            final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                    ? "Inventory refresh successful." : "Error refreshing inventory.");
            // The flag is cleared on the worker thread before posting, so the listener can start
            // another async operation as soon as it runs.
            helper.flagEndAsync();
            // Without a listener nothing is posted, but the async flag is still cleared.
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(result, inventory);
                    }
                });
            }
        }

        /** The owned purchases, page by page (continuation token); response code of the service. */
        private int queryPurchases(Inventory inventory) throws RemoteException {
            String token = null;
            do {
                // The first page is asked with a null token; each later page uses the token the
                // previous answer returned.
                Bundle owned = service.getPurchases(API_VERSION, helper.context.getPackageName(), ITEM_TYPE_INAPP, token);
                // A failing page ends the query with its code; purchases already added from
                // earlier pages stay in the inventory.
                if (owned.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK) {
                    return owned.getInt(RESPONSE_CODE);
                }
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Data and signature lists are matched by index, so item i is verified with
                // signature i.
                for (int i = 0; i < data.size(); i++) {
                    Purchase purchase = helper.verifiedPurchase(data.get(i), signatures.get(i));
                    // A purchase whose signature fails is dropped without changing the response
                    // code.
                    if (purchase != null) {
                        inventory.addPurchase(purchase);
                    }
                }
                // No token in the answer means the last page was read.
                token = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (token != null);
            return BILLING_RESPONSE_RESULT_OK;
        }

        /** Details of the SKUs, asked 20 at a time (the most one request takes). */
        private int querySkuDetails(Inventory inventory) throws RemoteException, JSONException {
            // For 45 SKUs the requests cover 0–19, 20–39 and 40–44; with no SKUs there is no
            // request and the result is OK.
            for (int from = 0; from < skus.size(); from += 20) {
                Bundle query = new Bundle();
                // subList is a view, so it is copied into a new ArrayList, the type
                // putStringArrayList takes.
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(from, Math.min(from + 20, skus.size()))));
                Bundle details = service.getSkuDetails(API_VERSION, helper.context.getPackageName(), ITEM_TYPE_INAPP, query);
                if (details.getInt(RESPONSE_CODE) != BILLING_RESPONSE_RESULT_OK) {
                    return details.getInt(RESPONSE_CODE);
                }
                for (String json : details.getStringArrayList("DETAILS_LIST")) {
                    JSONObject item = new JSONObject(json);
                    SkuDetails sku = new SkuDetails();
                    sku.sku = item.getString("productId");
                    sku.price = item.getString("price");
                    // Entries are keyed by the productId the service returned, so a repeated id
                    // replaces the earlier entry.
                    inventory.skuMap.put(sku.sku, sku);
                }
            }
            return BILLING_RESPONSE_RESULT_OK;
        }
    }
}
