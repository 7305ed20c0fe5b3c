/*
 * Builds a fixed set of eight share targets, each an ItemInfo of index, icon, label and package
 * name. The targets either keep their natural width or shrink so that a whole number of items plus
 * half of one fill the screen. Each holder records the item's index through setSharePosition so
 * click code can tell targets apart. setEnabled refreshes all rows to enable or disable them
 * together.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public final class ShareAdapter extends RecyclerView.Adapter {
    private ArrayList<ItemInfo> items;
    private boolean enabled = true;
    private Context context;
    private int thumbWidth;

    public ShareAdapter(Context context) {
        this.context = context;
        this.thumbWidth = DimensionUtils.dpToPx(context, 80.0f);

        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        Resources resources = context.getResources();
        // The save and email entries carry an empty package name; the others carry the Android
        // package name of the target app.
        items.add(new ItemInfo(0, R.drawable.icon_share, resources.getString(R.string.results_page_share_other), "other"));
        items.add(new ItemInfo(1, R.drawable.icon_sharesave, resources.getString(R.string.save), ""));
        items.add(new ItemInfo(2, R.drawable.icon_instagram, resources.getString(R.string.results_page_share_instagram), "com.instagram.android"));
        items.add(new ItemInfo(3, R.drawable.icon_whatsapp, resources.getString(R.string.results_page_share_whatsapp), "com.whatsapp"));
        items.add(new ItemInfo(4, R.drawable.icon_facebook, resources.getString(R.string.results_page_share_facebook), "com.facebook.katana"));
        items.add(new ItemInfo(5, R.drawable.icon_messanger, resources.getString(R.string.results_page_share_messenger), "com.facebook.orca"));
        items.add(new ItemInfo(6, R.drawable.icon_twitter, resources.getString(R.string.results_page_share_twitter), "com.twitter.android"));
        items.add(new ItemInfo(7, R.drawable.icon_email, resources.getString(R.string.results_page_share_email), ""));
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.result_page_grid_layout, parent, false));
    }

    @Override
    public final long getItemId(int position) {
        // Uses the item's index as its id, and returns -1 only if items is null.
        return items == null ? -1 : items.get(position).getIndex();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ItemInfo item = items.get(position);
        // Stores the item's index, not the adapter position; with this list the two coincide.
        viewHolder.setSharePosition(item.getIndex());
        viewHolder.imageView.setImageResource(item.getType());
        viewHolder.textView.setText(item.getName());
        UiUtils.setCapitalizedText(viewHolder.textView, context);
        UiUtils.setRobotoRegularTypeface(context, viewHolder.textView);
        // Applies the adapter-wide enabled flag to every row at each bind.
        viewHolder.itemView.setEnabled(enabled);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        int margins = DimensionUtils.dpToPx(context, 0.0f);
        int width = thumbWidth;
        int itemCount = getItemCount();
        int screenWidth = DimensionUtils.getScreenWidth(context) - margins;
        // whole items that fit the screen, plus half an item
        float widthPx = screenWidth / width + 0.5f;
        // screenWidth / width is integer division before 0.5 is added. For a 1000px screen and
        // 220px items: 1000 / 220 = 4, plus 0.5 gives 4.5. With 8 items, 8 < 4.5 is false, so each
        // width becomes (int)(1000 / 4.5) = 222. With fewer than 4.5 items, each keeps width 220.
        boolean limit = itemCount < widthPx;
        params.width = limit ? width : (int) ((float) screenWidth / widthPx);
        viewHolder.itemView.setLayoutParams(params);
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    public final class ViewHolder
            extends RecyclerView.ViewHolder {
        private AppCompatImageView imageView;
        private TextView textView;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(R.id.share_image);
            textView = (TextView) itemView.findViewById(R.id.share_text);
        }

        public final int getSharePosition() {
            return position;
        }

        public final void setSharePosition(int position) {
            this.position = position;
        }

        public final TextView getTextView() {
            return textView;
        }
    }
}
