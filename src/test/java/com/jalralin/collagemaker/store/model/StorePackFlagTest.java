package com.jalralin.collagemaker.store.model;

import static org.junit.Assert.*;

import com.jalralin.collagemaker.store.CloudStoreManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lock flag a pack's JSON writes when the store list is read, and the lock check reading it back. */
@RunWith(RobolectricTestRunner.class)
public class StorePackFlagTest {

    static JSONObject pack(String id, int activeType) throws Exception {
        return new JSONObject().put("packageID", id).put("activeType", activeType);
    }

    @Test
    public void freePacksAreUnlockedAndPaidPacksStayLocked() throws Exception {
        StoreColorItem freeFilter = StoreColorItem.fromJson(pack("com.test.Sunny", 0));
        StoreColorItem paidFilter = StoreColorItem.fromJson(pack("com.test.Moody", 1));
        StoreFontItem freeFont = StoreFontItem.fromJson(pack("com.test.font.Serif", 0));
        StoreFontItem paidFont = StoreFontItem.fromJson(pack("com.test.font.Script", 2));
        assertTrue(CloudStoreManager.isUnlocked(freeFilter));
        assertTrue(CloudStoreManager.isUnlocked(freeFont));
        assertFalse(CloudStoreManager.isUnlocked(paidFilter));
        assertFalse(CloudStoreManager.isUnlocked(paidFont));
    }
}
