/*
 * Shows one sticker image per BaseStickerModel and decodes each bitmap in the background. Every
 * getView clears the image, shows the progress spinner, cancels the StickerLoader left on the
 * image view's tag and starts a new one. The loader decodes through StickerCacheManager at the
 * model's view-type size and, unless cancelled, sets the bitmap and hides the spinner.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.model.stickermodel.BaseStickerModel;
import com.jalralin.collagemaker.model.stickermodel.StickerCacheManager;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseAsyncTask;
import com.jalralin.collagemaker.util.UiUtils;
import com.jyuj.sacdf.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class StickerAdapter extends ArrayAdapter<BaseStickerModel> {

    /**
     * Created with size 5 and shared by all loaders of this adapter.
     */
    private ExecutorService executor;
    ItemClickListener listener;

    public StickerAdapter(Context context, List<BaseStickerModel> data) {
        super(context, R.layout.sticker_item_layout, data);
        this.executor = BaseAsyncTask.createExecutor(5);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public final void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BaseStickerModel item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.sticker_item_layout, parent, false);
            // Width and height both come from the model's view type and are set only when the row
            // is first inflated, so a recycled row keeps the size of the item it was created for.
            if (item != null) {     // Set layout item size.
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        item.getViewType(), item.getViewType()));
            }
        }
        // Reused views carry their StickerViewHolder as tag, so the child lookups run once per view.
        StickerViewHolder viewHolder = convertView.getTag() != null ? (StickerViewHolder) convertView.getTag() : null;
        if (viewHolder == null) {
            viewHolder = new StickerViewHolder();
            viewHolder.container = convertView.findViewById(R.id.sticker_layout);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.sticker);
            viewHolder.progressView = (CircularProgressView) convertView.findViewById(R.id.sticker_progressbar);
            convertView.setTag(viewHolder);
        }
        // Cleared before loading so a recycled row doesn't keep showing its previous sticker.
        viewHolder.image.setImageDrawable(null);
        viewHolder.progressView.setVisibility(View.VISIBLE);
        // A loader from this row's previous item is cancelled without interrupting it, so the
        // isCancelled check in onPostExecute drops its result.
        Object previous = viewHolder.image.getTag();
        if (previous instanceof StickerLoader) {
            ((StickerLoader) previous).cancel(false);
        }
        StickerLoader task = new StickerLoader(viewHolder.image, viewHolder.progressView, item);
        viewHolder.image.setTag(task);
        task.executeOnExecutor(executor, new Void[0]);

        return convertView;
    }

    private final class StickerLoader extends BaseAsyncTask {

        private final BaseStickerModel model;
        /**
         * Weak, so a pending decode does not keep the views of a discarded row alive.
         */
        private final WeakReference<ImageView> iconRef;
        private final WeakReference<CircularProgressView> progressRef;
        private final Lock lock = new ReentrantLock();

        StickerLoader(ImageView iconView, CircularProgressView progressBar, BaseStickerModel model) {
            this.iconRef = new WeakReference<ImageView>(iconView);
            this.progressRef = new WeakReference<CircularProgressView>(progressBar);
            this.model = model;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            return decodeSticker();
        }

        @Override
        protected void onPostExecute(Object param) {
            Bitmap bmp = (Bitmap) param;
            // A null bitmap leaves the spinner visible.
            if (!isCancelled() && bmp != null) {
                ImageView iconView = iconRef.get();
                if (iconView != null) {
                    iconView.setImageBitmap(bmp);
                    UiUtils.setVisible(progressRef.get(), false);
                }
            }
        }

        private Bitmap decodeSticker() {
            lock.lock();
            try {
                // The decode size is the model's view type, the same value used for the row's
                // layout size.
                return StickerCacheManager.loadBitmap(model.resolveUri(CollageMakerApplication.getAppContext()), model.getViewType());
            } finally {
                lock.unlock();
            }
        }
    }
}
