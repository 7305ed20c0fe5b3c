/*
 * Builds the emoji picker list as a fixed sequence of pages, each either a category title or a row
 * of up to seven emoji drawables. The row at index 1 holds recent emojis, backed by names kept in
 * AppPreferences. The constructor resolves the recent names to resource ids and then builds the
 * page list. Binding a row starts one background load task per emoji, and a finished task fills
 * its slot only if the holder has not been rebound since. Clicking an emoji moves its resource
 * name to the front of the recent list, rebuilds the recent row, refreshes the first two items and
 * reports the name to the listener.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseAsyncTask;
import com.jalralin.collagemaker.util.BitmapUtils;
import com.jyuj.sacdf.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class EmojiAdapter extends EmojiBaseAdapter {

    /**
     * Title string ids in page order; category pages index into this array through their start
     * value, so start 2 selects the emotion title.
     */
    private static final int[] categoryTitles = new int[]{R.string.emoji_recent_category, R.string.emoji_people_category, R.string.emoji_emotion_category, R.string.emoji_celebration_category, R.string.emoji_nature_category, R.string.emoji_activity_category, R.string.emoji_food_category};
    /**
     * Each category array is cut into rows of seven, so these 42 ids give six full rows.
     */
    private static final int[] peopleEmojis = new int[]{R.drawable.people_emoji_000, R.drawable.people_emoji_001, R.drawable.people_emoji_002, R.drawable.people_emoji_003, R.drawable.people_emoji_004, R.drawable.people_emoji_005, R.drawable.people_emoji_006, R.drawable.people_emoji_007, R.drawable.people_emoji_008, R.drawable.people_emoji_009, R.drawable.people_emoji_010, R.drawable.people_emoji_011, R.drawable.people_emoji_012, R.drawable.people_emoji_013, R.drawable.people_emoji_014, R.drawable.people_emoji_015, R.drawable.people_emoji_016, R.drawable.people_emoji_017, R.drawable.people_emoji_018, R.drawable.people_emoji_019, R.drawable.people_emoji_020, R.drawable.people_emoji_021, R.drawable.people_emoji_022, R.drawable.people_emoji_023, R.drawable.people_emoji_024, R.drawable.people_emoji_025, R.drawable.people_emoji_026, R.drawable.people_emoji_027, R.drawable.people_emoji_028, R.drawable.people_emoji_029, R.drawable.people_emoji_030, R.drawable.people_emoji_031, R.drawable.people_emoji_032, R.drawable.people_emoji_033, R.drawable.people_emoji_034, R.drawable.people_emoji_035, R.drawable.people_emoji_036, R.drawable.people_emoji_037, R.drawable.people_emoji_038, R.drawable.people_emoji_039, R.drawable.people_emoji_040, R.drawable.people_emoji_041};
    private static final int[] emotionEmojis = new int[]{R.drawable.emotion_emoji_000, R.drawable.emotion_emoji_001, R.drawable.emotion_emoji_002, R.drawable.emotion_emoji_003, R.drawable.emotion_emoji_004, R.drawable.emotion_emoji_005, R.drawable.emotion_emoji_006, R.drawable.emotion_emoji_007, R.drawable.emotion_emoji_008, R.drawable.emotion_emoji_009, R.drawable.emotion_emoji_010, R.drawable.emotion_emoji_011, R.drawable.emotion_emoji_012, R.drawable.emotion_emoji_013};
    private static final int[] celebrationEmojis = new int[]{R.drawable.celebration_emoji_000, R.drawable.celebration_emoji_001, R.drawable.celebration_emoji_002, R.drawable.celebration_emoji_003, R.drawable.celebration_emoji_004, R.drawable.celebration_emoji_005, R.drawable.celebration_emoji_006, R.drawable.celebration_emoji_007, R.drawable.celebration_emoji_008, R.drawable.celebration_emoji_009, R.drawable.celebration_emoji_010, R.drawable.celebration_emoji_011, R.drawable.celebration_emoji_012, R.drawable.celebration_emoji_013};
    private static final int[] natureEmojis = new int[]{R.drawable.nature_emoji_000, R.drawable.nature_emoji_001, R.drawable.nature_emoji_002, R.drawable.nature_emoji_003, R.drawable.nature_emoji_004, R.drawable.nature_emoji_005, R.drawable.nature_emoji_006, R.drawable.nature_emoji_007, R.drawable.nature_emoji_008, R.drawable.nature_emoji_009, R.drawable.nature_emoji_010, R.drawable.nature_emoji_011, R.drawable.nature_emoji_012, R.drawable.nature_emoji_013};
    private static final int[] activityEmojis = new int[]{R.drawable.activity_emoji_000, R.drawable.activity_emoji_001, R.drawable.activity_emoji_002, R.drawable.activity_emoji_003, R.drawable.activity_emoji_004, R.drawable.activity_emoji_005, R.drawable.activity_emoji_006, R.drawable.activity_emoji_007, R.drawable.activity_emoji_008, R.drawable.activity_emoji_009, R.drawable.activity_emoji_010, R.drawable.activity_emoji_011, R.drawable.activity_emoji_012, R.drawable.activity_emoji_013};
    private static final int[] foodEmojis = new int[]{R.drawable.food_emoji_000, R.drawable.food_emoji_001, R.drawable.food_emoji_002, R.drawable.food_emoji_003, R.drawable.food_emoji_004, R.drawable.food_emoji_005, R.drawable.food_emoji_006, R.drawable.food_emoji_007, R.drawable.food_emoji_008, R.drawable.food_emoji_009, R.drawable.food_emoji_010, R.drawable.food_emoji_011, R.drawable.food_emoji_012, R.drawable.food_emoji_013};
    /**
     * Resource ids for the recent row, or null when no stored name resolved.
     */
    private int[] recentEmojiIds = null;
    /**
     * Page 0 is the recent title and page 1 the recent row; onClick and the title-hiding check in
     * onBindViewHolder rely on these fixed indexes.
     */
    private ArrayList<EmojiPage> pages = new ArrayList<>();

    /**
     * Shared by all emoji load tasks started during binding.
     */
    private ExecutorService executor = BaseAsyncTask.createExecutor(5);
    /**
     * Field initializers run after super(context) returns and before the constructor body, so this
     * list exists when loadRecentEmojiIds reads it; onClick later changes it in place.
     */
    private ArrayList<String> recentEmojiKeys = AppPreferences.getRecentEmojiList(context);

    public EmojiAdapter(Context context) {
        super(context);
        this.recentEmojiIds = this.loadRecentEmojiIds();
        maxWidth = maxHeight = DimensionUtils.dpToPx(context, 40.0F);
        this.buildEmojiPages();
    }


    @Override
    public int getItemCount() {
        return this.pages != null ? this.pages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a category title and type 1 an emoji row, as set in buildEmojiPages.
        return this.pages.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 gets a title holder.
        return viewType == 1 ? new EmojiViewHolder(this.inflater.inflate(R.layout.shot_emoji_image_item, parent, false)) : new CategoryViewHolder(this.inflater.inflate(R.layout.shot_emoji_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EmojiPage page = this.pages.get(position);
        if (viewHolder instanceof CategoryViewHolder) {
            CategoryViewHolder categoryHolder;
            categoryHolder = (CategoryViewHolder) viewHolder;
            // For title pages emojiIds is categoryTitles, so emojiIds[start] is a string resource,
            // not a drawable.
            if (page.emojiIds != null) {
                String title = context.getResources().getString(page.emojiIds[page
                        .start]);
                categoryHolder.titleView.setText(title.toUpperCase());
                categoryHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                categoryHolder.titleView.setVisibility(View.GONE);
            }

            // When there is no recent emoji, the recent title at position 0 is hidden as well,
            // matching the empty recent row.
            if (position == 0 && this.pages.get(1).emojiIds == null) {
                categoryHolder.titleView.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof EmojiViewHolder) {
            EmojiViewHolder emojiHolder = (EmojiViewHolder) viewHolder;
            // Before the loads finish, all seven slots are INVISIBLE (4) when recent ids exist and
            // GONE (8) otherwise; each finished load then makes its own slot VISIBLE.
            emojiHolder.setEmojiVisibility(this.recentEmojiIds != null && this
                    .recentEmojiIds.length != 0 ? 4 : 8);
            // Loads started for an earlier binding of this holder are ignored on completion.
            emojiHolder.bindGeneration++;
            int start = page.start;
            int end = page.end;
            // The recent row has end -1 when it is empty, and an end of 0 is skipped too, so no
            // tasks start and the slots keep the visibility set above.
            if (page.emojiIds != null && end > 0) {
                int i;
                // Slot i shows emojiIds[start + i]; the second people row has start 7 and end 14,
                // so ids 7 to 13 load into slots 0 to 6.
                for (i = 0; i < end - start; ++i) {
                    int emojiId = page.emojiIds[start + i];
                    (new EmojiLoadTask(i, emojiId, emojiHolder)).executeOnExecutor(executor, new Void[0]);
                }

                // Hiding starts at end rather than at end - start, so it only takes effect on rows
                // that start at 0 with fewer than seven ids; a recent row of three hides slots 3
                // to 6.
                for (i = end; i < 7; ++i) {
                    View emojiView = emojiHolder.getEmojiView(i);
                    if (emojiView != null) {
                        emojiView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Appends a '#' after each recent name, so [a, b] becomes "a#b#", and stores the string under
     * recentEmojiArray; nothing is written when the list is null.
     */
    public void saveRecentEmojis() {
        Context context = this.context;
        List<String> recentEmojiKeys = this.recentEmojiKeys;
        if (recentEmojiKeys != null) {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = recentEmojiKeys.iterator();

            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                builder.append(key + "#");
            }

            AppPreferences.getPreferences(context)
                    .edit().putString("recentEmojiArray",
                    builder.toString()).apply();
        }

    }

    /**
     * Resolves each stored name to a resource id through DimensionUtils.getResourceId; the array
     * has one slot per name, and null is both stored and returned when no name resolves or the
     * list is null or empty.
     */
    private int[] loadRecentEmojiIds() {
        boolean hasRecentEmojis = false;
        if (this.recentEmojiKeys != null && this.recentEmojiKeys.size() > 0) {
            this.recentEmojiIds = new int[this.recentEmojiKeys.size()];
            int i = 0;

            // The slot only advances when the resource id was resolved
            for (Iterator iterator = this.recentEmojiKeys.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                this.recentEmojiIds[i] = DimensionUtils.getResourceId(this
                        .context, key);
                if (this.recentEmojiIds[i] != 0) {
                    hasRecentEmojis = true;
                    ++i;
                }
            }
        }

        return this.recentEmojiIds = hasRecentEmojis ? this.recentEmojiIds : null;
    }

    /**
     * The page order is fixed: the recent title and row first, then a title followed by its rows
     * for each of the six categories, with title pages covering categoryTitles entries 0 to 6 in
     * turn.
     */
    private void buildEmojiPages() {
        LogUtils.log("Tag", "Start setShowEmojiList");
        this.pages.add(new EmojiPage(0, categoryTitles, 0, 1));
        int i;
        // An end of -1 marks an empty recent row, which onBindViewHolder skips.
        if (this.recentEmojiIds != null) {
            i = this.recentEmojiIds.length;
        } else {
            i = -1;
        }

        this.pages.add(new EmojiPage(1, this.recentEmojiIds, 0, i));
        this.pages.add(new EmojiPage(0, categoryTitles, 1, 2));
        i = pageCount(peopleEmojis);

        int h;
        for (h = 0; h < i; ++h) {
            // The last row ends at the array length; 15 ids would give rows 0-7, 7-14 and 14-15.
            this.pages.add(new EmojiPage(1, peopleEmojis, h * 7, Math.min((h + 1) * 7, peopleEmojis.length)));
        }

        this.pages.add(new EmojiPage(0, categoryTitles, 2, 3));
        i = pageCount(emotionEmojis);

        for (h = 0; h < i; ++h) {
            this.pages.add(new EmojiPage(1, emotionEmojis, h * 7, Math.min((h + 1) * 7, emotionEmojis.length)));
        }

        this.pages.add(new EmojiPage(0, categoryTitles, 3, 4));
        i = pageCount(celebrationEmojis);

        for (h = 0; h < i; ++h) {
            this.pages.add(new EmojiPage(1, celebrationEmojis, h * 7, Math.min((h + 1) * 7, celebrationEmojis.length)));
        }

        this.pages.add(new EmojiPage(0, categoryTitles, 4, 5));
        i = pageCount(natureEmojis);

        for (h = 0; h < i; ++h) {
            this.pages.add(new EmojiPage(1, natureEmojis, h * 7, Math.min((h + 1) * 7, natureEmojis.length)));
        }

        this.pages.add(new EmojiPage(0, categoryTitles, 5, 6));
        i = pageCount(activityEmojis);

        for (h = 0; h < i; ++h) {
            this.pages.add(new EmojiPage(1, activityEmojis, h * 7, Math.min((h + 1) * 7, activityEmojis.length)));
        }

        this.pages.add(new EmojiPage(0, categoryTitles, 6, 7));
        i = pageCount(foodEmojis);

        for (h = 0; h < i; ++h) {
            this.pages.add(new EmojiPage(1, foodEmojis, h * 7, Math.min((h + 1) * 7, foodEmojis.length)));
        }

        LogUtils.log("Tag", "Finished setShowEmojiList");
    }

    /**
     * Returns the ceiling of length / 7, or 0 for null; 14 gives 2 and 15 gives 3.
     */
    private static int pageCount(int[] emojiArray) {
        return emojiArray == null ? 0 : (emojiArray.length % 7 == 0 ? emojiArray.length / 7 : emojiArray.length / 7 + 1);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only emoji slots carry an Integer tag, set in bindEmoji; without a listener a click does
        // nothing, and the recent list is not updated either.
        if (this.listener != null && tag != null && tag instanceof Integer) {
            int emojiId = (Integer) tag;
            String resName = DimensionUtils.getResourceName(context, emojiId);
            if (resName != null) {
                // The recent list runs from most to least recent and is capped at seven: a new
                // name goes to the front and the last one drops off, while a repeated name moves
                // to the front, so clicking b in [a, b, c] gives [b, a, c].
                if (!recentEmojiKeys.contains(resName)) {
                    recentEmojiKeys.add(0, resName);
                    if (recentEmojiKeys.size() > 7) {
                        recentEmojiKeys.remove(recentEmojiKeys.size() - 1);
                    }
                } else {
                    recentEmojiKeys.remove(resName);
                    recentEmojiKeys.add(0, resName);
                }

                // The recent row is rebuilt from the names, then items 0 and 1 are refreshed so
                // both the row and its title's visibility update.
                recentEmojiIds = loadRecentEmojiIds();
                EmojiPage page = pages.get(1);
                int[] emojiIds = recentEmojiIds;
                int end = recentEmojiIds.length;
                page.emojiIds = emojiIds;
                page.start = 0;
                page.end = end;
                notifyItemRangeChanged(0, 2);

                // The category comes from text in the resource name, checked in this order; a name
                // that matches none of them gives null.
                String categoryEmoji = resName.contains("activity") ? "activity" :
                        resName.contains("celebration") ? "celebration" :
                        resName.contains("emotion") ? "emotion" :
                        resName.contains("food") ? "food" :
                        resName.contains("nature") ? "nature" :
                        resName.contains("people") ? "people" : null;
                String path = "Original/" + categoryEmoji;
                listener.onItemSelected(path != null ? path : "", resName);
            }
        }
    }

    /**
     * One list item: for type 0, emojiIds is categoryTitles and start picks the title; for type 1,
     * the entries from start up to but not including end are the row's drawables. The fields are
     * public and are rewritten in place for the recent page.
     */
    public static final class EmojiPage {
        public int[] emojiIds;
        public int start;
        public int end;
        public int type;

        public EmojiPage(int type, int[] emojiIds, int start, int end) {
            this.type = type;
            this.emojiIds = emojiIds;
            this.start = start;
            this.end = end;
        }
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.emoji_category_tv);
        }
    }

    /**
     * Holds the seven image slots of one row; bindGeneration counts how many times the holder has
     * been bound, so a load from an earlier binding can be recognised.
     */
    public static final class EmojiViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected ImageView emojiView0;
        protected ImageView emojiView1;
        protected ImageView emojiView2;
        protected ImageView emojiView3;
        protected ImageView emojiView4;
        protected ImageView emojiView5;
        protected ImageView emojiView6;
        private int bindGeneration;

        EmojiViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.emojiView0 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_0);
            this.emojiView1 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_1);
            this.emojiView2 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_2);
            this.emojiView3 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_3);
            this.emojiView4 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_4);
            this.emojiView5 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_5);
            this.emojiView6 = (ImageView) this.rootView.findViewById(R.id.emoji_img_view_6);
        }

        public final void setEmojiVisibility(int visible) {
            this.emojiView0.setVisibility(visible);
            this.emojiView1.setVisibility(visible);
            this.emojiView2.setVisibility(visible);
            this.emojiView3.setVisibility(visible);
            this.emojiView4.setVisibility(visible);
            this.emojiView5.setVisibility(visible);
            this.emojiView6.setVisibility(visible);
        }

        /**
         * The tag holds the drawable id that onClick reads back; only a valid bitmap replaces the
         * slot's image.
         */
        public final void bindEmoji(int position, int emojiId, Bitmap bm, View.OnClickListener listener) {
            ImageView emojiView = this.getEmojiView(position);
            if (emojiView != null) {
                emojiView.setTag(emojiId);
                if (BitmapUtils.isBitmapValid(bm)) {
                    emojiView.setImageBitmap(bm);
                }

                emojiView.setVisibility(View.VISIBLE);
                emojiView.setOnClickListener(listener);
            }

        }

        /**
         * Maps 0 to 6 to the seven slots and any other value to null, which callers check before
         * use.
         */
        public final ImageView getEmojiView(int position) {
            ImageView imageView = null;
            if (position == 0) {
                imageView = this.emojiView0;
            } else if (position == 1) {
                imageView = this.emojiView1;
            } else if (position == 2) {
                imageView = this.emojiView2;
            } else if (position == 3) {
                imageView = this.emojiView3;
            } else if (position == 4) {
                imageView = this.emojiView4;
            } else if (position == 5) {
                imageView = this.emojiView5;
            } else if (position == 6) {
                imageView = this.emojiView6;
            }

            return imageView;
        }
    }

    /**
     * Loads one emoji bitmap through the adapter's getBitmap and places it in its slot of the
     * holder.
     */
    private final class EmojiLoadTask extends BaseAsyncTask {
        /**
         * Kept weak so a pending task does not keep a discarded holder reachable; if the reference
         * is cleared, the result is dropped.
         */
        private final WeakReference<EmojiViewHolder> holder;
        private final Lock lock = new ReentrantLock();
        private final int emojiId;
        private final int position;
        private final int generation;

        EmojiLoadTask(int position, int emojiId, EmojiViewHolder holder) {
            this.holder = new WeakReference<>(holder);
            // Captured after the increment in onBindViewHolder, so it matches only the binding
            // that started this task.
            this.generation = holder.bindGeneration;
            this.emojiId = emojiId;
            this.position = position;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.loadEmojiBitmap();
        }

        @Override
        protected final void onPostExecute(Object object) {
            Bitmap bitmap = (Bitmap) object;
            EmojiViewHolder emojiViewHolder = this.holder.get();
            if (emojiViewHolder != null && emojiViewHolder.bindGeneration == this.generation) {
                emojiViewHolder.bindEmoji(this.position, this.emojiId, bitmap, EmojiAdapter.this);
                View emojiView = emojiViewHolder.getEmojiView(this.position);
                if (emojiView != null) {
                    emojiView.setVisibility(View.VISIBLE);
                    emojiView.setOnTouchListener(helper);
                }
            }

        }

        private Bitmap loadEmojiBitmap() {
            this.lock.lock();

            Bitmap bitmap;
            try {
                bitmap = getBitmap(this.emojiId);
            } finally {
                this.lock.unlock();
            }

            return bitmap;
        }
    }
}
