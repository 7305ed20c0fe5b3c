/*
 * Marker subclass adding no fields, used as the sale-page entry type in StoreSection.
 */
package com.jalralin.collagemaker.store.model;

public final class StoreUnitItem extends BaseStoreItem {
}
