// Stand-in for Google Play's in-app billing service (version 3), which answers the intent
// com.android.vending.billing.InAppBillingService.BIND on a phone with Play; not here. It answers as
// the store does for a user who has paid nothing: billing is supported, nothing is owned, it lists
// no products (no SKU details), and its buy screen ends cancelled: the user did not pay. Only a
// test's own call to recordPurchase gives it a purchase, and that purchase carries no valid
// signature (there is no store key here), so the app refuses it.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {

    /** Purchase data (JSON) by SKU, recorded by tests only. */
    private static final Map<String, String> recorded = new LinkedHashMap<>();

    /** A test's own purchase of the SKU; its signature is empty, so it verifies against no key. */
    public static void recordPurchase(String sku) {
        recorded.put(sku, "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"test." + sku + "\"}");
    }

    public static void clearPurchases() {
        recorded.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                // Answers 0 for any API version, package and type; Play answers 3 (billing
                // unavailable) for a version or type it does not support.
                return 0;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                Bundle answer = answer();
                answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
                return answer;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
                Intent buy = new Intent(InAppBillingService.this, BuyScreen.class).putExtra("sku", sku);
                Bundle answer = answer();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, buy,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return answer;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                Bundle answer = answer();
                // Type and continuation token are ignored: a subscription query gets the same
                // recorded SKUs, and no INAPP_CONTINUATION_TOKEN is ever set, whereas Play filters
                // by type and pages long lists.
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(recorded.keySet()));
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(recorded.values()));
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST",
                        new ArrayList<>(Collections.nCopies(recorded.size(), "")));
                return answer;
            }
        };
    }

    /** Response 0: OK. */
    private static Bundle answer() {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        return answer;
    }

    /**
     * Play's purchase screen: for a SKU no test recorded, the user leaves without paying
     * (RESULT_CANCELED, response 1 "user canceled"); for a recorded one it returns that purchase.
     */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            String data = recorded.get(getIntent().getStringExtra("sku"));
            Intent result = new Intent().putExtra("RESPONSE_CODE", data == null ? 1 : 0);
            if (data != null) {
                result.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
            }
            setResult(data == null ? RESULT_CANCELED : RESULT_OK, result);
            finish();
        }
    }
}
