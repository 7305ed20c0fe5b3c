/*
 * Shows a list of AdjustToolItem entries as rows inflated from adjust_tool_item, each with an icon
 * and a name. The selected row gets the color_8365ff text colour and a tint of rgb(131,101,255),
 * which is hex 8365FF; all other rows get the text_color resource and a grey tint.
 * setSelectedIndex rebinds only the old and new rows. setItems only stores the list and does not
 * tell the view to refresh.
 */
package com.jalralin.collagemaker.filter.adjust;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.List;

public final class AdjustToolAdapter
        extends RecyclerView.Adapter {

    private Context context;
    
    /**
     * Index selected before the last change; it is used only inside setSelectedIndex.
     */
    private int previousIndex = -1;
    /**
     * Defaults to 0, so the first row is highlighted before any selection is made.
     */
    private int selectedIndex;
    
    private List<AdjustToolItem> items;
    
    public AdjustToolAdapter(Context context) {
        this.context = context;
    }
    
    public final void setItems(List<AdjustToolItem> items) {
        this.items = items;
    }

    public final void setSelectedIndex(int index) {
        // Moving from 0 to 3 rebinds rows 0 and 3; passing the current index does nothing.
        if (index != this.selectedIndex) {
            previousIndex = this.selectedIndex;
            this.selectedIndex = index;
            notifyItemChanged(previousIndex);
            notifyItemChanged(this.selectedIndex);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, 
                                                               int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.adjust_tool_item, parent, false);
        return new AdjustToolViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, 
                                   int position) {
        AdjustToolViewHolder adjustToolViewHolder = (AdjustToolViewHolder) holder;
        AdjustToolItem adjustToolItem = items.get(position);
        
        int icon = adjustToolItem.getIconRes();
        int text = adjustToolItem.getNameRes();
        adjustToolViewHolder.icon.setImageResource(icon);
        adjustToolViewHolder.name.setText(adjustToolViewHolder.name.getContext()
                .getString(text));
        
        UiUtils.setCapitalizedText(adjustToolViewHolder.name,
                adjustToolViewHolder.name.getContext());
        
        adjustToolViewHolder.name.setTextColor(context.getResources().getColor(
                (selectedIndex == position) ? R.color.color_8365ff
                        : R.color.text_color));
        
        adjustToolViewHolder.icon.setColorFilter((selectedIndex == position) ? Color.rgb(131, 101, 255) : Color.rgb(121, 121, 121));
    }

    @Override
    public final int getItemCount() {
        // A null or empty list gives 0 rows, so onBindViewHolder never reads items before setItems
        // is called.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }
}
