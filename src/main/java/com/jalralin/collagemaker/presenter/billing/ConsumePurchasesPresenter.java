/*
 * Presenter for the restore and consume screen, built on BillingManager. restorePurchases checks
 * the network and queries the inventory, whose result arrives in onPurchasesUpdated and is kept as
 * the current list. consumePurchase sends the token of one listed purchase. onConsumeResponse then
 * sets the store flag for each matching SKU, recomputes the subscribed state and queries again, so
 * the list refreshes through the same path.
 */
package com.jalralin.collagemaker.presenter.billing;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.StringUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.mvp.base.BasePresenter;
import com.jalralin.collagemaker.view.billing.ConsumePurchasesView;
import com.jalralin.collagemaker.store.billing.BillingManager;
import com.jalralin.collagemaker.store.billing.IabPreferences;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jyuj.sacdf.R;

import java.util.List;

/**
 * Lists restored purchases and consumes one on request. The two listener methods below
 * receive the restore result and the consume result.
 */
public final class ConsumePurchasesPresenter extends
        BasePresenter<ConsumePurchasesView> implements PurchasesUpdatedListener, ConsumeResponseListener {

    private BillingManager billingManager;

    /**
     * Holds the last list passed to onPurchasesUpdated. It is null until the first result and may stay
     * null after one.
     */
    private List<Purchase> purchaseList;

    public ConsumePurchasesPresenter(ConsumePurchasesView consumePurchasesView) {
        attachView(consumePurchasesView);

        // The view is attached before the manager is created with this presenter as its listener,
        // so callbacks always find a view.
        billingManager = new BillingManager(context, this);
    }

    @Override
    public String getPresenterName() {
        return "ConsumePurchasesPresenter";
    }

    /**
     * Ignores a list not yet loaded and out-of-range positions. The token sent is the purchase
     * token, which onConsumeResponse matches against.
     */
    public void consumePurchase(int position) {
        if (purchaseList != null && position >= 0 && position < purchaseList.size()) {
            Purchase purchase = purchaseList.get(position);
            if (purchase != null) {
                view.showMessage(true, "Consume your purchases...");
                billingManager.consume(purchase.getPurchaseToken(), this);
            }
        }
    }

    public void restorePurchases() {
        // Without a network a toast is shown and no query starts.
        if (!com.jalralin.baseutils.utils.NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        view.showMessage(true, StringUtils.normalize(
                String.format("%s ...", context.getResources().getString(R.string.restore))));
        billingManager.queryInventory();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        LogUtils.log(getPresenterName(), "responseCode=" + responseCode + ", purchases=" + purchases);
        // The list is replaced even when the response code reports failure.
        purchaseList = purchases;
        // Code 0 is the billing library's OK response. An empty or null list still gets the
        // success toast, with a note that nothing was bought.
        if (responseCode == 0) {
            if (purchases != null && purchases.size() > 0) {
                Toast.makeText(context, R.string.restore_success, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, String.format("%s, %s",
                        context.getResources().getString(R.string.restore_success),
                        "but you did not purchase any products."), Toast.LENGTH_SHORT).show();
            }
        }
        view.showPurchases(purchases);
        view.showMessage(false, "");
        // Progress is shown only for a non-null empty list. For example, null gives false, an
        // empty list gives true and one purchase gives false.
        view.setProgressVisible(purchases == null || purchases.size() > 0 ? false : true);
    }

    @Override
    public void onConsumeResponse(int responseCode, String purchaseToken) {
        if (purchaseList != null && responseCode == 0) {
            // Every purchase whose token matches is flagged as owned under the file name derived
            // from its SKU.
            for (Purchase purchase : purchaseList) {
                if (TextUtils.equals(purchaseToken, purchase.getPurchaseToken())) {
                    AppPreferences.setFlag(context,
                            StoreItemHelper.getFileName(purchase.getSku()), true);
                    LogUtils.log(getPresenterName(), "responseCode=" + responseCode +
                            ", sku=" + purchase.getSku());
                }
            }
        }
        // The subscribed state is recomputed before the inventory is queried again.
        restoreRunnable.run();
        billingManager.queryInventory();
    }

    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            // The stored keys are checked in order and the checks stop at the first true one.
            // Subscribed is set to true if any of the three is owned, and to false otherwise.
            boolean isBought = IabPreferences.getPreferences(context)
                    .getBoolean("com.jalralin.instashot.pro.permanent",
                            false);
            if (!isBought) {
                isBought = IabPreferences.getPreferences(context)
                        .getBoolean("com.jalralin.instashot.vip.monthly",
                                false);
                if (!isBought) {
                    isBought = IabPreferences.getPreferences(context)
                            .getBoolean("com.jalralin.instashot.vip.yearly",
                                    false);
                }
            }

            if (!isBought) {
                IabPreferences.setSubscribed(context, false);
            } else {
                IabPreferences.setSubscribed(context, true);
            }
        }
    };
}
