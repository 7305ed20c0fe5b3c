/*
 * Shared fields for the store item models; the subclass fromJson parsers each fill only the keys
 * their JSON carries, leaving the rest at Java defaults.
 */
package com.jalralin.collagemaker.store.model;

public abstract class BaseStoreItem {
    public String rawJson;

    public int type;

    public int count;
    public String packageUrl;
    public String packageId;
    public String packageName;
    public String iconUrl;
    public String unlockIconUrl;

    public int startVersion;
    public int activeType;

    public int order;

    public long timestamp;

    public boolean showInTab;
    public int orderInTab;
    public SalePage salePage;
}
