/*
 * Sorts the StoreColorItem entries of visibleFilters by orderInTab, smallest first.
 * loadFilterLocal applies it after choosing the visible entries. Ties keep config order because
 * Collections.sort is stable. compare never reads the manager.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.model.StoreColorItem;

import java.util.Comparator;

    final class VisibleFilterOrderComparator implements Comparator<StoreColorItem> {
        final CloudStoreManager manager;

        VisibleFilterOrderComparator(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final int compare(StoreColorItem lhs, StoreColorItem rhs) {
            if (lhs.orderInTab > rhs.orderInTab) {
                return 1;
            } else if (lhs.orderInTab == rhs.orderInTab) {
                return 0;
            } else {
                return -1;
            }
        }
    }
