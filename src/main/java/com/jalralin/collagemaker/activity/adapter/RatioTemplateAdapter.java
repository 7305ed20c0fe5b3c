/*
 * Offers a row of aspect-ratio choices and reports a tap to an OnRatioSelectedListener as a width
 * and a height. Each choice is stored as an int array of {normal drawable, selected drawable,
 * width, height}. The one-argument constructor prepends a custom entry with ratio 0:0 and a text
 * label. The two-argument constructor omits that entry and preselects the entry whose width/height
 * equals the given ratio. A click handler set on each created view finds its holder through the
 * root-view tag written in onBindViewHolder, updates the highlight and calls the listener only
 * when the ratio changed.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.util.ArrayList;

public final class RatioTemplateAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;

    private OnRatioSelectedListener listener;
    private ArrayList<int[]> ratios;
    /**
     * Must be set before buildRatioList runs, because that method reads it to decide whether
     * position 0 is the custom entry.
     */
    private boolean showCustom = false;
    private int selectedPosition = 0;
    /**
     * Last ratio sent to the listener, kept as a float quotient; it stays 0.0 until the first tap
     * when built with the one-argument constructor.
     */
    private float currentRatio = 0.0f;
    private Context context;

    public RatioTemplateAdapter(Context context) {
        this.context = context;
        showCustom = true;
        inflater = LayoutInflater.from(context);
        ratios = buildRatioList();
    }

    public RatioTemplateAdapter(Context context, float currentRatio) {
        this.context = context;
        showCustom = false;
        this.currentRatio = currentRatio;
        inflater = LayoutInflater.from(context);
        ratios = buildRatioList();
        // The float comparison is exact: a currentRatio of 0.8f matches 4:5, at index 1 in this
        // list. With no match the loop ends at ratios.size(), a position that is never bound, so
        // nothing is highlighted.
        int index = 0;
        for (int[] ratio : ratios) {
            if (currentRatio == (float) ratio[2] / (float) ratio[3]) {
                break;
            }
            index++;
        }
        selectedPosition = index;
    }

    public final OnRatioSelectedListener getListener() {
        return listener;
    }

    public final void setListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }

    private ArrayList<int[]> buildRatioList() {
        ArrayList<int[]> ratios = new ArrayList<>();
        if (showCustom) {
            ratios.add(new int[]{R.drawable.ic_icon_custom, R.drawable.ic_icon_custom_selected, 0, 0});
        }
        ratios.add(new int[]{R.drawable.ratio_1_1, R.drawable.ratio_1_1_click, 1, 1});
        ratios.add(new int[]{R.drawable.ratio_4_5, R.drawable.ratio_4_5_click, 4, 5});
        ratios.add(new int[]{R.drawable.ratio_5_4, R.drawable.ratio_5_4_click, 5, 4});
        ratios.add(new int[]{R.drawable.ratio_3_4, R.drawable.ratio_3_4_click, 3, 4});
        ratios.add(new int[]{R.drawable.ratio_4_3, R.drawable.ratio_4_3_click, 4, 3});
        ratios.add(new int[]{R.drawable.ratio_2_3, R.drawable.ratio_2_3_click, 2, 3});
        ratios.add(new int[]{R.drawable.ratio_3_2, R.drawable.ratio_3_2_click, 3, 2});
        ratios.add(new int[]{R.drawable.ratio_9_16, R.drawable.ratio_9_16_click, 9, 16});
        ratios.add(new int[]{R.drawable.ratio_16_9, R.drawable.ratio_16_9_click, 16, 9});
        ratios.add(new int[]{R.drawable.ratio_1_2, R.drawable.ratio_1_2_click, 1, 2});
        ratios.add(new int[]{R.drawable.ratio_fb, R.drawable.ratio_fb_click, 27, 10});
        ratios.add(new int[]{R.drawable.ratio_twitter, R.drawable.ratio_twitter_click, 2, 1});
        return ratios;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.recyclerview_ratio_templates_item, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the photo grid is loading.
                boolean loading = PhotoGridManager.getInstance(context).isLoading();
                if (loading) {
                    LogUtils.log("CollageTemplatesAdapter", "Click when isLoading");
                } else {
                    // The holder comes from the root view's tag set in onBindViewHolder, so this
                    // works only on views that have been bound.
                    ViewHolder clickedHolder = (ViewHolder) v.getTag();
                    selectedPosition = clickedHolder.getLayoutPosition();
                    notifyDataSetChanged();
                    int[] ratio = ratios.get(selectedPosition);
                    // For the custom entry, 0/0 is NaN, which never equals anything. Tapping it
                    // therefore always calls the listener with (0, 0) and leaves currentRatio as
                    // NaN, so the next real ratio always fires too. Tapping the ratio that is
                    // already current only refreshes the highlight.
                    if (getListener() != null && currentRatio != (float) ratio[2] / (float) ratio[3]) {
                        currentRatio = (float) ratio[2] / (float) ratio[3];
                        getListener().onRatioSelected(ratio[2], ratio[3]);
                    }
                }
            }
        });
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] ratio = ratios.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.imageView.setTag(ratio);
        vh.imageView.setImageResource(selectedPosition == position ? ratio[1] : ratio[0]);
        // Only the custom entry at position 0 shows its text label, drawn white when selected. All
        // other rows hide the label, which also clears a label left over on a recycled view.
        if (showCustom && position == 0) {
            UiUtils.setVisible(vh.labelView, true);
            UiUtils.setAvenirHeavyTypeface(context, vh.labelView);
            vh.labelView.setTextColor(context.getResources().getColor(selectedPosition == position ? R.color.white_color : R.color.crop_custom_text));
        } else {
            UiUtils.setVisible(vh.labelView, false);
        }
        // The click handler created in onCreateViewHolder needs this tag to find which holder was
        // tapped.
        vh.rootView.setTag(holder);
    }

    @Override
    public final int getItemCount() {
        return ratios.size();
    }

    public interface OnRatioSelectedListener {
        void onRatioSelected(int ratioWidth, int ratioHeight);
    }

    public static final class ViewHolder
            extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView labelView;
        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = (ImageView) itemView.findViewById(R.id.collageTemplateImageView);
            this.labelView = (TextView) itemView.findViewById(R.id.tv_custom);
        }
    }

}
