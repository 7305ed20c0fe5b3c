/*
 * Sorts StickerItem entries by orderInTab, smallest first. loadStickerLocal sorts the visible
 * sticker list with it before posting. Equal values return 0, and Collections.sort is stable, so
 * tied items keep their config order. The manager field is never read.
 */
package com.jalralin.collagemaker.store;

import com.jalralin.collagemaker.store.model.StickerItem;

import java.util.Comparator;

    final class StickerOrderComparator implements Comparator<StickerItem> {
        final CloudStoreManager manager;

        StickerOrderComparator(CloudStoreManager cloudStoreManager) {
            this.manager = cloudStoreManager;
        }

        @Override
        public final int compare(StickerItem lhs, StickerItem rhs) {
            if (lhs.orderInTab > rhs.orderInTab) {
                return 1;
            } else if (lhs.orderInTab == rhs.orderInTab) {
                return 0;
            } else {
                return -1;
            }
        }
    }
