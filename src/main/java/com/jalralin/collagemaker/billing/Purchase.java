/*
 * Filled in by IabHelper.verifiedPurchase after the signature check; only the state is readable
 * outside the package.
 */
package com.jalralin.collagemaker.billing;

/**
 * One owned (or pending) in-app item. purchaseState 0 means purchased.
 */
public final class Purchase {
    String itemType;
    String sku;
    int purchaseState;

    public int getPurchaseState() {
        return purchaseState;
    }
}
