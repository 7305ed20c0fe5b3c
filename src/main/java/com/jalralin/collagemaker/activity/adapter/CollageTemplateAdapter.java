/*
 * Lists collage layout thumbnails for one photo count in a RecyclerView and tracks which one is
 * chosen. The constructor picks a row of ImageLayoutConfig.templateIdsByCount by photo count.
 * Binding shows each drawable tinted white when it is selected and grey otherwise. A click
 * listener attached at view creation moves the selection, but a click is ignored while
 * PhotoGridManager is loading. When the chosen id differs from the one stored in AppPreferences
 * for the current grid item count, the new id is stored and the listener receives the position and
 * the template's points.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.ImageLayoutConfig;
import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

public final class CollageTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private Integer[] templateIds;
    private int thumbSize;
    private Context context;
    /**
     * Index into templateIds of the highlighted thumbnail; it starts at the index the caller
     * passes in.
     */
    private int selectedIndex = 0;

    private OnTemplateSelectedListener listener;

    public CollageTemplateAdapter(Context context, int photoCount, int currentSelectIndex) {
        // Accepts 0 to 18 inclusive; the value also indexes templateIdsByCount, so that array
        // needs a row for each accepted count.
        if (photoCount < 0 || photoCount > 18) {
            throw new IllegalArgumentException("photo count can only be more than 0 and less than 15!");
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.thumbSize = DimensionUtils.dpToPx(context, 52.0F);
        this.templateIds = ImageLayoutConfig.templateIdsByCount[photoCount];
        this.selectedIndex = currentSelectIndex;
    }

    public OnTemplateSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnTemplateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        int trId = templateIds[position];
        TemplateViewHolder holder = (TemplateViewHolder) v;
        // The image's tag carries the drawable resource id of the template it shows.
        holder.templateImage.setTag(trId);
        holder.templateImage.setImageResource(trId);
        int selectedColor = Color.rgb(255, 255, 255);
        int normalColor = Color.rgb(85, 85, 85);
        // Every rebind recomputes the tint from selectedIndex, which is why a click calls
        // notifyDataSetChanged: both the old and the new selected rows need redrawing.
        holder.templateImage.setColorFilter(this.selectedIndex != position ? normalColor : selectedColor);
        // Stores the holder on the root view; the click listener set in onCreateViewHolder reads
        // it back to find the layout position.
        holder.rootView.setTag(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.recyclerview_collage_templates_item, viewGroup, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final PhotoGridManager photoGridManager = PhotoGridManager.getInstance(context);
                // A click during a load is only logged and leaves the selection unchanged.
                if (photoGridManager.isLoading()) {
                    LogUtils.log("CollageTemplatesAdapter", "Click when isLoading");
                } else {
                    // The highlight moves even when no listener is set, because the listener check
                    // comes after the redraw.
                    selectedIndex = ((TemplateViewHolder) view.getTag()).getLayoutPosition();
                    notifyDataSetChanged();
                    // Saved template ids are keyed by GraphicsManager.getGridImageItemSize(), so
                    // each grid size remembers its own layout.
                    int templateId = AppPreferences.getTemplateDrawableId(context, GraphicsManager.getGridImageItemSize());
                    // Reselecting the stored template neither saves nor notifies; tapping the
                    // layout already applied only redraws.
                    if (getListener() != null && templateIds[selectedIndex] != templateId) {
                        AppPreferences.setTemplateDrawableId(context, GraphicsManager.getGridImageItemSize(), templateIds[selectedIndex]);
                        getListener().onTemplateSelected(selectedIndex, ImageLayoutConfig.getTemplatePoints(templateIds[selectedIndex]));
                    }
                }
            }
        });
        return new TemplateViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return templateIds.length;
    }

    /**
     * Swaps in the row for another photo count without touching selectedIndex; call resetSelection
     * first when the old index should not carry over.
     */
    public void setTemplateGroup(int count) {
        this.templateIds = ImageLayoutConfig.templateIdsByCount[count];
        notifyDataSetChanged();
    }

    /**
     * Does not redraw; the change shows at the next notify, such as the one in setTemplateGroup.
     */
    public void resetSelection() {
        this.selectedIndex = 0;
    }

    /**
     * Receives the new index into templateIds and the points ImageLayoutConfig.getTemplatePoints
     * returns for that template.
     */
    public interface OnTemplateSelectedListener {
        void onTemplateSelected(int position, PointF[][] points);
    }

    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView foreground;
        View rootView;
        ImageView templateImage;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            this.templateImage = (ImageView) itemView
                    .findViewById(R.id.collageTemplateImageView);

            foreground = (AppCompatImageView) itemView.findViewById(R.id.foreground);
            // Dims the foreground view to a quarter of its full opacity.
            UiUtils.setAlpha(foreground, 0.25f);
        }

    }
}
