/*
 * A plain thread that reparses home.json and then sticker.json for the manager.
 * ensureStickersLoaded starts it when a sticker list is empty, and the results arrive later
 * through the handler.
 */
package com.jalralin.collagemaker.store;

    final class StoreDataLoadThread extends Thread {
        final CloudStoreManager manager;

        StoreDataLoadThread(CloudStoreManager cloudStoreManager) {
            super();
            this.manager = cloudStoreManager;
        }

        @Override
        public final void run() {
            CloudStoreManager.loadHomeBannerLocal(this.manager);
            CloudStoreManager.loadStickerLocal(this.manager);
        }
    }
