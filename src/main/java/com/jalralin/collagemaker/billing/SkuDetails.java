/*
 * Filled from each product's productId and price fields by the inventory query; only the price is
 * readable outside the package.
 */
package com.jalralin.collagemaker.billing;

/**
 * Store listing of one SKU; the price is the formatted text shown on buy buttons.
 */
public final class SkuDetails {
    String sku;
    String price;

    public String getPrice() {
        return price;
    }
}
