/*
 * Holds the icon ImageView and name TextView of one adjust_tool_item row, looked up once per
 * inflated view so that AdjustToolAdapter's binding can reuse them.
 */
package com.jalralin.collagemaker.filter.adjust;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jyuj.sacdf.R;

public final class AdjustToolViewHolder extends RecyclerView.ViewHolder {
    
    public ImageView icon;
    
    public TextView name;
    
    public AdjustToolViewHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.adjust_tool_icon);
        name = (TextView) itemView.findViewById(R.id.adjust_tool_name);
    }
}
