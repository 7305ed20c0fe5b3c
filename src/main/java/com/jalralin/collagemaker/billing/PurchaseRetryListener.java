/*
 * Retry button for the purchase-failed dialog, holding the Activity, sku and request code of the
 * failed attempt.
 */
package com.jalralin.collagemaker.billing;

import android.app.Activity;
import android.content.DialogInterface;

final class PurchaseRetryListener implements DialogInterface.OnClickListener {
    final IabManager iabManager;
    final Activity activity;
    final String sku;
    final int requestCode;

    PurchaseRetryListener(final IabManager iabManager, Activity activity, String sku,
            int responseRequestCode) {
        this.iabManager = iabManager;
        this.activity = activity;
        this.sku = sku;
        this.requestCode = responseRequestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Starts the whole purchase again with the same arguments; purchaseItem disposes the old
        // helper and sets up a new one first, so retries do not stack service bindings.
        this.iabManager.purchaseItem(this.activity, this.sku, this.requestCode);
    }
}
