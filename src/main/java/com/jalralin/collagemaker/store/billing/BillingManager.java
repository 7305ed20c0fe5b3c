/*
 * Wraps a Play Billing client: it builds the client with the given purchases listener, connects
 * asynchronously, and queues work until a connection succeeds. The constructor queues a first task
 * that checks subscription support and then queries inventory. Later work goes through
 * runWhenSetupFinished, which runs a task at once when the client is ready, or otherwise queues it
 * and starts a new connection. queryInventory merges subscription and in-app purchases and reports
 * them to the same listener that receives the client's purchase updates.
 */
package com.jalralin.collagemaker.store.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalralin.baseutils.utils.LogUtils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public final class BillingManager {
    /**
     * Cached support flag, set by the first successful setup; queryInventory checks it again only
     * while it is still false.
     */
    private boolean subscriptionsSupported = false;
    /**
     * Tasks waiting for an OK connection, run first-in first-out; every access locks on the list
     * itself because the connection callback can run on another thread.
     */
    private final LinkedList<Runnable> pendingSetupTasks = new LinkedList<>();
    private final PurchasesUpdatedListener inventoryListener;
    /**
     * Created lazily by the first consume call; it holds each token passed in, so a later call
     * with the same token is skipped.
     */
    private Set<String> pendingConsumeTokens;
    private BillingClient billingClient;
    /**
     * Stays -1 until the first setup callback, then holds the latest response code, whether it was
     * OK or not.
     */
    private int setupResponseCode = -1; // not set
    public BillingManager(Context context, PurchasesUpdatedListener inventoryListener) {
        LogUtils.info("BillingManager", "Creating Billing client.");
        this.inventoryListener = inventoryListener;
        // The same listener is used here for purchase updates and by queryInventory, so both paths
        // report to one place.
        billingClient = BillingClient.newBuilder(context).setListener(inventoryListener).build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        LogUtils.info("BillingManager", "Starting setup.");
        // This task runs only once a connection reports OK, so the support check and the inventory
        // query never run against an unready client.
        startSetup(new Runnable() {
            @Override
            public void run() {
                // Setup success. Query inventory.
                LogUtils.info("BillingManager", "Setup successful. Querying inventory.");
                subscriptionsSupported = areSubscriptionsSupported();
                queryInventory();
            }
        });
    }

    /**
     * The task is queued before connecting so that the callback finds it. If the response is not
     * OK, the task stays queued and runs after a later connection succeeds.
     */
    private void startSetup(Runnable onSetupFinished) {
        if (onSetupFinished != null) {
            synchronized (pendingSetupTasks) {
                pendingSetupTasks.add(onSetupFinished);
            }
        }

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(int setupResponseCode) {
                LogUtils.info("BillingManager", "Setup finished. Response code: " + setupResponseCode);

                if (setupResponseCode == BillingClient.BillingResponse.OK) {

                    // The billing client is ready.

                    // Execute any pending setup tasks.
                    synchronized (pendingSetupTasks) {
                        // Drains the queue while holding the lock, so a task that another thread
                        // adds during the loop waits and runs only after a later OK connection.
                        while (!pendingSetupTasks.isEmpty()) {
                            pendingSetupTasks.removeFirst().run();
                        }
                    }
                }


                BillingManager.this.setupResponseCode = setupResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * When the client is ready, the action runs synchronously on the caller's thread; otherwise it
     * waits for a new connection.
     */
    private void runWhenSetupFinished(Runnable action) {
        if (billingClient.isReady()) {
            action.run();
        } else {
            startSetup(action);
        }
    }

    /**
     * Only an OK response counts as supported; any other code is logged and treated as
     * unsupported.
     */
    private boolean areSubscriptionsSupported() {
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            LogUtils.e("BillingManager", "areSubscriptionsSupported() got an error response: "
                    + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * For example, calling consume twice with token "a" schedules one consumeAsync; the second
     * call returns early and its listener is never called.
     */
    public final void consume(final String token, final ConsumeResponseListener listener) {
        if (pendingConsumeTokens == null) pendingConsumeTokens = new HashSet<>();
        else if (pendingConsumeTokens.contains(token)) {
            LogUtils.log("BillingManager", "Token was already scheduled to be consumed - skipping...");
            return;
        }
        pendingConsumeTokens.add(token);

        runWhenSetupFinished(new Runnable() {
            public void run() {
                billingClient.consumeAsync(token, listener);
            }
        });
    }

    /**
     * Runs the subscription query only when subscriptions are supported, always runs the in-app
     * query, and passes the merged list to inventoryListener.
     */
    public final void queryInventory() {
        runWhenSetupFinished(new Runnable() {
            public void run() {
                Purchase.PurchasesResult subscriptionResult = null;
                long subsStartTime = System.currentTimeMillis();
                // Checks support again because the check at setup may have failed.
                if (!subscriptionsSupported) {
                    subscriptionsSupported = areSubscriptionsSupported();
                }

                if (!subscriptionsSupported) {
                    LogUtils.w("BillingManager", "The subscriptions unsupported");
                } else {
                    subscriptionResult = billingClient.queryPurchases("subs");
                    LogUtils.log("BillingManager", "Querying subscriptions elapsed time: "
                            + (System.currentTimeMillis() - subsStartTime) + "ms");
                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        LogUtils.log("BillingManager", "Querying subscriptions result code: "
                                + subscriptionResult.getResponseCode()
                                + " res: " + subscriptionResult.getPurchasesList().size());
                    } else LogUtils.w("BillingManager",
                            "Got an error response trying to query subscription purchases");
                }

                long inAppStartTime = System.currentTimeMillis();
                Purchase.PurchasesResult inResult = billingClient.queryPurchases("inapp");
                if ( inResult.getResponseCode()  == BillingClient.BillingResponse.OK) {
                    LogUtils.log("BillingManager", "getInAppPurchases success, response code:" + inResult.getResponseCode());
                } else {
                    LogUtils.e("BillingManager", "getInAppPurchases got an error response code: " + inResult.getResponseCode());
                }
                LogUtils.log("BillingManager", "Querying inapp purchases elapsed time: "
                        + (System.currentTimeMillis() - inAppStartTime) + "ms");

                // Subscriptions are merged only when their query ran and returned OK, so a failed
                // or skipped query adds nothing.
                if (subscriptionResult != null && subscriptionResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                    inResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                }

                // Notify the listener / callback
                if (inventoryListener != null) {
                    // The code passed on is the in-app query's code, so a failed subscription
                    // query does not show in it.
                    inventoryListener.onPurchasesUpdated(inResult.getResponseCode(), inResult.getPurchasesList());
                }
                LogUtils.info("BillingManager", "Query inventory was successful.");
            }
        });
    }
}
