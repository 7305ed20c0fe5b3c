// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served; names as the app calls them): rows from the layout it is given, each item bound through a(holder, item), row taps reported.
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 extends RecyclerView.Adapter<b_2> {

    protected final List<Object> data = new ArrayList<>();
    private final int layoutResId;
    private OnItemClickListener onItemClickListener;

    /** Each row is inflated from this layout. */
    public a_2(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** The library's setNewData: shows these items (none for null). */
    public void setNewData(List<?> items) {
        data.clear();
        if (items != null) {
            // Copies the items, while the library's setNewData keeps the caller's list itself (or
            // an empty one for null).
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Binds one item (the library's convert). */
    protected abstract void a(b_2 helper, Object item);

    @Override
    public b_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return new b_2(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final b_2 holder, int position) {
        a(holder, data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Passes the raw position, while the library first subtracts its header count,
                    // which this stub lacks.
                    onItemClickListener.onItemClick(a_2.this, view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** A tap on the row at this position. */
    public interface OnItemClickListener {
        void onItemClick(a_2 adapter, View view, int position);
    }
}
