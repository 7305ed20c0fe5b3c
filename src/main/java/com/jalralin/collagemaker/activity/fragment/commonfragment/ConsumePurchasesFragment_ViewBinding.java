/*
 * Connects layout views to ConsumePurchasesFragment through Butter Knife's Unbinder contract.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jyuj.sacdf.R;

/**
 * Binds the views of a ConsumePurchasesFragment (the list, the progress wheel, the message) to its
 * fields. Each instance binds once, and unbind may run only once.
 */
public class ConsumePurchasesFragment_ViewBinding implements Unbinder {
    private ConsumePurchasesFragment target;

    public ConsumePurchasesFragment_ViewBinding(ConsumePurchasesFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or has another type; the quoted string names the
        // field in that error.
        target.purchasesList = Utils.findRequiredViewAsType(source, R.id.purchasesRecyclerView, "field 'purchasesList'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.messageText = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageText'", TextView.class);
    }

    @Override
    public void unbind() {
        ConsumePurchasesFragment target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing the fields drops the fragment's references to the views of a destroyed layout.
        target.purchasesList = null;
        target.progressBar = null;
        target.messageText = null;
    }
}
