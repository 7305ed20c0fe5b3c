/*
 * Shows each billing Purchase as one item_purchase row whose text is the purchase's SKU.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.jyuj.sacdf.R;

public final class PurchaseAdapter extends a_2 {

    private Context context;

    public PurchaseAdapter(Context context){
        super(R.layout.item_purchase);
        this.context = context;
    }

    @Override
    protected void a(final b_2 helper, Object item) {
        String purchase = ((Purchase) item).getSku();
        TextView textView = (TextView) helper.c(R.id.purchasesTextView);
        textView.setText(purchase);
    }
}
