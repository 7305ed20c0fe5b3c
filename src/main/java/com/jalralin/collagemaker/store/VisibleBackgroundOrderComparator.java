/*
 * Sorts the StoreFontItem entries of visibleBackgrounds by orderInTab, smallest first. loadBgLocal
 * applies it after choosing the visible entries. Ties keep config order because Collections.sort
 * is stable. compare never reads the manager.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.model.StoreFontItem;

import java.util.Comparator;

    final class VisibleBackgroundOrderComparator implements Comparator<StoreFontItem> {
        final CloudStoreManager manager;

        VisibleBackgroundOrderComparator(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final int compare(StoreFontItem lhs, StoreFontItem rhs) {
            if (lhs.orderInTab > rhs.orderInTab) {
                return 1;
            } else if (lhs.orderInTab == rhs.orderInTab) {
                return 0;
            } else {
                return -1;
            }
        }
    }
