/*
 * Screen contract for the restore and consume view, which ConsumePurchasesPresenter drives with
 * the purchase list, a progress state and a status message.
 */
package com.jalralin.collagemaker.view.billing;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.presenter.billing.ConsumePurchasesPresenter;

import java.util.List;

public interface ConsumePurchasesView extends BillingView<ConsumePurchasesPresenter> {
    /**
     * May receive null when the billing result carried no list.
     */
    void showPurchases(List<Purchase> list);

    void setProgressVisible(boolean visible);

    /**
     * The presenter passes false with an empty string to hide the message.
     */
    void showMessage(boolean isShowMessage, String message);
}
