// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (not served; names as the app calls them).
package com.chad.library.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b_2 extends RecyclerView.ViewHolder {

    public b_2(View itemView) {
        super(itemView);
    }

    /** The library's getView(id). */
    public View c(int viewId) {
        return itemView.findViewById(viewId);
    }
}
