/*
 * List screen for billing purchases. onViewCreated sets up the adapter, creates the
 * ConsumePurchasesPresenter with this fragment as its view and starts a restore. The presenter
 * then drives the screen through showPurchases, setProgressVisible and showMessage. A row tap
 * passes only its position back to the presenter.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.chad.library.a.a.a_2;
import com.jalralin.collagemaker.activity.adapter.PurchaseAdapter;
import com.jalralin.collagemaker.presenter.billing.ConsumePurchasesPresenter;
import com.jalralin.collagemaker.view.billing.ConsumePurchasesView;

import java.util.List;

/**
 * The user's purchases, restored when the screen opens; a tap on one consumes it. The store opens
 * it on a long press of its restore button.
 */
public class ConsumePurchasesFragment extends CommonBaseFragment implements ConsumePurchasesView {
    /**
     * Filled by ConsumePurchasesFragment_ViewBinding and set to null again by its unbind.
     */
    RecyclerView purchasesList;
    ProgressBar progressBar;
    TextView messageText;
    private PurchaseAdapter adapter;
    private ConsumePurchasesPresenter presenter;

    @Override
    protected String getLogTag() {
        return "ConsumePurchasesFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PurchaseAdapter(context);
        adapter.setOnItemClickListener(new a_2.OnItemClickListener() {
            @Override
            public void onItemClick(a_2 a, View row, int position) {
                // The presenter is assigned further down. Rows, and so taps, appear only after it
                // restores purchases into the adapter.
                presenter.consumePurchase(position);
            }
        });
        purchasesList.setLayoutManager(new LinearLayoutManager(context));
        purchasesList.setAdapter(adapter);
        presenter = new ConsumePurchasesPresenter(this);
        presenter.restorePurchases();
    }

    @Override
    public void showPurchases(List<Purchase> list) {
        adapter.setNewData(list);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden progress bar takes no layout space.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(boolean isShowMessage, String message) {
        // The text is updated even when isShowMessage is false; only the visibility changes.
        messageText.setText(message);
        messageText.setVisibility(isShowMessage ? View.VISIBLE : View.GONE);
    }
}
