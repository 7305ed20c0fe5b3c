/*
 * Sorts the StoreBackgroundItem entries of visibleFonts by order rather than orderInTab, smallest
 * first. loadFontLocal applies it, so the visible fonts follow the same sequence as the full fonts
 * list. Ties keep config order.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.model.StoreBackgroundItem;

import java.util.Comparator;

    final class VisibleFontOrderComparator implements Comparator<StoreBackgroundItem> {
        final CloudStoreManager manager;

        VisibleFontOrderComparator(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final int compare(StoreBackgroundItem lhs, StoreBackgroundItem rhs) {
            if (lhs.order > rhs.order) {
                return 1;
            } else if (lhs.order == rhs.order) {
                return 0;
            } else {
                return -1;
            }
        }
    }
