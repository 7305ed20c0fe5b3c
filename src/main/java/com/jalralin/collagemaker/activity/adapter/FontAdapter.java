/*
 * Lists fonts as text rows, each drawn in its own typeface, and highlights the selected row. The
 * font list is static and shared: the bundled defaults followed by the visible store fonts,
 * rebuilt from both on construction and on refresh. Selection can be set by index or by matching a
 * file name against entry urls. getFont lets other code read an entry by index without an adapter
 * instance.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.collagemaker.model.resource.ResourceEntry;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.model.BaseStoreItem;
import com.jalralin.collagemaker.store.model.StoreBackgroundItem;
import com.jalralin.collagemaker.store.model.StoreButtonText;
import com.jalralin.collagemaker.util.StoreItemHelper;
import com.jyuj.sacdf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static and shared, so constructing another adapter or calling refresh rebuilds the list that
     * every adapter and getFont caller reads.
     */
    private static List<ResourceEntry> fontList = new ArrayList();
    /**
     * Bundled fonts always come first and in this order, so their indices stay the same whatever
     * store fonts are added.
     */
    private static final List<ResourceEntry> defaultFonts = new ArrayList();
    private int selectedIndex = 0;
    private Context context;

    static {
        defaultFonts.add(new ResourceEntry("Roboto-Medium", "Roboto-Medium.ttf"));
        defaultFonts.add(new ResourceEntry("PermanentMarker", "PermanentMarker.ttf"));
        defaultFonts.add(new ResourceEntry("BEBAS", "BEBAS.ttf"));
        defaultFonts.add(new ResourceEntry("Aileron", "Aileron.otf"));
        defaultFonts.add(new ResourceEntry("Roboto-Thin", "Roboto-Thin.ttf"));
        defaultFonts.add(new ResourceEntry("CaviarDreams", "CaviarDreams.ttf"));
        defaultFonts.add(new ResourceEntry("Aleo", "Aleo-Regular.otf"));
        defaultFonts.add(new ResourceEntry("AmaticSC", "AmaticSC-Regular.ttf"));
        defaultFonts.add(new ResourceEntry("Daniel", "danielbd.ttf"));
        defaultFonts.add(new ResourceEntry("SEASRN", "SEASRN.ttf"));
        defaultFonts.add(new ResourceEntry("AlexBrush", "AlexBrush-Regular.ttf"));
        defaultFonts.add(new ResourceEntry("PUSAB", "PUSAB.otf"));
        defaultFonts.add(new ResourceEntry("Lobster", "Lobster_1.3.otf"));
        defaultFonts.add(new ResourceEntry("Blackout-2am", "Blackout-2am.ttf"));
        defaultFonts.add(new ResourceEntry("Blackout-Midnight", "Blackout-Midnight.ttf"));
        defaultFonts.add(new ResourceEntry("Roboto-Regular", "Roboto-Regular.ttf"));
        defaultFonts.add(new ResourceEntry("RobotoCondensed", "RobotoCondensed-Regular.ttf"));
        defaultFonts.add(new ResourceEntry("Avenir Heavy", "Avenir Heavy.otf"));
    }

    public FontAdapter(Context context){
        this.context = context;
        loadFonts();
    }

    private static void loadFonts() {
        fontList.clear();
        fontList.addAll(defaultFonts);
        // Store fonts are appended after the defaults, with the localized title as the display
        // name, the material path as the font location, and the package, unlock icon URL and
        // active type.
        for (StoreBackgroundItem item : CloudStoreManager.getInstance().getVisibleFonts()) {
            StoreButtonText buttonText = StoreItemHelper.getLocalizedMaterial((BaseStoreItem) item);
            fontList.add(new ResourceEntry(buttonText.title, StoreItemHelper.getMaterialPath(item), item.packageName, item.unlockIconUrl, item.activeType));
        }
    }

    public final void refresh() {
        loadFonts();
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return fontList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        TextView textView = new TextView(this.context);
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.bg_common_rectangle_item);
        return new FontViewHolder(textView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResourceEntry entry = (ResourceEntry) fontList.get(position);
        FontViewHolder viewHolder = (FontViewHolder) holder;
        viewHolder.textView.setText(entry.name);
        viewHolder.textView.setGravity(17);
        Typeface typeface = FontUtils.getTypeface(this.context, entry.url);
        // A font that fails to load hides its row instead of showing a fallback typeface, though
        // the row still counts in getItemCount.
        if (typeface != null) {
            viewHolder.textView.setTypeface(typeface);
            viewHolder.textView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setVisibility(View.GONE);
        }
        if (this.selectedIndex == position) {
            viewHolder.textView.setTextColor(this.context.getResources().getColor(R.color.color_8365ff));
        } else {
            viewHolder.textView.setTextColor(this.context.getResources().getColor(R.color.white_color));
        }
        viewHolder.textView.setBackgroundResource(R.drawable.bg_common_rectangle_item);
        viewHolder.textView.setTextSize(24.0f);
        // Width -1 is MATCH_PARENT, so each row spans the list width at a fixed 47dp height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, DimensionUtils.dpToPx(this.context, 47.0f));
        viewHolder.textView.setLayoutParams(layoutParams);
    }

    /**
     * Redraws every row so both the old and the new highlighted rows update.
     */
    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Selects the first entry whose url ends with the given name, after cutting a full path down
     * to its last segment; e.g. a path ending in /fonts/Lobster_1.3.otf matches the Lobster entry.
     * If nothing matches, the selection and rows stay as they were.
     */
    public final void selectFontByFile(String filePath) {
        int pos;
        if (filePath.contains(File.separator)) {
            // keep only the file name of a full path
            if (TextUtils.isEmpty(filePath)) {
                filePath = null;
            } else {
                int lastIndexOf = filePath.lastIndexOf(File.separatorChar);
                // Only a separator after index 0 triggers the cut; a string whose only separator
                // is its first character is left whole.
                if (lastIndexOf > 0) {
                    lastIndexOf++;
                    filePath = filePath.substring(lastIndexOf);
                }
            }
        }
        for (pos = 0; pos < fontList.size(); pos++) {
            if (((ResourceEntry) fontList.get(pos)).url.endsWith(filePath)) {
                this.selectedIndex = pos;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public static ResourceEntry getFont(int index) {
        // Indices past the end clamp to the last entry; e.g. index 30 with 20 fonts returns entry
        // 19.
        return (ResourceEntry) fontList.get(Math.min(index, fontList.size() - 1));
    }

    static final class FontViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public FontViewHolder(TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }
}
