/*
 * Sorts store items by their order field, smallest first, returning 1, 0 or -1. loadFontLocal uses
 * it for the full fonts list. compare never reads the stored manager.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.model.BaseStoreItem;

import java.util.Comparator;

    final class FontOrderComparator implements Comparator<BaseStoreItem> {
        final CloudStoreManager manager;

        FontOrderComparator(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final int compare(BaseStoreItem lhs, BaseStoreItem rhs) {
            if (lhs.order > rhs.order) {
                return 1;
            } else if (lhs.order == rhs.order) {
                return 0;
            } else {
                return -1;
            }
        }
    }
