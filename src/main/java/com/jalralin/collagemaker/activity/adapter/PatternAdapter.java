/*
 * Lists the background patterns of one category as square thumbnails, each labelled with a prefix
 * plus its 1-based number and outlined when selected. The constructor loads the patterns, takes
 * the thumbnail size from the first pattern and works out the initial selection. onBindViewHolder
 * then sizes each thumbnail view and asks the shared thumbnail cache to load the pattern's Uri
 * into it. setSelectedIndex moves the outline by refreshing all rows.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailCacheHolder;
import com.jalralin.collagemaker.activity.gallery.helper.ThumbnailLoader;
import com.jalralin.collagemaker.activity.widget.ImageBorderView;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.model.background.BackgroundItem;
import com.jalralin.collagemaker.model.background.PatternHandler;
import com.jalralin.collagemaker.model.background.ResourceFactory;
import com.jyuj.sacdf.R;

import java.util.ArrayList;
import java.util.List;

public final class PatternAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    private final String logTag = "PatternRecyclerAdapter";
    /**
     * -2 is WRAP_CONTENT. It is kept only when the category has no patterns, and then no row is
     * ever bound.
     */
    private int itemWidth = -2;
    private List<BackgroundItem> patterns = new ArrayList<>();
    private ThumbnailLoader imageLoader;
    /**
     * -1 matches no position, so no item is outlined unless the constructor finds one.
     */
    private int selectedIndex = -1;
    private String namePrefix = "";
    private Context context;

    public PatternAdapter(Context context, String category, Uri selectedUri, String namePrefix) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null result is replaced by an empty list, so getItemCount and binding never see null.
        patterns = PatternHandler.getPatterns(category);
        if (patterns == null) {
            patterns = new ArrayList<>();
        }
        if (patterns.size() > 0) {
            // All items are sized from the first pattern; the sizes of later patterns are not
            // read.
            itemWidth = patterns.get(0).getItemSize();
        }
        if (namePrefix != null) {
            this.namePrefix = namePrefix;
        }
        LogUtils.log(logTag, "mWidth = " + itemWidth);
        imageLoader = ThumbnailCacheHolder.getThumbCache();
        // category must be non-null here. For "G1" in any letter case, the selection comes from
        // the saved gradient position in preferences. For any other category it is the index of
        // selectedUri within patterns, as found by ResourceFactory.findIndex.
        if (category.equalsIgnoreCase("G1")) {
            selectedIndex = AppPreferences.getPatternGradientPosition(context);
        } else {
            selectedIndex = ResourceFactory.findIndex(selectedUri, patterns);
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.pattern_item_layout, parent, false);
        return new ViewHolder(itemView, (byte) 0);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        BackgroundItem item = patterns.get(position);
        vh.patternView.setBorderVisible(position == selectedIndex);
        vh.nameView.setTextColor(selectedIndex == position ? context.getResources().getColor(R.color.white_color) : context.getResources().getColor(R.color.text_color));
        // The label is namePrefix plus position + 1: with prefix "P", position 0 shows "P1", and a
        // null prefix was turned into "" by the constructor.
        vh.nameView.setText(namePrefix + (position + 1));
        // Width and height are both set to itemWidth, so every thumbnail is square. The loader
        // gets the same size, so the loaded image matches the view.
        ViewGroup.LayoutParams lp = vh.patternView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        vh.patternView.setLayoutParams(lp);
        // The tag exposes the pattern's Uri to click handlers that read the item view.
        vh.itemView.setTag(item.getUri());
        imageLoader.load(item.getUri().toString(), vh.patternView, itemWidth, itemWidth);
    }

    @Override
    public final int getItemCount() {
        return patterns.size();
    }

    private final class ViewHolder
            extends RecyclerView.ViewHolder {
        ImageBorderView patternView;
        TextView nameView;

        /**
         * Delegates to the private constructor; the byte argument is ignored.
         */
        ViewHolder(View itemView, byte b) {
            this(itemView);
        }

        private ViewHolder(View itemView) {
            super(itemView);
            patternView = (ImageBorderView) itemView.findViewById(R.id.pattern);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }

}
