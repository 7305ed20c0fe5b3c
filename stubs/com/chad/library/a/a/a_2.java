// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served; names as the app calls them): binds each item through a(holder, item).
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends RecyclerView.Adapter<b_2> {

    protected final List<Object> data = new ArrayList<>();

    public a_2(byte unused) {
    }

    /** Binds one item (the library's convert). */
    protected abstract void a(b_2 helper, Object item);

    @Override
    public b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new b_2(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(b_2 holder, int position) {
        a(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
