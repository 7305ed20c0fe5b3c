/*
 * Gives a RecyclerView item clicks by putting one shared View.OnClickListener on its item views.
 * addTo returns the helper stored in the view's tag, or creates one; the constructor stores the
 * new helper there and watches children being attached. setOnItemClickListener covers the children
 * already attached, and the attach callback covers those added later. The shared listener maps a
 * clicked view back to its holder and adapter position.
 */
package com.jalralin.baseutils.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item click support for a RecyclerView: one helper per view (kept in a view tag) sets a click
 * listener on every attached item view.
 */
public final class RecyclerViewUtils {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Key for the view tag that holds the helper, so a second addTo on the same view finds the
     * same instance.
     */
    private static final int TAG_KEY = 0x7f7f0001;

    private final RecyclerView recyclerView;
    private OnItemClickListener listener;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                // The position is passed as is and can be RecyclerView.NO_POSITION while the
                // adapter is updating.
                listener.onItemClick(recyclerView, holder, holder.getAdapterPosition());
            }
        }
    };

    private RecyclerViewUtils(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(TAG_KEY, this);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (listener != null) {
                    // A view attached while no listener is set is left alone; a listener set later
                    // reaches it only through the loop in setOnItemClickListener, if the view is
                    // still attached then.
                    view.setOnClickListener(clickListener);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static RecyclerViewUtils addTo(RecyclerView recyclerView) {
        Object helper = recyclerView.getTag(TAG_KEY);
        return helper instanceof RecyclerViewUtils ? (RecyclerViewUtils) helper : new RecyclerViewUtils(recyclerView);
    }

    public RecyclerViewUtils setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // A null listener also removes the click listener from every attached child.
            recyclerView.getChildAt(i).setOnClickListener(listener != null ? clickListener : null);
        }
        return this;
    }
}
