/*
 * Turns taps on a RecyclerView into item callbacks. The constructor builds a gesture detector and
 * adds itself as an item touch listener. Every touch event then passes through
 * onInterceptTouchEvent, which asks the detector whether the event completes a single tap. A
 * confirmed tap is mapped to the child view under it, that view's holder and its adapter position,
 * and these go to the subclass's onItemClick.
 */
package com.jalralin.baseutils.utils;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Registers itself on the RecyclerView given to the constructor and reports single taps on an
 * item with its view holder and adapter position.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetectorCompat gestureDetector;

    public RecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returning true makes the detector's onTouchEvent report true for the up
                        // event that ends a single tap.
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(this);
    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector.onTouchEvent(e)) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                int position = holder.getAdapterPosition();
                // The position is NO_POSITION while the item is removed or an adapter update is
                // pending, and such taps are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemClick(holder, position);
                }
            }
        }
        // Never intercepting keeps scrolling and the children's own clicks working, so the empty
        // onTouchEvent below is never given a stream.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
