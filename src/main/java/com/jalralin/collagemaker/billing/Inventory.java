/*
 * Two maps keyed by SKU string, filled by the inventory query and read by SKU.
 */
package com.jalralin.collagemaker.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * SKU details and purchases known to the app, each keyed by SKU. Getters return null when absent.
 */
public final class Inventory {
    public Map<String, SkuDetails> skuMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        // Keyed by the purchase's sku; a second purchase of the same SKU replaces the first.
        purchaseMap.put(purchase.sku, purchase);
    }

    void erasePurchase(String sku) {
        // Removing an absent SKU does nothing.
        purchaseMap.remove(sku);
    }
}
