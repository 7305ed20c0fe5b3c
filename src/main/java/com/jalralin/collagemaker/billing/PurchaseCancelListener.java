/*
 * Cancel button for the purchase-failed dialog: closes it and releases the billing helper.
 */
package com.jalralin.collagemaker.billing;

import android.content.DialogInterface;

final class PurchaseCancelListener implements DialogInterface.OnClickListener {
    final IabManager iabManager;

    PurchaseCancelListener(final IabManager iabManager) {
        this.iabManager = iabManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The helper kept after a failed purchase is released here, so its service binding is not
        // left open.
        this.iabManager.disposeHelper();
    }
}
